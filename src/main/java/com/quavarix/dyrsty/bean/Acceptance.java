/*
 * Mutable holder for one acceptance entry: its id, name, creation date string, and the id and name
 * of its project, with getters and setters that pass values through unchanged.
 */
package com.quavarix.dyrsty.bean;

/**
 * 验收记录
 */
public class Acceptance {

    /**
     * The int ids read as 0 and the strings as null until they are set.
     */
    private int id;
    private String name;
    private String add_date;
    private int project_id;
    private String project_name;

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

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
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
}
