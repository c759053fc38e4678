/*
 * Bundles a ProjectInfoBean, a boolean and a flag string, all fixed by the constructor with no
 * setters, so its three references stay as constructed.
 */
package com.quavarix.dyrsty.callback;

import com.quavarix.dyrsty.bean.ProjectInfoBean;

//选择页面事件类
public class SiteSelectEvent {
    private ProjectInfoBean siteBean;
    private boolean isFitst;
    private String flag;

    public SiteSelectEvent(ProjectInfoBean siteBean, boolean isFitst, String flag) {
        this.siteBean = siteBean;
        this.isFitst = isFitst;
        this.flag = flag;
    }

    public ProjectInfoBean getSiteBean() {
        return siteBean;
    }

    public boolean isFitst() {
        return isFitst;
    }

    public String getFlag() {
        return flag;
    }
}
