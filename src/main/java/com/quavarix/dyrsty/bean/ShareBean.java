/*
 * Pairs an int id with a xcx_url string; both are plain fields without checks.
 */
package com.quavarix.dyrsty.bean;

public class ShareBean {

    private int id;
    private String xcx_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getXcx_url() {
        return xcx_url;
    }

    public void setXcx_url(String xcx_url) {
        this.xcx_url = xcx_url;
    }

}
