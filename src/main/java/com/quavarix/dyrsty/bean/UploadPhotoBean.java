/*
 * Describes one uploaded image by three strings, file_name, file_path and preview, and is the
 * element type of both attachment lists in SubmitInspctBean; nothing here checks the paths.
 */
package com.quavarix.dyrsty.bean;

/**
 * 上传图片
 */
public class UploadPhotoBean {

    private String file_name;
    private String file_path;
    private String preview;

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

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
