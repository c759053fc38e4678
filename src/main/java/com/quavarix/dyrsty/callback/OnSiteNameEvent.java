/*
 * Carries one site name, fixed by the constructor and read through getSiteName; there is no
 * setter.
 */
package com.quavarix.dyrsty.callback;

/**
 * 工地名称事件
 */
public class OnSiteNameEvent {
    private String siteName;

    public OnSiteNameEvent(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteName() {
        return siteName;
    }
}
