/*
 * Binds ConstructionCalendarInfo sites to item_construction_calendar rows. Each row has a title
 * row with an optional status badge and a nested task list built by a new SiteCalendarItemAdapter.
 * The status lookup table is given at construction and can be replaced with setProjectStatus,
 * which redraws all rows. The date set through setSelectDate reaches only the nested adapters
 * created on later binds. When a site has more tasks than were delivered, a footer shows how many
 * remain and opens ProjectNodeActivity for that site.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ConstructionCalendarInfo;
import com.quavarix.dyrsty.pages.site.ProjectNodeActivity;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.ArrayList;
import java.util.List;

public class ConstructionCalendarAdapter extends BaseQuickAdapter<ConstructionCalendarInfo, BaseViewHolder> {

    private ClueConfig projectStatus;
    private String selectDate;
    public ConstructionCalendarAdapter(ClueConfig projectStatus) {
        super(R.layout.item_construction_calendar);
        this.projectStatus = projectStatus;
    }

    public void setProjectStatus(ClueConfig projectStatus) {
        this.projectStatus = projectStatus;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstructionCalendarInfo item) {

        WJSingleRowView singleRowView = helper.getView(R.id.wj_single_row_view);
        View empty  = helper.getView(R.id.fl_empty);
        singleRowView.setLeftText(item.getName());
        TextView rightText = singleRowView.getRightText();
        // Only status 40 gets a badge, named through projectStatus, or blank when the table is
        // null. Any other status clears the text and background so a recycled row loses an old
        // badge.
        if (item.getStatus()==40){
            rightText.setText(projectStatus == null ? "" : projectStatus.getNameById(item.getStatus()));
            rightText.setTextColor(mContext.getResources().getColor(R.color.color_FE6A28));
            rightText.setTextSize(12);
            rightText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_orange_ring_3));
        }else {
            rightText.setText("");
            rightText.setBackground(null);
        }

        RecyclerView recyclerView = helper.getView(R.id.rv_item_list);
        // A fresh layout manager and nested adapter are attached on every bind, so the nested list
        // is rebuilt from the item each time.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SiteCalendarItemAdapter siteCalendarItemAdapter = new SiteCalendarItemAdapter();
        siteCalendarItemAdapter.setSelectDate(selectDate);
        recyclerView.setAdapter(siteCalendarItemAdapter);


        List<ConstructionCalendarInfo.TaskListBean> taskList = new ArrayList<>();
        taskList.clear();

        taskList.addAll(item.getTask_list());
        // Example: a task_total of 7 with 5 listed tasks adds a footer that counts 2 more items.
        if (item.getTask_total() > item.getTask_list().size()) {
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_calendar, null);
            View ll_footer = footerView.findViewById(R.id.ll_footer_container);
            TextView tv_odd_num = ll_footer.findViewById(R.id.tv_odd_num);
            tv_odd_num.setText("还有" + (item.getTask_total()-item.getTask_list().size()) + "项");
            siteCalendarItemAdapter.setFooterView(footerView);
            ll_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProjectNodeActivity.startActivity(mContext, item.getId());
                }
            });
        }

        siteCalendarItemAdapter.setNewData(taskList);

        // An empty task list shows the fl_empty placeholder in place of the nested list.
        if (item.getTask_list().size() == 0) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        //保证正常点击 RecyclerView 的 item
        helper.addOnClickListener(R.id.wj_single_row_view);
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }
}
