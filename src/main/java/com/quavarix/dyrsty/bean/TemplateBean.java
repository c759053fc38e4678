/*
 * An entry of the list GeneralServiceBiz.getTemplateList returns, with an int id, name and des
 * strings, and a select boolean.
 */
package com.quavarix.dyrsty.bean;

/**
 * 计划模版
 */
public class TemplateBean {

    private int id;
    private String name;
    private String des;
    /**
     * Reads false until setSelect(true) is called or a true value is filled in, since Java
     * defaults booleans to false.
     */
    private boolean select;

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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
