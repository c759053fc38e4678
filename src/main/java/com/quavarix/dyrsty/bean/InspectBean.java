/*
 * Holds one inspection item: an int id, a name and an int is_require flag. It has the same three
 * fields as AcceptanceNode but no status or photos.
 */
package com.quavarix.dyrsty.bean;

/**
 * 巡检项
 */
public class InspectBean {

    private int id;
    private String name;
    private int is_require;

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
}
