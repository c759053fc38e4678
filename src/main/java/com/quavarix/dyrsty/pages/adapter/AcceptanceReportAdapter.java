/*
 * Binds acceptance report rows: the item's add date formatted two ways, its name, and a project
 * name label. The label is shown only when the adapter was built without a positive project id.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Acceptance;
import com.quavarix.dyrsty.utils.DateTimeUtils;

public class AcceptanceReportAdapter extends BaseQuickAdapter<Acceptance,
        BaseViewHolder> {

    private int projectId;

    public AcceptanceReportAdapter(int pId) {
        super(R.layout.item_acceptance_report);
        projectId = pId;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Acceptance item) {
        // The same add date feeds both the timeline label, in a fixed Chinese date pattern, and
        // the title's day and week text.
        String time = DateUtils.getFormat(item.getAdd_date(), "yyyy年MM月dd日");
        String titleTime = DateTimeUtils.getDayAndWeek(item.getAdd_date());
        //登陆小区 不显示小区信息
        if (projectId>0) {
            // In BaseViewHolder.setGone, false means GONE, so with a positive projectId the
            // divider and the project label disappear.
            baseViewHolder.setGone(R.id.v_app_line, false);
            baseViewHolder.setGone(R.id.tv_item_acceptance_report_site, false);
        } else {
            baseViewHolder.setGone(R.id.v_app_line, true);
            baseViewHolder.setGone(R.id.tv_item_acceptance_report_site, true);
            baseViewHolder.setText(R.id.tv_item_acceptance_report_site, item.getProject_name());
        }
        baseViewHolder.setText(R.id.tv_item_acceptance_report_time, titleTime)
                .setText(R.id.tv_item_acceptance_report_content, item.getName())
                .setText(R.id.tv_time_line, time);

        // Taps on the project label reach the adapter's child-click listener, which receives the
        // row position.
        baseViewHolder.addOnClickListener(R.id.tv_item_acceptance_report_site);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

}
