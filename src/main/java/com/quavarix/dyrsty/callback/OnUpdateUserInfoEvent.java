/*
 * Carries the User object given to the constructor and returns that same object, not a copy, so
 * later setter calls on it show through.
 */
package com.quavarix.dyrsty.callback;

import com.quavarix.dyrsty.bean.User;

/**
 * 用户信息更新事件
 */
public class OnUpdateUserInfoEvent {
    private User user;

    public OnUpdateUserInfoEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
