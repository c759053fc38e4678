/*
 * Holds one uploaded file's url string; its simple name clashes with java.io.File.
 */
package com.quavarix.dyrsty.bean;

/**
 * 上传文件
 */
public class File {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
