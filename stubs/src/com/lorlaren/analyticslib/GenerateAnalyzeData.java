package com.lorlaren.analyticslib;

import com.lorlaren.analyticslib.bean.AnalyEventMap;

/**
 * Stand-in for the analytics library's GenerateAnalyzeData: builds the record of one event,
 * stamped with the app id, channel, time and the user id that the app's listener gives at that
 * moment.
 */
public class GenerateAnalyzeData {
    private final AnalyzelibConfiguration config;
    private final OnSendEventDataListenr listener;

    GenerateAnalyzeData(AnalyzelibConfiguration config, OnSendEventDataListenr listener) {
        this.config = config;
        this.listener = listener;
    }

    /**
     * A negative duration is left out. The data is copied, so later changes to it do not show.
     */
    AnalyEventMap generate(String event, String pageId, AnalyEventMap data, long durationMs) {
        AnalyEventMap record = new AnalyEventMap();
        record.put("event", event);
        record.put("page_id", pageId);
        record.put("user_id", listener != null ? listener.getUserId() : null);
        record.put("app_id", config.appId);
        record.put("channel", config.channel);
        record.put("time", System.currentTimeMillis());
        if (durationMs >= 0) {
            record.put("duration", durationMs);
        }
        if (data != null) {
            AnalyEventMap copy = new AnalyEventMap();
            copy.putAll(data);
            record.put("data", copy);
        }
        return record;
    }

    public interface OnSendEventDataListenr {
        String getUserId();
    }
}
