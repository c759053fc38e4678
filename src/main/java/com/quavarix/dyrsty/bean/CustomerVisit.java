/*
 * Holds a customer's visit history: owner info, project info, a list of visit entries and a total
 * count. The three static nested types describe the owner, the project and each visit entry, and
 * each visit entry carries its own attachment list. Each nested type is a plain holder with
 * getters and setters and no logic.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 回访记录
 */
public class CustomerVisit {

    /**
     * owner_info and project_info are null until set, so their getters return null whenever these
     * parts are absent.
     */
    private OwnerInfoBean owner_info;
    private ProjectInfoBean project_info;
    private List<ListBean> list;
    /**
     * total is a separate int and is not computed from list, so the two can differ.
     */
    private int total;

    public OwnerInfoBean getOwner_info() {
        return owner_info;
    }

    public void setOwner_info(OwnerInfoBean owner_info) {
        this.owner_info = owner_info;
    }

    public ProjectInfoBean getProject_info() {
        return project_info;
    }

    public void setProject_info(ProjectInfoBean project_info) {
        this.project_info = project_info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Owner of the visited project: an int id, a nickname and a phone string.
     */
    public static class OwnerInfoBean {

        private int id;
        private String nickname;
        private String phone;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * A minimal project reference holding an int id and a name.
     */
    public static class ProjectInfoBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One visit entry: text content, an int score, the added date, the nickname of the user who
     * made the visit, and attached photos.
     */
    public static class ListBean {

        private String content;
        /**
         * score is an unchecked int and reads as 0 when unset, so any range limit must be enforced
         * elsewhere.
         */
        private int score;
        private String add_date;
        private String visit_user_nickname;
        /**
         * attach_list is null until set, so code that loops over it needs a null check.
         */
        private List<PhotoQualityBean> attach_list;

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

        public String getVisit_user_nickname() {
            return visit_user_nickname;
        }

        public void setVisit_user_nickname(String visit_user_nickname) {
            this.visit_user_nickname = visit_user_nickname;
        }

        public List<PhotoQualityBean> getAttach_list() {
            return attach_list;
        }

        public void setAttach_list(List<PhotoQualityBean> attach_list) {
            this.attach_list = attach_list;
        }
    }
}
