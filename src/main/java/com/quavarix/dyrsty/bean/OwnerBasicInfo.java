/*
 * Holds a customer's basic details as plain fields, each read and written through a matching
 * getter and setter with no checks or conversion.
 */
package com.quavarix.dyrsty.bean;

/**
 * 客户基本信息
 */
public class OwnerBasicInfo {

    private String name;
    private String phone;
    /**
     * Stored as an int that is 0 until set; this code gives no mapping from numbers to meanings.
     */
    private int sex;
    private String community;
    /**
     * source_id and source_name are separate fields, and setting one never updates the other, so
     * nothing here keeps them consistent.
     */
    private int source_id;
    private String source_name;
    private String des;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
