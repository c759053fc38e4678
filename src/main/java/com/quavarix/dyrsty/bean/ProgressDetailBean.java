/*
 * Holds one progress entry's detail along with its comments: a total count, a list of CommentBean
 * items, and a nested InfoBean describing the entry itself. InfoBean in turn nests a NodeBean, two
 * PhotoQualityBean lists, a LikeListBean and its own UserInfoBean for the poster. Every member is
 * a plain field behind a getter and setter, so nothing links total to the list size or node_id to
 * node.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 进展详情
 */
public class ProgressDetailBean {

    /**
     * Set apart from list and not computed from list.size(), so the two can differ; for example
     * total can be 25 while list holds 10 entries.
     */
    private int total;
    /**
     * Null until set; the getter returns the stored reference, so callers share it and can modify
     * it.
     */
    private List<CommentBean> list;
    /**
     * Null until set, so callers reading the entry's fields need to check it first.
     */
    private InfoBean info;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommentBean> getList() {
        return list;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Detail of the single entry: ids, text, dates, attachments, flags and the poster's info, all
     * as plain settable fields.
     */
    public static class InfoBean {

        private int id;
        private int type;
        private int project_id;
        private String project_name;
        /**
         * node_id and node are stored separately; setting one does not change the other.
         */
        private int node_id;
        private NodeBean node;
        private String content;
        /**
         * create_time and add_date are both kept as raw strings, with no parsing or format check
         * here.
         */
        private String create_time;
        private String add_date;
        /**
         * attach_list and attach_water_list are distinct lists of the same element type, and
         * neither is derived from the other.
         */
        private List<PhotoQualityBean> attach_list;
        private List<PhotoQualityBean> attach_water_list;
        /**
         * Unlike the other is_ fields this one is a String, so comparing it needs string equality
         * rather than an int check.
         */
        private String is_abnormal;
        /**
         * is_show_owner, is_read and is_like are ints that are 0 until set; no meaning is assigned
         * to their values here.
         */
        private int is_show_owner;
        private int is_read;
        private int is_like;
        /**
         * Holds one LikeListBean object, not a java.util.List, despite the name; null until set.
         */
        private LikeListBean like_list;
        private String routine_inspect_location;
        private UserInfoBean user_info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public int getNode_id() {
            return node_id;
        }

        public void setNode_id(int node_id) {
            this.node_id = node_id;
        }

        public NodeBean getNode() {
            return node;
        }

        public void setNode(NodeBean node) {
            this.node = node;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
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

        public List<PhotoQualityBean> getAttach_water_list() {
            return attach_water_list;
        }

        public void setAttach_water_list(List<PhotoQualityBean> attach_water_list) {
            this.attach_water_list = attach_water_list;
        }

        public String getIs_abnormal() {
            return is_abnormal;
        }

        public void setIs_abnormal(String is_abnormal) {
            this.is_abnormal = is_abnormal;
        }

        public int getIs_show_owner() {
            return is_show_owner;
        }

        public void setIs_show_owner(int is_show_owner) {
            this.is_show_owner = is_show_owner;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public LikeListBean getLike_list() {
            return like_list;
        }

        public void setLike_list(LikeListBean like_list) {
            this.like_list = like_list;
        }

        public String getRoutine_inspect_location() {
            return routine_inspect_location;
        }

        public void setRoutine_inspect_location(String routine_inspect_location) {
            this.routine_inspect_location = routine_inspect_location;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        /**
         * Its own nested type with nickname, avatar_url and position, distinct from the
         * UserInfoBean classes nested in other beans, so instances cannot be passed where those
         * are expected.
         */
        public static class UserInfoBean {

            private String nickname;
            private String avatar_url;
            private String position;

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
}
