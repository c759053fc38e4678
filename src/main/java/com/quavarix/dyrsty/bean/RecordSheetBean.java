/*
 * Describes one filled-in form entry: an int id and status plus String name, fill date, filler id
 * and name, type, refer_id and snap_id. Values are stored and returned unchanged with no
 * validation.
 */
package com.quavarix.dyrsty.bean;

/**
 * @Description 投资中表单
 */
public class RecordSheetBean {

    private int id;
    private String name;
    private int status;
    private String fill_date;
    /**
     * fill_user and fill_user_name are independent, so updating one does not update the other.
     */
    private String fill_user;
    private String fill_user_name;
    /**
     * type and refer_id are Strings here, while SiteProcessBean keeps refer_id as an int, so code
     * moving a value between them needs a parse step that can fail on non-numeric text.
     */
    private String type;
    private String refer_id;
    private String snap_id;

    public String getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(String refer_id) {
        this.refer_id = refer_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSnap_id() {
        return snap_id;
    }

    public void setSnap_id(String snap_id) {
        this.snap_id = snap_id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFill_date() {
        return fill_date;
    }

    public void setFill_date(String fill_date) {
        this.fill_date = fill_date;
    }

    public String getFill_user() {
        return fill_user;
    }

    public void setFill_user(String fill_user) {
        this.fill_user = fill_user;
    }

    public String getFill_user_name() {
        return fill_user_name;
    }

    public void setFill_user_name(String fill_user_name) {
        this.fill_user_name = fill_user_name;
    }
}
