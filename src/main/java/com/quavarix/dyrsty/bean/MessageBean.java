/*
 * Holds one message: a string id, title, content, project name, send date, an int read flag, an
 * int type code with its display name, and a total.
 */
package com.quavarix.dyrsty.bean;

/**
 * 消息
 */
public class MessageBean {

    private String id;
    private String title;
    private String content;
    private String project_name;
    private String send_date;
    /**
     * is_read is an int flag; nothing here defines its values, and it reads as 0 when unset.
     */
    private int is_read;
    private int type;
    /**
     * type_name is stored apart from type, and this class does not keep the two in step.
     */
    private String type_name;
    /**
     * total is stored on each message rather than on a list wrapper, and this class does not say
     * what it counts.
     */
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
