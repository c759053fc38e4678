/*
 * Carries one progress entry on a task: who added it and when, its text content, an attachment
 * flag, a list of attached photos and a type code. Every field is a plain value with a getter and
 * setter and no checks, so ints start at 0 and references at null.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

public class TaskProgress {
    private int id;
    private int task_id;
    private int user_id;
    private String content;
    /**
     * Held separately from file_list, and nothing here keeps the flag and the list in step, so
     * check file_list itself for null before iterating it.
     */
    private int has_attach;
    private String add_date;
    private int company_id;
    private String add_user_name;
    private String add_user_avatar_url;
    private List<PhotoQualityBean> file_list;
    private String add_user_position;
    /**
     * Defaults to 0 when never set, which is the same value as the first listed kind.
     */
    private int type;// 0:进度汇报  1:整改回复


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHas_attach() {
        return has_attach;
    }

    public void setHas_attach(int has_attach) {
        this.has_attach = has_attach;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public String getAdd_user_avatar_url() {
        return add_user_avatar_url;
    }

    public void setAdd_user_avatar_url(String add_user_avatar_url) {
        this.add_user_avatar_url = add_user_avatar_url;
    }

    public List<PhotoQualityBean> getFile_list() {
        return file_list;
    }

    /**
     * Stores the given list reference directly, so the caller and this entry share one list.
     */
    public void setFile_list(List<PhotoQualityBean> file_list) {
        this.file_list = file_list;
    }

    public String getAdd_user_position() {
        return add_user_position;
    }

    public void setAdd_user_position(String add_user_position) {
        this.add_user_position = add_user_position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
