package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's UMessage: one push, read from its JSON
 * ({"msg_id", "display_type", "body": {"title", "text", "after_open", "custom", ...}}).
 */
public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String after_open;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title", null);
        text = body.optString("text", null);
        after_open = body.optString("after_open", NOTIFICATION_GO_APP);
        custom = body.optString("custom", null);
    }
}
