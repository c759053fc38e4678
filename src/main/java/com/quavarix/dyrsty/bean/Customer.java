/*
 * Holds one customer entry for visits: project id and name, owner name, building name, house
 * number, a status code, a warranty flag and nested visit info. Status and under_warranty are
 * plain ints, and their values are not defined here. The nested VisitInfoBean holds only a visit
 * date string.
 */
package com.quavarix.dyrsty.bean;

/**
 * 回访客户
 */
public class Customer {

    private int project_id;
    private String project_name;
    private String user_name;
    private String build_name;
    private String house_number;
    private int status;
    /**
     * under_warranty is an int flag rather than a boolean; it accepts any int and reads as 0 when
     * unset.
     */
    private int under_warranty;
    /**
     * visit_info is null until set, so any chained call such as getVisit_info().getVisit_date()
     * needs a null guard.
     */
    private VisitInfoBean visit_info;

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnder_warranty() {
        return under_warranty;
    }

    public void setUnder_warranty(int under_warranty) {
        this.under_warranty = under_warranty;
    }

    public VisitInfoBean getVisit_info() {
        return visit_info;
    }

    public void setVisit_info(VisitInfoBean visit_info) {
        this.visit_info = visit_info;
    }

    /**
     * Because it is a static nested class, it can be created without a Customer instance.
     */
    public static class VisitInfoBean {

        private String visit_date;

        public String getVisit_date() {
            return visit_date;
        }

        public void setVisit_date(String visit_date) {
            this.visit_date = visit_date;
        }
    }
}
