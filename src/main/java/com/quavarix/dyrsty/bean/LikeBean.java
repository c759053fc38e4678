/*
 * Holds one like, identified only by the nickname string of the user who gave it.
 */
package com.quavarix.dyrsty.bean;

/**
 * 点赞
 */
public class LikeBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
