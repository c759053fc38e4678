/*
 * Describes one attachment file by name, path, numeric type and MIME type, exposed through plain
 * getters and setters with no checks.
 */
package com.quavarix.dyrsty.bean;

/**
 * 附件文件
 */
public class AttachmentFileBean {

    private String file_name;
    private String file_path;
    /**
     * file_type is an int that reads as 0 when unset, and nothing here derives it from mime_type,
     * so the two can disagree.
     */
    private int file_type;
    private String mime_type;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }
}
