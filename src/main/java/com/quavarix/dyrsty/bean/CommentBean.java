/*
 * Holds one comment: its id, its text, the author's name, and the id and name of the user it
 * replies to.
 */
package com.quavarix.dyrsty.bean;

/**
 * 评论
 */
public class CommentBean {

    private int id;
    private String content;
    private String user_name;
    /**
     * to_user_id is a primitive int, so when it is never set it reads as 0, while to_user_name
     * reads as null in the same case.
     */
    private int to_user_id;
    private String to_user_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }
}
