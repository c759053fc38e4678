/*
 * Binds the tasks of one construction-calendar day into WJNodeItemView rows. Each row shows the
 * task name, its status info, the overdue days from the planned end date, and a strike-through
 * once finished. A click opens a detail screen chosen by task type and type. setSelectDate should
 * be called before rows are bound, since every bind passes the stored day to the view.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.Paint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ConstructionCalendarInfo;
import com.quavarix.dyrsty.pages.site.ProjectNodeDetailActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceNodeDetailActivity;
import com.quavarix.dyrsty.pages.workform.WorkFormDetailActivity;
import com.quavarix.dyrsty.widget.WJNodeItemView;

/**
 * 日程详情item
 */

public class SiteCalendarItemAdapter extends BaseQuickAdapter <ConstructionCalendarInfo.TaskListBean, BaseViewHolder> {

    /**
     * Day picked in the calendar. It is null until setSelectDate runs, and is passed to each row
     * as is.
     */
    private String selectDate;

    public SiteCalendarItemAdapter() {
        super(R.layout.item_site_calendar);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ConstructionCalendarInfo.TaskListBean item) {

        if (item == null) {
            return;
        }

        WJNodeItemView view = helper.getView(R.id.wj_item_view);

        //节点名称
        view.setTvNodeName(item.getName());

        //节点状态
        view.setTvProjectNodeInfo(DateUtils.getFormat(item.getPlan_end_date(), "yyyy年MM月dd日"),
                item.getStart_date(), selectDate, item.getStatus());

        //显示逾期天数
        view.setWjOverdueDaysVisible(true);
        //节点状态显示/隐藏
        view.setStatusVisible(false);
        // 逾期天数+逾期日期
        view.setWjOverdueDaysText(item.getPlan_end_date());

        // 如果已经完成 删除线
        if (item.getStatus() == 20) {
            // The else branch clears the flag, so a recycled row that last held a finished task
            // loses its strike-through.
            view.setTvNodeNameFlag(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view.setTvNodeNameFlag(0);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Task type 1 is routed by type: 3 opens acceptance detail, and 1 or 2 opens node
                // detail with refer_id turned into a String. Task type 2 opens the report by task
                // id. Any other combination ignores the click.
                if (item.getTask_type() == 1){
                    if (item.getType() == 3){
                        AcceptanceNodeDetailActivity.startActivity(mContext, item.getBusiness_obj_id(), item.getRefer_id());
                    }else if (item.getType() == 2 || item.getType() == 1) {
                        // 节点
                        ProjectNodeDetailActivity.startActivity(mContext, item.getBusiness_obj_id(),""+ item.getRefer_id());
                    }
                }else if (item.getTask_type() == 2) {
                    // 日报
                    WorkFormDetailActivity.startActivity(mContext, item.getId());
                }
            }
        });

    }

    /**
     * Rows already on screen are not refreshed; the new day applies on their next bind.
     */
    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }
}
