/*
 * Pairs a role id and name with a UserListBean that carries a total, a page size and one list of
 * UserBean entries.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 角色
 */
public class RoleBean {

    private int role_id;
    private String role_name;
    /**
     * A single UserListBean, not a java.util.List, despite the name; null until set.
     */
    private UserListBean user_list;

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public UserListBean getUser_list() {
        return user_list;
    }

    public void setUser_list(UserListBean user_list) {
        this.user_list = user_list;
    }

    public static class UserListBean {

        /**
         * total and page_size are set apart from list, so list.size() need not equal either; for
         * example total 30 with page_size 10 fits a list holding 10.
         */
        private int total;
        private int page_size;
        private List<UserBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public List<UserBean> getList() {
            return list;
        }

        public void setList(List<UserBean> list) {
            this.list = list;
        }
    }
}
