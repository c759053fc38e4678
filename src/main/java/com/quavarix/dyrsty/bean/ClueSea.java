/*
 * Holds a lead from the shared pool: an int id, name, phone, community, source name and the date
 * the lead was added. It shares most fields with ClueFollow but has add_date in place of the deal
 * tag and next date.
 */
package com.quavarix.dyrsty.bean;

/**
 * 线索公海
 */
public class ClueSea {

    private int id;
    private String name;
    private String phone;
    private String community;
    private String source_name;
    /**
     * add_date is a raw string that nothing here parses or validates.
     */
    private String add_date;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
