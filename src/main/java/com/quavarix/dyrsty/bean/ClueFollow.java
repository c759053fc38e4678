/*
 * Holds a customer lead that is being followed: an int id, contact details, community, source and
 * deal tag names, and the next follow-up date. Its fields repeat those of ClientFile, with an id
 * and next_deal_date added, so a change to one shape may need the same change in the other.
 */
package com.quavarix.dyrsty.bean;

/**
 * 我的客户
 */
public class ClueFollow {

    private int id;
    private String name;
    private String phone;
    private String community;
    private String source_name;
    private String tag_deal_name;
    /**
     * next_deal_date is an unparsed string, so callers must do any comparison with today or any
     * sorting.
     */
    private String next_deal_date;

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

    public String getTag_deal_name() {
        return tag_deal_name;
    }

    public void setTag_deal_name(String tag_deal_name) {
        this.tag_deal_name = tag_deal_name;
    }

    public String getNext_deal_date() {
        return next_deal_date;
    }

    public void setNext_deal_date(String next_deal_date) {
        this.next_deal_date = next_deal_date;
    }
}
