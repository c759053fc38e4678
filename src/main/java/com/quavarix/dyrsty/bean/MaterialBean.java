/*
 * Holds one material, known only by its name string.
 */
package com.quavarix.dyrsty.bean;

/**
 * 材料
 */
public class MaterialBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
