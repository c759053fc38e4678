/*
 * Holds one site process record: ids, content text, date strings, type and source codes with their
 * display names, counters and int flags, plus nested objects for the project, the posting user,
 * likes, comments, the node and a list of attachments. Every accessor reads or writes one field
 * directly, so nested objects and the attachment list are shared references rather than copies,
 * and each stays null until set. Code and name pairs such as type with type_name and source with
 * source_name are separate fields that nothing here keeps in agreement.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

public class SiteProcessBean {

    private int id;
    private int company_id;
    /**
     * The project appears three ways, as project_id, project_name and project_info, and the class
     * never checks that they describe the same project.
     */
    private int project_id;
    /**
     * node_id and the nested node object are set independently, so one can be present while the
     * other is null or 0.
     */
    private int node_id;
    private String content;
    /**
     * add_date, modi_date and create_time are all Strings, so comparing or ordering them by time
     * needs parsing outside this class.
     */
    private String add_date;
    private String modi_date;
    private int source;
    private String app_identifier;
    private String app_os;
    private int type;
    /**
     * reply_num is stored as given and not derived from comment_list, so the count and the
     * comments can differ.
     */
    private int reply_num;
    private int add_user;
    /**
     * An int flag stored separately from attach_list, so has_attach can be nonzero while the list
     * is null or empty.
     */
    private int has_attach;
    private int refer_id;
    private String create_time;
    private String type_name;
    private String source_name;
    private String project_name;
    private ProjectInfoBean project_info;
    private UserInfoBean user_info;
    /**
     * is_read, like is_like and is_show_owner below, is an int flag defaulting to 0, whereas
     * is_abnormal is a String, so the two kinds need different tests.
     */
    private int is_read;
    private LikeListBean like_list;
    private CommentListBean comment_list;
    private NodeBean node;
    /**
     * Reads null until set; callers iterating it must handle that, and changes made to the
     * returned list change this bean.
     */
    private List<PhotoQualityBean> attach_list;
    private int is_like;
    private int is_show_owner;
    private String is_abnormal;
    /**
     * Held as one String with no parsing, unlike SiteSelectBean, which keeps longitude and
     * latitude as doubles.
     */
    private String routine_inspect_location;

    public String getIs_abnormal() {
        return is_abnormal;
    }

    public void setIs_abnormal(String is_abnormal) {
        this.is_abnormal = is_abnormal;
    }

    public String getRoutine_inspect_location() {
        return routine_inspect_location;
    }

    public void setRoutine_inspect_location(String routine_inspect_location) {
        this.routine_inspect_location = routine_inspect_location;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public int getNode_id() {
        return node_id;
    }

    public void setNode_id(int node_id) {
        this.node_id = node_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getModi_date() {
        return modi_date;
    }

    public void setModi_date(String modi_date) {
        this.modi_date = modi_date;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public String getApp_os() {
        return app_os;
    }

    public void setApp_os(String app_os) {
        this.app_os = app_os;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public int getAdd_user() {
        return add_user;
    }

    public void setAdd_user(int add_user) {
        this.add_user = add_user;
    }

    public int getHas_attach() {
        return has_attach;
    }

    public void setHas_attach(int has_attach) {
        this.has_attach = has_attach;
    }

    public int getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(int refer_id) {
        this.refer_id = refer_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public ProjectInfoBean getProject_info() {
        return project_info;
    }

    public void setProject_info(ProjectInfoBean project_info) {
        this.project_info = project_info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public LikeListBean getLike_list() {
        return like_list;
    }

    public void setLike_list(LikeListBean like_list) {
        this.like_list = like_list;
    }

    public CommentListBean getComment_list() {
        return comment_list;
    }

    public void setComment_list(CommentListBean comment_list) {
        this.comment_list = comment_list;
    }

    public NodeBean getNode() {
        return node;
    }

    public void setNode(NodeBean node) {
        this.node = node;
    }

    public List<PhotoQualityBean> getAttach_list() {
        return attach_list;
    }

    public void setAttach_list(List<PhotoQualityBean> attach_list) {
        this.attach_list = attach_list;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_show_owner() {
        return is_show_owner;
    }

    public void setIs_show_owner(int is_show_owner) {
        this.is_show_owner = is_show_owner;
    }

    /**
     * Static nested class for the project summary; its id defaults to 0 and its three strings to
     * null, and it holds no reference back to the outer bean.
     */
    public static class ProjectInfoBean {

        private int id;
        private String name;
        private String build_name;
        private String address;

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

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Static nested class for the posting user's display data: nickname, avatar URL and position,
     * all Strings that read as null until set.
     */
    public static class UserInfoBean {

        private String nickname;
        /**
         * Stored as a plain String; nothing here checks that it is a well-formed URL before
         * callers load it.
         */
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
