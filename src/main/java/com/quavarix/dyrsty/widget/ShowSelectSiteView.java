package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectInfoBean;

/**
 * The current site of the workbench and the sign-in page: its name, a "离我最近" tag when it is
 * the nearest site, and its address. The host sets a click listener that opens the site picker.
 */
public class ShowSelectSiteView extends LinearLayout {

    private TextView tvSiteName;
    private TextView tvSiteTag;
    private TextView tvSiteAddress;
    private ProjectInfoBean siteBean;

    public ShowSelectSiteView(Context context) {
        super(context);
        init(context);
    }

    public ShowSelectSiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_show_select_site_view, this);
        tvSiteName = findViewById(R.id.tv_site_name);
        tvSiteTag = findViewById(R.id.tv_workbench_site_tag);
        tvSiteAddress = findViewById(R.id.tv_site_address);
        setSite(null, false);
    }

    /**
     * Shows the site; null shows the "请选择工地" prompt.
     *
     * @param isFirst true when the site is the first, i.e. nearest, of the site list
     */
    public void setSite(ProjectInfoBean bean, boolean isFirst) {
        siteBean = bean;
        if (bean == null) {
            tvSiteName.setText(R.string.widget_select_site_hint);
            tvSiteTag.setVisibility(GONE);
            tvSiteAddress.setVisibility(GONE);
            return;
        }
        tvSiteName.setText(bean.getName());
        tvSiteTag.setVisibility(isFirst ? VISIBLE : GONE);
        tvSiteAddress.setText(bean.getAddress());
        tvSiteAddress.setVisibility(TextUtils.isEmpty(bean.getAddress()) ? GONE : VISIBLE);
    }

    /**
     * The shown site, or null when none is chosen.
     */
    public ProjectInfoBean getSiteBean() {
        return siteBean;
    }

    /**
     * Takes the latest name and status of the shown site into its bean, so status checks made on
     * getSiteBean() see them. A reply for another site is ignored.
     */
    public void setProjectBase(ProjectBase projectBase) {
        if (projectBase == null || siteBean == null || projectBase.getId() != siteBean.getId()) {
            return;
        }
        siteBean.setName(projectBase.getName());
        siteBean.setStatus(projectBase.getStatus());
        tvSiteName.setText(projectBase.getName());
    }
}
