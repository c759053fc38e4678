/*
 * Holds one acceptance check item: an id, a name, a requirement flag, a result status and two
 * photo lists, with plain getters and setters and no validation. It implements Serializable, so
 * for a populated instance to serialize, every value it holds must also be serializable, including
 * the elements of both photo lists.
 */
package com.quavarix.dyrsty.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 验收检查项
 */
public class AcceptanceNode implements Serializable {

    private int id;
    private String name;
    /**
     * is_require is an int flag rather than a boolean; no value is checked, so any int is kept as
     * given and an unset flag reads as 0.
     */
    private int is_require;
    private int status;//10 合格 20 不合格
    /**
     * attach_content and attach_water_content are separate lists of the same element type, and
     * either one is null until set.
     */
    private List<PhotoQualityBean> attach_content;
    private List<PhotoQualityBean> attach_water_content;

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

    public int getIs_require() {
        return is_require;
    }

    public void setIs_require(int is_require) {
        this.is_require = is_require;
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
