/*
 * One supplier's name, linkman and phone, all strings, as the elements of the bare list
 * GeneralServiceBiz.getSupplierList returns.
 */
package com.quavarix.dyrsty.bean;

/**
 * 供应商
 */
public class SupplierBean {

    private String name;
    private String linkman;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
