/*
 * Holds a project's service team as GeneralServiceBiz.getProjectUserList delivers it: one
 * OwnerBean and a list of RolesBean entries. Both nested classes carry the same person fields
 * (user_id, pro_user_id, nickname, avatar_url, phone). RolesBean adds the role fields, an is_admin
 * int and an owner boolean, while OwnerBean adds gender and is_invite. The accessors only store
 * and return values, with no checks, copies or derived state.
 */
package com.quavarix.dyrsty.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务团队
 */
public class ServiceTeamBean {

    /**
     * Null until setOwner is called; nothing here creates an empty OwnerBean, so readers must
     * allow for null.
     */
    private OwnerBean owner;
    /**
     * Also null until set. The getter hands out this same list object, so adding to it or removing
     * from it changes the team held here.
     */
    private List<RolesBean> roles;

    public OwnerBean getOwner() {
        return owner;
    }

    public void setOwner(OwnerBean owner) {
        this.owner = owner;
    }

    public List<RolesBean> getRoles() {
        return roles;
    }

    public void setRoles(List<RolesBean> roles) {
        this.roles = roles;
    }

    /**
     * Unlike RolesBean, this class does not implement Serializable, so an OwnerBean cannot go
     * through Java serialization. A whole ServiceTeamBean cannot either, since the outer class
     * does not implement it.
     */
    public static class OwnerBean {

        /**
         * The int fields default to 0, so an id that was never set and an id of 0 look the same to
         * a reader.
         */
        private int user_id;
        private int pro_user_id;
        private String nickname;
        private String avatar_url;
        private String phone;
        private int gender;
        private int is_invite;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getPro_user_id() {
            return pro_user_id;
        }

        public void setPro_user_id(int pro_user_id) {
            this.pro_user_id = pro_user_id;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getIs_invite() {
            return is_invite;
        }

        public void setIs_invite(int is_invite) {
            this.is_invite = is_invite;
        }
    }

    /**
     * Implements Serializable without a serialVersionUID, so Java computes one from the class
     * shape. Adding, removing or retyping a field changes that value, and copies serialized before
     * the change no longer read back.
     */
    public static class RolesBean implements Serializable {

        private int role_id;
        private String role_name;
        private int plan_role;
        private int user_id;
        private int pro_user_id;
        private String nickname;
        private String avatar_url;
        private String phone;
        private int is_admin;
        /**
         * A boolean beside the int is_admin flag. The two are set independently, and nothing here
         * ties owner to the team's OwnerBean.
         */
        private boolean owner;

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

        public int getPlan_role() {
            return plan_role;
        }

        public void setPlan_role(int plan_role) {
            this.plan_role = plan_role;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getPro_user_id() {
            return pro_user_id;
        }

        public void setPro_user_id(int pro_user_id) {
            this.pro_user_id = pro_user_id;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getIs_admin() {
            return is_admin;
        }

        public void setIs_admin(int is_admin) {
            this.is_admin = is_admin;
        }

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }
    }
}
