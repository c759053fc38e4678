/*
 * Binds each ProjectChange into an item_project_change row with project name, description and the
 * add date formatted as year-month-day. Cost and delay-period labels appear only when their value
 * is present and non-zero.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectChange;

public class ProjectChangeAdapter extends BaseQuickAdapter<ProjectChange, BaseViewHolder> {
    public ProjectChangeAdapter() {
        super(R.layout.item_project_change);
    }

    @Override
    protected void convert(BaseViewHolder helper,  ProjectChange item) {
        String timeText=DateUtils.getFormat(item.getAdd_date(),"yyyy年MM月dd日");
        helper.setText(R.id.tv_item_project_change_name,item.getProject_name())
        .setText(R.id.tv_item_project_change_content,item.getDescription())
        .setText(R.id.tv_time_line,timeText);
        // An empty or "0" cost hides the fee view with GONE. Otherwise the view is shown and the
        // cost follows the yuan sign, so "1500" gives "费用¥1500".
        if(TextUtils.isEmpty(item.getCost())||"0".equals(item.getCost())){
            helper.setGone(R.id.tv_item_project_change_money,false);
        }else{
            helper.setGone(R.id.tv_item_project_change_money,true)
            .setText(R.id.tv_item_project_change_money,String.format("费用¥%1$s",item.getCost()));
        }
        // Delay days follow the same rule: "3" renders "工期3天", while "" or "0" hides the view.
        // Both branches set visibility, so a recycled row never keeps an old state.
        if(TextUtils.isEmpty(item.getDelay_time())||"0".equals(item.getDelay_time())){
            helper.setGone(R.id.tv_item_project_change_period,false);
        }else{
            helper.setGone(R.id.tv_item_project_change_period,true)
                    .setText(R.id.tv_item_project_change_period,String.format("工期%1$s天",item.getDelay_time()));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
