/*
 * One row of the stoppage list that GeneralServiceBiz.getStopRecordListData returns inside a
 * BaseListResponseData; getStopInfo gives the fuller StopInfoBean.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 停工记录
 */
public class StopRecordBean {

    /**
     * The only record id among these stoppage classes; StopInfoBean has project_id but no id
     * field.
     */
    private int id;
    private int project_id;
    private String project_name;
    /**
     * The date strings are stored as received and never parsed here.
     */
    private String add_date;
    private String begin_date;
    private String end_date;
    /**
     * Null until set, and the getter returns this same list rather than a copy.
     */
    private List<String> type_name;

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

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public List<String> getType_name() {
        return type_name;
    }

    public void setType_name(List<String> type_name) {
        this.type_name = type_name;
    }
}
