/*
 * Holds a summary text, an abnormal text and an AllAttachmentBean that groups two PhotoQualityBean
 * lists, one plain and one watermarked. Every field is read and written only through plain
 * accessors, so each stays null until its setter runs.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

public class Summary {
    private String summary;
    private String abnormal;
    private AllAttachmentBean all_attachment;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public AllAttachmentBean getAll_attachment() {
        return all_attachment;
    }

    public void setAll_attachment(AllAttachmentBean all_attachment) {
        this.all_attachment = all_attachment;
    }

    /**
     * Keeps the two photo lists side by side, but nothing here ties their sizes or order together,
     * so an index in one need not match the same index in the other.
     */
    public static class AllAttachmentBean {
        private List<PhotoQualityBean> attachment;
        private List<PhotoQualityBean> attachment_watermark;

        public List<PhotoQualityBean> getAttachment_watermark() {
            return attachment_watermark;
        }

        public void setAttachment_watermark(List<PhotoQualityBean> attachment_watermark) {
            this.attachment_watermark = attachment_watermark;
        }

        public List<PhotoQualityBean> getAttachment() {
            return attachment;
        }

        public void setAttachment(List<PhotoQualityBean> attachment) {
            this.attachment = attachment;
        }
    }
}
