/*
 * Describes one task with its ids, status flags, planned dates, project names, executive users and
 * several filter and authorization values, all held as plain fields behind getters and setters.
 * Ints default to 0, and the strings and the list default to null until set. Ordering between
 * tasks rests only on the date field through compareTo, so any sort of TaskBean values depends on
 * date being set on every element.
 */
package com.quavarix.dyrsty.bean;

import android.support.annotation.NonNull;

import java.util.List;

public class TaskBean implements Comparable<TaskBean> {

    private int id;
    private String name;
    private int business_obj_id;
    private int status;
    private int is_close;
    private String plan_start_date;
    private String plan_end_date;
    private int task_type;
    private String project_name;
    private String project_owner_name;
    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show through this bean.
     */
    private List<String> executive_users;
    private int type;//任务过滤 是否距离完成日期为一天
    private int loadType;
    /**
     * This is the only field compareTo reads, so leaving it null makes sorting throw.
     */
    private String date;
    private String starEmptyDate;
    private int refer_type;//鉴权类型
    private int refer_id;//鉴权id
    private int self_buy_flag;//自动申购
    private String start_date;//任务处理时

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public int getSelf_buy_flag() {
        return self_buy_flag;
    }

    public void setSelf_buy_flag(int self_buy_flag) {
        this.self_buy_flag = self_buy_flag;
    }

    public int getRefer_type() {
        return refer_type;
    }

    public void setRefer_type(int refer_type) {
        this.refer_type = refer_type;
    }

    public int getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(int refer_id) {
        this.refer_id = refer_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStarEmptyDate() {
        return starEmptyDate;
    }

    public void setStarEmptyDate(String starEmptyDate) {
        this.starEmptyDate = starEmptyDate;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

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

    public int getBusiness_obj_id() {
        return business_obj_id;
    }

    public void setBusiness_obj_id(int business_obj_id) {
        this.business_obj_id = business_obj_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_owner_name() {
        return project_owner_name;
    }

    public void setProject_owner_name(String project_owner_name) {
        this.project_owner_name = project_owner_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getExecutive_users() {
        return executive_users;
    }

    public void setExecutive_users(List<String> executive_users) {
        this.executive_users = executive_users;
    }

    @Override
    public int compareTo(@NonNull TaskBean o) {
        return date.compareTo(o.date);
    }
}
