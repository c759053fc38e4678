/*
 * Holds one reader entry with a user name, an avatar URL and a date string.
 */
package com.quavarix.dyrsty.bean;

/**
 * 已读人
 */
public class Reader {

    private String user_name;
    private String avatar_url;
    /**
     * Kept as a raw string with no parsing or format check, so sorting by it compares text.
     */
    private String add_date;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
