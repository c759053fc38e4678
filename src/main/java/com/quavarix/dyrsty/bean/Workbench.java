/*
 * One entry of the list GeneralServiceBiz.getModularWorkbenchList returns: title, pic, des and
 * url, all strings, stored and returned as they are with no parsing of pic or url.
 */
package com.quavarix.dyrsty.bean;

/**
 * 工作台图片
 */
public class Workbench {

    private String title;
    private String pic;
    private String des;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
