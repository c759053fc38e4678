/*
 * Holds a project's id, name, address and planned duration plus a select flag, all as plain
 * fields.
 */
package com.quavarix.dyrsty.bean;

/**
 * 可复制计划的工地
 */
public class ProjectCopyBean {

    private int id;
    private String name;
    private String address;
    /**
     * An int with no unit given in this code; 0 until set.
     */
    private int plan_duration;
    /**
     * false until set; the getter is named isSelect, so bean introspection names this property
     * select.
     */
    private boolean select;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPlan_duration() {
        return plan_duration;
    }

    public void setPlan_duration(int plan_duration) {
        this.plan_duration = plan_duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
