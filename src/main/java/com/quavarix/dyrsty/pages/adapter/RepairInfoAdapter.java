/*
 * Binds warranty records into item_project_warrant_list rows. Each row shows the name, a begin~end
 * period, a colored status, optional remarks, an attachment image grid and a footer combining the
 * adder and the add date. Rows are recycled, so every check sets the view's state in both
 * branches, and a row never keeps a visibility or color from its previous record.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectWarrantBean;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

public class RepairInfoAdapter extends BaseQuickAdapter<ProjectWarrantBean, BaseViewHolder> {
    public RepairInfoAdapter() {
        super(R.layout.item_project_warrant_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectWarrantBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_date, item.getBegin_time() + "~" + item.getEnd_time());

        TextView tvStatus = helper.getView(R.id.tv_status);
        tvStatus.setText(item.getStatus_name());
        // Only the exact status name 在保 gets the blue color. Any other name gets the light text
        // color.
        if (item.getStatus_name().equals("在保")) {
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_FF5296F4));
        } else {
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
        }

        if (!TextUtils.isEmpty(item.getDescription())) {
            // setGone with true shows the remarks view, and false hides it. Non-empty text shows
            // it; null or empty text hides it.
            helper.setGone(R.id.tv_remarks, true).setText(R.id.tv_remarks, item.getDescription());

        } else {
            helper.setGone(R.id.tv_remarks, false);

        }

        GridImageView gridImage = helper.getView(R.id.grid_image);
        // The 40dp offset is converted to pixels using the context's screen density.
        gridImage.setOffset(DensityUtil.dp2px(mContext, 40));
        // A has_attach value of 0 hides the grid. Any other value shows it and passes it the
        // attachment list.
        if (item.getHas_attach() == 0) {
            gridImage.setVisibility(View.GONE);
        } else {
            gridImage.setVisibility(View.VISIBLE);
            gridImage.setUrlList(item.getAttach_list());

        }

        // With no adder, the footer is only the add date. Otherwise it reads the adder, then " |
        // ", then the date.
        helper.setText(R.id.tv_info, TextUtils.isEmpty(item.getAdd_user()) ? item.getAdd_date() : item.getAdd_user() +" | "+ item.getAdd_date());
    }
}
