/*
 * The logged-in user's profile, carried by OnUpdateUserInfoEvent. It holds ids, nickname, account,
 * two avatar strings, position, im_host and an int pwd_status, all stored and returned as they
 * are.
 */
package com.quavarix.dyrsty.bean;

/**
 * 登录用户
 */
public class User {

    /**
     * The login ids are Strings, while UserBean.user_id and the other beans use int, so matching
     * them needs a conversion. For example, "12" must be parsed to 12, and a non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    private String login_user_id;
    private String login_company_id;
    private String login_nickname;
    private String login_user_account;
    private String avatar_url;
    /**
     * A second avatar string beside avatar_url; the two are set separately and nothing keeps them
     * in step.
     */
    private String avatar_url_small;
    private String position;
    private String im_host;
    /**
     * The only int field here, so it reads 0 when never set.
     */
    private int pwd_status;

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public String getLogin_company_id() {
        return login_company_id;
    }

    public void setLogin_company_id(String login_company_id) {
        this.login_company_id = login_company_id;
    }

    public String getLogin_nickname() {
        return login_nickname;
    }

    public void setLogin_nickname(String login_nickname) {
        this.login_nickname = login_nickname;
    }

    public String getLogin_user_account() {
        return login_user_account;
    }

    public void setLogin_user_account(String login_user_account) {
        this.login_user_account = login_user_account;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_url_small() {
        return avatar_url_small;
    }

    public void setAvatar_url_small(String avatar_url_small) {
        this.avatar_url_small = avatar_url_small;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIm_host() {
        return im_host;
    }

    public void setIm_host(String im_host) {
        this.im_host = im_host;
    }

    public int getPwd_status() {
        return pwd_status;
    }

    public void setPwd_status(int pwd_status) {
        this.pwd_status = pwd_status;
    }
}
