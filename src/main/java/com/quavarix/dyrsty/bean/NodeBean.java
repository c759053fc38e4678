/*
 * Holds a single node name with a plain getter and setter.
 */
package com.quavarix.dyrsty.bean;

/**
 * 节点
 */
public class NodeBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
