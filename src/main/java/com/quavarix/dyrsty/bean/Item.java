/*
 * Holds a configuration option that can nest: an int id, a name, a column string, a checked flag
 * and a list of sub-items of the same type, which together form a tree. Because it is
 * Serializable, serializing one item also serializes its whole subtree.
 */
package com.quavarix.dyrsty.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 配置项
 */
public class Item implements Serializable {

    private int id;
    private String name;
    private String column;
    private boolean check;
    /**
     * sub stays null on a leaf unless it is set. Any recursion over the tree must stop on null,
     * and if a list contains an ancestor item, the recursion never ends.
     */
    private List<Item> sub;

    /**
     * The no-argument constructor leaves id at 0, name, column and sub as null, and check as
     * false.
     */
    public Item() {
    }

    /**
     * This constructor leaves column and sub null, so every item built with it starts as a leaf.
     */
    public Item(int id, String name, boolean check) {
        this.id = id;
        this.name = name;
        this.check = check;
    }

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

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<Item> getSub() {
        return sub;
    }

    public void setSub(List<Item> sub) {
        this.sub = sub;
    }
}
