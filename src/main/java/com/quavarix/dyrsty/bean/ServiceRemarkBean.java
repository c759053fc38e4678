/*
 * Holds one service review: content, an overall score, a date, the reviewer's nickname, the
 * referred user's name, avatar and role, and a list of per-type scores. Three nested static types
 * carry those parts, each a plain holder with getters and setters. Nothing here combines the
 * per-type scores into the overall score.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 服务评价
 */
public class ServiceRemarkBean {

    private String content;
    /**
     * A String here, while each ScoreTypeListBean score is an int, so comparing or summing them
     * means parsing this String first.
     */
    private String score;
    private String add_date;
    /**
     * user_info and refer_user_info are different types with different fields; both are null until
     * set.
     */
    private UserInfoBean user_info;
    private ReferUserInfoBean refer_user_info;
    /**
     * Null until set; stored and returned by reference, not copied.
     */
    private List<ScoreTypeListBean> score_type_list;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ReferUserInfoBean getRefer_user_info() {
        return refer_user_info;
    }

    public void setRefer_user_info(ReferUserInfoBean refer_user_info) {
        this.refer_user_info = refer_user_info;
    }

    public List<ScoreTypeListBean> getScore_type_list() {
        return score_type_list;
    }

    public void setScore_type_list(List<ScoreTypeListBean> score_type_list) {
        this.score_type_list = score_type_list;
    }

    /**
     * Carries only a nickname; it is distinct from the UserInfoBean types nested in other beans,
     * so it cannot stand in for them.
     */
    public static class UserInfoBean {

        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    public static class ReferUserInfoBean {

        /**
         * Uses user_name rather than nickname, alongside avatar_url and role_name.
         */
        private String user_name;
        private String avatar_url;
        private String role_name;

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

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }
    }

    /**
     * One scored category: an int score and the category's name as text.
     */
    public static class ScoreTypeListBean {

        private int score;
        private String score_type_name;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getScore_type_name() {
            return score_type_name;
        }

        public void setScore_type_name(String score_type_name) {
            this.score_type_name = score_type_name;
        }
    }
}
