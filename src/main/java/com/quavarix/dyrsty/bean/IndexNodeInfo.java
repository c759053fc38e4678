/*
 * Holds one construction site node for the home view: a name, an int status, and two date strings
 * for the planned start and the end.
 */
package com.quavarix.dyrsty.bean;

/**
 * 工地首页节点
 */
public class IndexNodeInfo {

    private String name;
    /**
     * status is an unchecked int with no values defined here. The dates are raw strings, so
     * callers must do any ordering.
     */
    private int status;
    private String plan_start_date;
    private String end_date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
