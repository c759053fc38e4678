/*
 * Holds one menu entry's name, and the only constructor requires that name.
 */
package com.quavarix.dyrsty.bean;

/**
 * 更多菜单项
 */
public class MoreBean {

    private String itemName;

    public MoreBean(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
