/*
 * Links a role id to a user id with an is_admin int, all plain int fields that are 0 until set.
 */
package com.quavarix.dyrsty.bean;

/**
 * 角色人员
 */
public class RoleIdBean {

    private int role_id;
    private int user_id;
    /**
     * An int flag, not a boolean; this code defines no values for it.
     */
    private int is_admin;

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }
}
