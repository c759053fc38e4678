/*
 * Draws the node timeline on a site's detail page. Each row shows a node name, a status icon and a
 * label picked by status. Status 1 shows a progress label and highlights name and label in the
 * primary colour. Status 2 shows the actual end date. Status 0, and any other value, shows the
 * planned start date.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.IndexNodeInfo;
import com.quavarix.dyrsty.utils.DateTimeUtils;

/**
 * 工地详情节点示意图
 * status 0-未开始 1-进行中 2-已完成
 */

public class SiteIndexNodeAdapter extends BaseQuickAdapter<IndexNodeInfo, BaseViewHolder> {

    public SiteIndexNodeAdapter() {
        super(R.layout.item_site_detail_node);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexNodeInfo item) {

        TextView tv_node_name = helper.getView(R.id.tv_node_name);
        TextView tv_node_date = helper.getView(R.id.tv_node_date);
        ImageView iv_node_icon = helper.getView(R.id.iv_node_icon);

        tv_node_name.setText(item.getName());
        // The name colour is reset on every bind because only the in-progress branch overrides it.
        // A recycled row would otherwise keep the primary colour.
        tv_node_name.setTextColor(mContext.getResources().getColor(R.color.color_text_deep));

        int status = item.getStatus();

        if (status == 0) {
            // 未开始
            iv_node_icon.setImageResource(R.mipmap.ic_no_start);
            // Not-started nodes show their planned start date, formatted by DateTimeUtils.
            tv_node_date.setText(DateTimeUtils.getTydyMonthAndDay(item.getPlan_start_date()));
            tv_node_date.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
        } else if (status == 1) {
            // 进行中
            tv_node_name.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            iv_node_icon.setImageResource(R.mipmap.ic_ing);
            tv_node_date.setText("进行中");
            tv_node_date.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else if (status == 2) {
            // 已完成
            iv_node_icon.setImageResource(R.mipmap.ic_finished);
            // Finished nodes show the actual end date rather than the planned one.
            tv_node_date.setText(DateTimeUtils.getTydyMonthAndDay(item.getEnd_date()));
            tv_node_date.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
        } else {
            // 其他状态未开始
            iv_node_icon.setImageResource(R.mipmap.ic_no_start);
            // Unknown status values are drawn exactly like status 0.
            tv_node_date.setText(DateTimeUtils.getTydyMonthAndDay(item.getPlan_start_date()));
            tv_node_date.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
        }
    }
}
