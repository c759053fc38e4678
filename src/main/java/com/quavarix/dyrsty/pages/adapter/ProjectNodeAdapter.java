/*
 * Renders schedule nodes. A colored bar marks the node type, and the status name comes from one of
 * three ClueConfig lookups chosen by that type. The date line and the name style depend on the
 * status (0, 1 or 2). The configs may be null at construction and supplied later through
 * setNodeStatus, which rebinds all rows.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.widget.WJLabel;

public class ProjectNodeAdapter extends BaseQuickAdapter<ProjectNodeInfo, BaseViewHolder> {

    /**
     * Status-name lookup for type 1 nodes; projectNodeStatus serves type 2 and inspectNodeStatus
     * serves type 3.
     */
    private ClueConfig buildNodeStatus;
    private ClueConfig projectNodeStatus;
    private ClueConfig inspectNodeStatus;

    public ProjectNodeAdapter(ClueConfig buildNodeStatus, ClueConfig projectNodeStatus, ClueConfig inspectNodeStatus) {
        super(R.layout.item_project_node);
        this.buildNodeStatus = buildNodeStatus;
        this.projectNodeStatus = projectNodeStatus;
        this.inspectNodeStatus = inspectNodeStatus;
    }

    public void setNodeStatus(ClueConfig buildNodeStatus, ClueConfig projectNodeStatus, ClueConfig inspectNodeStatus) {
        this.buildNodeStatus = buildNodeStatus;
        this.projectNodeStatus = projectNodeStatus;
        this.inspectNodeStatus = inspectNodeStatus;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ProjectNodeInfo item) {
        View viewProjectNodeType = helper.getView(R.id.view_project_node_type);

        // Types 1 and 2 get their own colors; every other type, including 3, falls back to the
        // third color.
        if (item.getType() == 1) {
            viewProjectNodeType.setBackgroundResource(R.color.color_42A814);
        } else if (item.getType() == 2) {
            viewProjectNodeType.setBackgroundResource(R.color.color_7F91FE);
        } else
            viewProjectNodeType.setBackgroundResource(R.color.color_2FBFD5);

        switch (item.getType()) {
            case 1:
                // With a null config the status text is not set, so a recycled row keeps whatever
                // text it had before.
                if (buildNodeStatus!= null){
                    helper.setText(R.id.tv_project_node_status, buildNodeStatus.getNameById(item.getStatus()));
                }
                break;
            case 2:
                if (projectNodeStatus!=null){
                    helper.setText(R.id.tv_project_node_status, projectNodeStatus.getNameById(item.getStatus()));
                }
                break;
            case 3:
                if (inspectNodeStatus!=null) {
                    helper.setText(R.id.tv_project_node_status, inspectNodeStatus.getNameById(item.getStatus()));
                }
                break;
            default:
                break;
        }


        // Status 1 shows the label in the primary color, 2 hides it, and 0 shows it in the light
        // color. Any other status leaves the visibility and color from the previous bind.
        if (item.getStatus() == 1) {
            helper.setGone(R.id.tv_project_node_status, true);
            helper.setTextColor(R.id.tv_project_node_status, mContext.getResources().getColor(R.color.colorPrimary));
        } else if (item.getStatus() == 2) {
            helper.setGone(R.id.tv_project_node_status, false);
            helper.setTextColor(R.id.tv_project_node_status, mContext.getResources().getColor(R.color.color_transparent));
        } else if (item.getStatus() == 0) {
            helper.setGone(R.id.tv_project_node_status, true);
            helper.setTextColor(R.id.tv_project_node_status, mContext.getResources().getColor(R.color.color_text_light));
        }
        TextView tvTimeDate = (TextView) helper.getView(R.id.tv_project_node_info);
        WJLabel tvOverdue = (WJLabel) helper.getView(R.id.wj_overdue_days);
        TextView nodeName = (TextView) helper.getView(R.id.tv_project_node_name);
        nodeName.setText(item.getName());
        switch (item.getStatus()) {
            case 0:
                // Clearing the paint flags removes the strike-through a recycled status 2 row may
                // still carry; invalidate redraws the text without it.
                nodeName.getPaint().setFlags(0);
                nodeName.invalidate();
                nodeName.setTextColor(mContext.getResources().getColor(R.color.color_text_deep));
                tvOverdue.setVisibility(View.VISIBLE);
                // The overdue label works from the planned end date, and the info line shows that
                // date's month and day followed by the deadline word.
                tvOverdue.setUnifiedShow(item.getPlan_end_date());
                tvTimeDate.setText(DateTimeUtils.getTydyMonthAndDay(item.getPlan_end_date()) + "截止");
                break;
            case 1:
                nodeName.getPaint().setFlags(0);
                nodeName.invalidate();
                nodeName.setTextColor(mContext.getResources().getColor(R.color.color_text_deep));
                // The day counter adds one to DateUtils.getDifferToDay(start_date), so a
                // difference of 0 prints as day 1 and a difference of 4 as day 5.
                int overdueDay = DateUtils.getDifferToDay(item.getStart_date());
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setUnifiedShow(item.getPlan_end_date());
                tvTimeDate.setText(DateTimeUtils.getTydyMonthAndDay(item.getPlan_end_date()) + "截止 | 第" + (overdueDay + 1) + "天");
                break;
            case 2:
                nodeName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                nodeName.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
                tvOverdue.setVisibility(View.GONE);
                // The sign of the end-versus-plan difference picks the wording: 0 is on time,
                // positive is early and negative is overdue. Math.abs drops the sign for display,
                // so -3 reads as overdue by 3 days.
                int betweenDay = DateUtils.getDifferDay(item.getEnd_date(), item.getPlan_end_date());
                if (betweenDay == 0) {
                    tvTimeDate.setText(DateTimeUtils.getTydyMonthAndDay(item.getEnd_date()) + "完成 " + " | 按期完成");
                } else if (betweenDay > 0) {
                    tvTimeDate.setText(DateTimeUtils.getTydyMonthAndDay(item.getEnd_date()) + "完成 " + " | 提前" + Math.abs(betweenDay) + "天完成");
                } else
                    tvTimeDate.setText(DateTimeUtils.getTydyMonthAndDay(item.getEnd_date()) + "完成 " + " | 逾期" + Math.abs(betweenDay) + "天完成");
                break;
            default:
                break;
        }
    }
}
