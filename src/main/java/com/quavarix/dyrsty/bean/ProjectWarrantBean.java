/*
 * Holds one warranty record: name, description, status text, begin and end times, who added it and
 * when, an attachment flag and the attachment list, each behind plain accessors.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 保修信息
 */
public class ProjectWarrantBean {

    private String name;
    private String description;
    /**
     * Status is held only as text in status_name; this class has no numeric status field.
     */
    private String status_name;
    /**
     * begin_time and end_time are raw strings; nothing checks their order or format.
     */
    private String begin_time;
    private String end_time;
    private String add_user;
    private String add_date;
    /**
     * An int that is not computed from attach_list; the flag and the list are set independently.
     */
    private int has_attach;
    /**
     * Null until set; stored and returned by reference without copying.
     */
    private List<PhotoQualityBean> attach_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getHas_attach() {
        return has_attach;
    }

    public void setHas_attach(int has_attach) {
        this.has_attach = has_attach;
    }

    public List<PhotoQualityBean> getAttach_list() {
        return attach_list;
    }

    public void setAttach_list(List<PhotoQualityBean> attach_list) {
        this.attach_list = attach_list;
    }
}
