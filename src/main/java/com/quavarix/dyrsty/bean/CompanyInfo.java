/*
 * Holds a company's name and an app_banner string; both are null until set, and nothing checks the
 * form of the banner value.
 */
package com.quavarix.dyrsty.bean;

/**
 * 公司信息
 */
public class CompanyInfo {

    private String name;
    private String app_banner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApp_banner() {
        return app_banner;
    }

    public void setApp_banner(String app_banner) {
        this.app_banner = app_banner;
    }
}
