/*
 * Plain mutable holder for an acceptance's details: text fields, project and node names, dates
 * kept as unparsed strings, the viewer's participation code and a list of invited users, each held
 * in the nested InviteUsersBean. Getters and setters pass values straight through with no checks,
 * copies or defaults, so any field can be null, or 0 for the ints, until it is set.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 验收详情
 */
public class AcceptanceInfo {

    private String name;
    private String content;
    private String xcx_url;
    private int project_id;
    private String project_name;
    private String node_name;
    /**
     * Start, end and add dates stay strings; nothing here parses them or checks their format or
     * order.
     */
    private String start_date;
    private String end_date;
    private String add_date;
    private String add_user_name;
    private int has_join;//0 未参与 1 已参与 2 已拒绝
    /**
     * May be null until set. The getter returns this same list object, so changes made through it
     * show up in this instance.
     */
    private List<InviteUsersBean> invite_users;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXcx_url() {
        return xcx_url;
    }

    public void setXcx_url(String xcx_url) {
        this.xcx_url = xcx_url;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public int getHas_join() {
        // Returns the raw code; values outside the three listed on the field are passed through
        // unchecked.
        return has_join;
    }

    public void setHas_join(int has_join) {
        this.has_join = has_join;
    }

    public List<InviteUsersBean> getInvite_users() {
        return invite_users;
    }

    public void setInvite_users(List<InviteUsersBean> invite_users) {
        this.invite_users = invite_users;
    }

    /**
     * One invited user. Being a static nested class, it can be created without an enclosing
     * AcceptanceInfo.
     */
    public static class InviteUsersBean {

        private String name;
        private String avatar_url;
        /**
         * is_external and status are kept as raw ints, and this class defines no constants or
         * checks for their values.
         */
        private int is_external;
        private int status;
        /**
         * Kept as an unparsed string, like the outer class's dates.
         */
        private String deal_date;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getIs_external() {
            return is_external;
        }

        public void setIs_external(int is_external) {
            this.is_external = is_external;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDeal_date() {
            return deal_date;
        }

        public void setDeal_date(String deal_date) {
            this.deal_date = deal_date;
        }
    }
}
