/*
 * Holds the review state of one node: its name and end date, an is_reviews int, a star description
 * with a list, and one ReviewsListBean holding the review itself. ReviewsListBean nests its own
 * UserInfoBean with only a nickname and avatar, separate from the same-named types in other beans.
 * Every member is a plain field with a getter and setter.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 节点评价
 */
public class ProjectRemarkBean {

    private String name;
    private String end_date;
    /**
     * An int that is 0 until set; nothing here ties its value to whether reviews_list is set, so
     * code reading reviews_list has to check it for null on its own.
     */
    private int is_reviews;
    /**
     * star_flag_des and star_flag_list are set independently; the description is not built from
     * the list.
     */
    private String star_flag_des;
    private List<String> star_flag_list;
    /**
     * A single ReviewsListBean object, not a java.util.List, despite the name; null until set.
     */
    private ReviewsListBean reviews_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getIs_reviews() {
        return is_reviews;
    }

    public void setIs_reviews(int is_reviews) {
        this.is_reviews = is_reviews;
    }

    public String getStar_flag_des() {
        return star_flag_des;
    }

    public void setStar_flag_des(String star_flag_des) {
        this.star_flag_des = star_flag_des;
    }

    public List<String> getStar_flag_list() {
        return star_flag_list;
    }

    public void setStar_flag_list(List<String> star_flag_list) {
        this.star_flag_list = star_flag_list;
    }

    public ReviewsListBean getReviews_list() {
        return reviews_list;
    }

    public void setReviews_list(ReviewsListBean reviews_list) {
        this.reviews_list = reviews_list;
    }

    public static class ReviewsListBean {

        private String content;
        /**
         * An int with no range enforced here; by contrast the top-level score in ServiceRemarkBean
         * is a String.
         */
        private int score;
        private String add_date;
        /**
         * Null until set; stored and returned by reference.
         */
        private List<PhotoQualityBean> attach_list;
        private UserInfoBean user_info;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getAdd_date() {
            return add_date;
        }

        public void setAdd_date(String add_date) {
            this.add_date = add_date;
        }

        public List<PhotoQualityBean> getAttach_list() {
            return attach_list;
        }

        public void setAttach_list(List<PhotoQualityBean> attach_list) {
            this.attach_list = attach_list;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        /**
         * Has nickname and avatar_url only, with no position field, unlike the UserInfoBean nested
         * in ProgressDetailBean.InfoBean.
         */
        public static class UserInfoBean {

            private String nickname;
            private String avatar_url;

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
        }
    }
}
