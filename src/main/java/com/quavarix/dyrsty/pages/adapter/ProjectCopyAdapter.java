/*
 * Renders ProjectCopyBean items as selectable project rows in item_select_project, showing name,
 * address and planned duration in days, with the tag view hidden; the highlight comes from each
 * bean's own select flag.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectCopyBean;

/**
 * 项目选择
 */

public class ProjectCopyAdapter extends BaseQuickAdapter<ProjectCopyBean,BaseViewHolder> {

    private String projecct_id;

    public ProjectCopyAdapter() {
        super(R.layout.item_select_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectCopyBean item) {
        helper.setText(R.id.tv_workbench_site_name,item.getName())
        .setText(R.id.tv_workbench_site_address,item.getAddress()).setGone(R.id.tv_workbench_site_tag,false);
        // The container's selected state follows item.isSelect(), so changing the highlight means
        // updating the bean and rebinding the row.
        helper.getView(R.id.fl_container).setSelected(item.isSelect());
        helper.setText(R.id.tv_distance,"工期"+item.getPlan_duration()+"天");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void setSelectId(String id){
        projecct_id=id;
    }
}
