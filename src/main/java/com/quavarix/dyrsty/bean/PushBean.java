/*
 * Carries a single url string with a plain getter and setter.
 */
package com.quavarix.dyrsty.bean;

/**
 * 推送
 */
public class PushBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
