/*
 * Records one change entry for a project, with ids, a description, cost and delay values, a date
 * and a list of pictures, each behind plain accessors.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 工程变更
 */
public class ProjectChange {

    private int id;
    /**
     * project_id and project_name are stored separately and are not checked against each other.
     */
    private int project_id;
    private String project_name;
    private String description;
    /**
     * cost and delay_time are Strings, so any arithmetic on them needs parsing by the caller;
     * nothing here checks their format.
     */
    private String cost;
    private String delay_time;
    private String add_date;
    /**
     * Null until set; the list is stored and returned by reference, not copied.
     */
    private List<PhotoQualityBean> image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(String delay_time) {
        this.delay_time = delay_time;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public List<PhotoQualityBean> getImage() {
        return image;
    }

    public void setImage(List<PhotoQualityBean> image) {
        this.image = image;
    }
}
