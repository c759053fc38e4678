package com.lorlaren.analyticslib;

import android.content.Context;

/**
 * Stand-in for the analytics library's configuration: the app id and channel stamped on every
 * event, and whether events are logged with their data.
 */
public class AnalyzelibConfiguration {
    final Context context;
    final String channel;
    final String appId;
    final boolean debugEnable;

    private AnalyzelibConfiguration(Builder builder) {
        context = builder.context;
        channel = builder.channel;
        appId = builder.appId;
        debugEnable = builder.debugEnable;
    }

    public static class Builder {
        private final Context context;
        private String channel;
        private String appId;
        private boolean debugEnable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder app_id(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration(this);
        }
    }
}
