/*
 * A single key/value pair of strings, used as the item type of DecorationInfo's list; both parts
 * are null until set.
 */
package com.quavarix.dyrsty.bean;

/**
 * 信息项(键值)
 */
public class BasicItem {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
