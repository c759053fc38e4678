/*
 * Holds one inspection item to submit: its id and status as strings, plus two lists of
 * UploadPhotoBean, attach_list and attach_watermark_list.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 提交检查项
 */
public class SubmitInspctBean {

    /**
     * id and status are Strings here, while most beans in this package use an int id.
     */
    private String id;
    private String status;
    private List<UploadPhotoBean> attach_list;
    /**
     * Same element type as attach_list. Each list is null until set and independent of the other.
     */
    private List<UploadPhotoBean> attach_watermark_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<UploadPhotoBean> getAttach_list() {
        return attach_list;
    }

    public void setAttach_list(List<UploadPhotoBean> attach_list) {
        this.attach_list = attach_list;
    }

    public List<UploadPhotoBean> getAttach_watermark_list() {
        return attach_watermark_list;
    }

    public void setAttach_watermark_list(List<UploadPhotoBean> attach_watermark_list) {
        this.attach_watermark_list = attach_watermark_list;
    }
}
