/*
 * Full detail of one task as GeneralServiceBiz.getAppTaskInfo returns it, while Workform is the
 * shorter row that getAppTaskList lists. The two share id, status, is_close, add_user,
 * plan_end_date, user_num and user_finish_num. This class adds des, project_name, add_user_name,
 * two more dates, a file list and two user lists. Both user lists use the nested
 * ExecutiveUsersBean. That is a different class from Workform.ExecutiveUsersBean despite the same
 * simple name, so code that uses both must qualify one of them.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 工单详情
 */
public class TaskInfo {

    private int id;
    private String des;
    /**
     * status and is_close are separate ints; nothing here derives one from the other, and an unset
     * value reads as 0.
     */
    private int status;
    private int is_close;
    private int business_obj_id;
    private String project_name;
    private int add_user;
    private String add_user_name;
    /**
     * add_date, plan_end_date and end_date are kept as the strings received, with no parsing and
     * no ordering check.
     */
    private String add_date;
    private String plan_end_date;
    private String end_date;
    /**
     * Nothing keeps user_finish_num at or below user_num, or user_num above 0. The integer
     * division user_finish_num / user_num therefore throws ArithmeticException when user_num is 0.
     */
    private int user_num;
    private int user_finish_num;
    /**
     * PhotoQualityBean, the same element type as StopInfoBean.image.
     */
    private List<PhotoQualityBean> file_list;
    private List<ExecutiveUsersBean> executive_users;
    /**
     * Same element type as executive_users. Each list is null until set, and the two are
     * independent.
     */
    private List<ExecutiveUsersBean> cc_users;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public int getBusiness_obj_id() {
        return business_obj_id;
    }

    public void setBusiness_obj_id(int business_obj_id) {
        this.business_obj_id = business_obj_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getAdd_user() {
        return add_user;
    }

    public void setAdd_user(int add_user) {
        this.add_user = add_user;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getUser_finish_num() {
        return user_finish_num;
    }

    public void setUser_finish_num(int user_finish_num) {
        this.user_finish_num = user_finish_num;
    }

    public List<PhotoQualityBean> getFile_list() {
        return file_list;
    }

    public void setFile_list(List<PhotoQualityBean> file_list) {
        this.file_list = file_list;
    }

    public List<ExecutiveUsersBean> getExecutive_users() {
        return executive_users;
    }

    public void setExecutive_users(List<ExecutiveUsersBean> executive_users) {
        this.executive_users = executive_users;
    }

    public List<ExecutiveUsersBean> getCc_users() {
        return cc_users;
    }

    public void setCc_users(List<ExecutiveUsersBean> cc_users) {
        this.cc_users = cc_users;
    }

    /**
     * Adds user_id, status and position to the nickname and avatar_url that Workform's class of
     * the same name carries.
     */
    public static class ExecutiveUsersBean {

        private int user_id;
        /**
         * Each user's own status int, separate from the task's status field.
         */
        private int status;
        private String nickname;
        private String avatar_url;
        private String position;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
