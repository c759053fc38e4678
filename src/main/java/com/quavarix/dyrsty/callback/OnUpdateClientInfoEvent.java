/*
 * Carries one type string, set only by the constructor; nothing checks it against the listed
 * values.
 */
package com.quavarix.dyrsty.callback;

/**
 * 客户信息更新事件 type: client_info / decor_info_page / client_follow
 */
public class OnUpdateClientInfoEvent {
    private String type;

    public OnUpdateClientInfoEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
