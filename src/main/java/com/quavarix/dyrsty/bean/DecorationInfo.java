/*
 * Holds one titled section of decoration information as a list of BasicItem key/value pairs; the
 * list is null until set.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 装修信息
 */
public class DecorationInfo {

    private String title;
    private List<BasicItem> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BasicItem> getList() {
        return list;
    }

    public void setList(List<BasicItem> list) {
        this.list = list;
    }
}
