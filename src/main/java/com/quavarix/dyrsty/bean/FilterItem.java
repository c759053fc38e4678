/*
 * One filter choice: a string id, a display name and a checked flag.
 */
package com.quavarix.dyrsty.bean;

/**
 * 筛选项
 */
public class FilterItem {

    private String id;
    private String name;
    private boolean check;

    /**
     * The constructor takes name before id, the reverse of the field order, and both are strings,
     * so swapped arguments still compile. check sets the starting selection.
     */
    public FilterItem(String name, String id, boolean check) {
        this.name = name;
        this.id = id;
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
