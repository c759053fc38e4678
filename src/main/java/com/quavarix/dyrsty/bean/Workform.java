/*
 * A task row in the list GeneralServiceBiz.getAppTaskList returns; TaskInfo holds the same task in
 * full. This class adds name and task_process_num, which TaskInfo lacks. Its user list is
 * new_executive_users, whose nested ExecutiveUsersBean keeps only nickname and avatar_url.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 工单
 */
public class Workform {

    private int id;
    private String name;
    private int status;
    private int is_close;
    private int add_user;
    private String plan_end_date;
    /**
     * A separate int; nothing here ties it to user_num or user_finish_num.
     */
    private int task_process_num;
    /**
     * user_num and user_finish_num are not checked against each other, so the integer ratio of the
     * two throws ArithmeticException when user_num is 0.
     */
    private int user_num;
    private int user_finish_num;
    /**
     * Null until set, and the getter returns this same list rather than a copy.
     */
    private List<ExecutiveUsersBean> new_executive_users;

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

    public int getAdd_user() {
        return add_user;
    }

    public void setAdd_user(int add_user) {
        this.add_user = add_user;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public int getTask_process_num() {
        return task_process_num;
    }

    public void setTask_process_num(int task_process_num) {
        this.task_process_num = task_process_num;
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

    public List<ExecutiveUsersBean> getNew_executive_users() {
        return new_executive_users;
    }

    public void setNew_executive_users(List<ExecutiveUsersBean> new_executive_users) {
        this.new_executive_users = new_executive_users;
    }

    /**
     * Same simple name as TaskInfo.ExecutiveUsersBean but a separate class with fewer fields, so
     * an object of one cannot be assigned to the other.
     */
    public static class ExecutiveUsersBean {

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
