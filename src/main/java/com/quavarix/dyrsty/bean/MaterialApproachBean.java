/*
 * Holds one material arrival record: its id, the project id and name, the added date, an
 * attachment count, the attachment photos and the list of materials. It has the same fields as
 * MaterialDetailInfo plus id and attachment_num.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 材料进场记录
 */
public class MaterialApproachBean {

    private int id;
    private int project_id;
    private String project_name;
    private String add_date;
    /**
     * attachment_num is stored on its own and is not computed from attachment, so a count of 3 can
     * sit next to a null or shorter list.
     */
    private int attachment_num;
    private List<PhotoQualityBean> attachment;
    /**
     * material is null until set, so code that loops over it needs a null check.
     */
    private List<MaterialBean> material;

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

    public int getAttachment_num() {
        return attachment_num;
    }

    public void setAttachment_num(int attachment_num) {
        this.attachment_num = attachment_num;
    }

    public List<PhotoQualityBean> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<PhotoQualityBean> attachment) {
        this.attachment = attachment;
    }

    public List<MaterialBean> getMaterial() {
        return material;
    }

    public void setMaterial(List<MaterialBean> material) {
        this.material = material;
    }
}
