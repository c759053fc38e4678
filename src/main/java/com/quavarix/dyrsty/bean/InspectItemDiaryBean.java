/*
 * Holds a recorded inspection check: its name, an int status and two photo lists. It matches
 * AcceptanceNode without the id and is_require fields.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 检查项记录
 */
public class InspectItemDiaryBean {

    private String name;
    private int status;
    private List<PhotoQualityBean> attach_content;
    /**
     * The two photo lists are independent and null until set, so any code that shows photos must
     * handle either one being null or empty.
     */
    private List<PhotoQualityBean> attach_water_content;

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

    public List<PhotoQualityBean> getAttach_content() {
        return attach_content;
    }

    public void setAttach_content(List<PhotoQualityBean> attach_content) {
        this.attach_content = attach_content;
    }

    public List<PhotoQualityBean> getAttach_water_content() {
        return attach_water_content;
    }

    public void setAttach_water_content(List<PhotoQualityBean> attach_water_content) {
        this.attach_water_content = attach_water_content;
    }
}
