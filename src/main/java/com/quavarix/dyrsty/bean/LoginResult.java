/*
 * Carries the values returned by login: a token string, user ids, an app key, an int imuuid and an
 * int password status. Each field is set and read independently, with no checks.
 */
package com.quavarix.dyrsty.bean;

/**
 * 登录返回
 */

public class LoginResult {

    private String token;
    /**
     * Held as an int while the two user ids are Strings, so comparing them needs a conversion.
     */
    private int imuuid;
    private String app_key;
    private String login_user_id;
    private String login_base_user_id;
    /**
     * Defaults to 0 until set, so an unset status cannot be told apart from a status of 0.
     */
    private int pwd_status;

    public String getLogin_base_user_id() {
        return login_base_user_id;
    }

    public void setLogin_base_user_id(String login_base_user_id) {
        this.login_base_user_id = login_base_user_id;
    }

    public int getImuuid() {
        return imuuid;
    }

    public void setImuuid(int imuuid) {
        this.imuuid = imuuid;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPwd_status() {
        return pwd_status;
    }

    public void setPwd_status(int pwd_status) {
        this.pwd_status = pwd_status;
    }
}
