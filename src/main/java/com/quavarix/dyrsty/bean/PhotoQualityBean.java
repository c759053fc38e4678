/*
 * Describes one picture by an int id, a file name and four path strings, and implements
 * Serializable, which the Serializable beans that hold lists of it rely on.
 */
package com.quavarix.dyrsty.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class PhotoQualityBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
     * removing or retyping a field changes it.
     */
    private int id;
    private String file_name;
    private String file_path;
    /**
     * path, path_big and path_small are stored independently; none is derived from another or from
     * file_path.
     */
    private String path;
    private String path_big;
    private String path_small;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath_big() {
        return path_big;
    }

    public void setPath_big(String path_big) {
        this.path_big = path_big;
    }

    public String getPath_small() {
        return path_small;
    }

    public void setPath_small(String path_small) {
        this.path_small = path_small;
    }
}
