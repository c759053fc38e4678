/*
 * Binds stop-work records. Each row shows the added date as a timeline label, the begin~end range,
 * a day-count label, and the reason tags in a FlowTagLayout through a new StopFlowTagAdapter. The
 * site name is shown only in all-site mode.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.TagFlow.FlowTagLayout;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.StopRecordBean;

public class StopRecordAdapter extends BaseQuickAdapter<StopRecordBean, BaseViewHolder> {
    /**
     * Read on each bind; setAllSite triggers no refresh, so rows already shown change only when
     * they are rebound.
     */
    boolean isAllSite = false;

    public StopRecordAdapter() {
        super(R.layout.item_stop_record);
    }

    public void setAllSite(boolean allSite) {
        isAllSite = allSite;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StopRecordBean item) {
        // The day count adds one to the value from DateUtils.getDifferDay, so a difference of 2
        // shows 停工3天.
        baseViewHolder
                .setText(R.id.tv_time_line, DateUtils.getFormat(item.getAdd_date(),"yyyy年MM月dd日"))
                .setText(R.id.tv_date, DateUtils.getFormat(item.getBegin_date())+"~"+DateUtils.getFormat(item.getEnd_date()))
                .setText(R.id.tv_lable,"停工"+(DateUtils.getDifferDay(item.getBegin_date(),item.getEnd_date())+1)+"天");
        FlowTagLayout flowTagLayout = baseViewHolder.getView(R.id.flowtaglayout);
        flowTagLayout.setTagCheckedMode(4);
        // An empty reason list hides the tag layout. Otherwise a new tag adapter is attached first
        // and then filled, and the layout is bound this way on every bind.
        if (item.getType_name().size()==0) {
            flowTagLayout.setVisibility(View.GONE);
        } else {
            flowTagLayout.setVisibility(View.VISIBLE);
            StopFlowTagAdapter tagAdapter = new StopFlowTagAdapter(mContext);
            flowTagLayout.setAdapter(tagAdapter);
            tagAdapter.clearAndAddAll(item.getType_name());
        }
        TextView tvSiteName = baseViewHolder.getView(R.id.tv_site_name);
        // The name is shown only when all-site mode is on and the project name is non-empty.
        if (isAllSite && !TextUtils.isEmpty(item.getProject_name())) {
            tvSiteName.setVisibility(View.VISIBLE);
            tvSiteName.setText(item.getProject_name());
        } else {
            tvSiteName.setVisibility(View.GONE);
        }
        // Taps on the site name and on the tag layout leave the adapter as child clicks carrying
        // this row's position.
        baseViewHolder.addOnClickListener(R.id.tv_site_name);
        baseViewHolder.addOnClickListener(R.id.flowtaglayout);
    }
}
