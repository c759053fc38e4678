/*
 * One person in the user lists GeneralServiceBiz returns, from getCompanyUserList,
 * getPermUserList, getRoleUserList and getProjectOwnerList. It holds an int user_id, three strings
 * and three booleans. It implements Serializable without a serialVersionUID, so changing the field
 * list changes the computed ID.
 */
package com.quavarix.dyrsty.bean;

import java.io.Serializable;

/**
 * 人员
 */
public class UserBean implements Serializable {

    private int user_id;
    private String nickname;
    private String avatar_url;
    private String department_name;
    /**
     * check, owner and bg_visible all start false, Java's default, and change only through their
     * setters or filled-in values.
     */
    private boolean check;
    private boolean owner;
    private boolean bg_visible;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isBg_visible() {
        return bg_visible;
    }

    public void setBg_visible(boolean bg_visible) {
        this.bg_visible = bg_visible;
    }
}
