/*
 * Binds material-arrival records into a timeline: a date, an optional project name, up to three
 * material names plus an ellipsis row when there are more, a photo count with a cover image, and a
 * top connector line that is hidden on the first entry. The project bean given to the constructor
 * decides whether the project name appears. Clicks on tv_info and iv_cover go to
 * BaseQuickAdapter's child-click listener.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.MaterialApproachBean;
import com.quavarix.dyrsty.bean.MaterialBean;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.utils.image.ImageManager;

public class MaterialApproachRecordAdapter extends BaseQuickAdapter<MaterialApproachBean, BaseViewHolder> {

    /**
     * When this is null or its id is 0 or below, each row shows its record's project name; an id
     * above 0 hides that name and its separator line.
     */
    private ProjectInfoBean siteBean;

    public MaterialApproachRecordAdapter(ProjectInfoBean siteBean) {
        super(R.layout.item_material_record);
        this.siteBean = siteBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialApproachBean item) {
        // The adapter position minus the header count is the record's index in getData(). It is
        // only used to find the first entry.
        int pos = helper.getAdapterPosition() - getHeaderLayoutCount();

        helper.setText(R.id.tv_date, DateUtils.getFormat(item.getAdd_date(), "yyyy年MM月dd日"));

        LinearLayout llList = helper.getView(R.id.ll_list);
        View llContainer = helper.getView(R.id.ll_container);
        // The name list is rebuilt on every bind. Clearing it first keeps names from piling up in
        // a reused holder.
        llList.removeAllViews();

        if (siteBean != null && siteBean.getId() > 0) {
            helper.setGone(R.id.view_line_1, false);
            helper.setGone(R.id.tv_info, false);
        } else {
            helper.setGone(R.id.view_line_1, true);
            helper.setGone(R.id.tv_info, true);
            helper.setText(R.id.tv_info, item.getProject_name());
        }

        // One to three materials are all listed. More than three list the first three and then a
        // "......" row, so 5 materials give 4 child views. None hides the whole container.
        if (item.getMaterial().size() > 0 && item.getMaterial().size() <= 3) {
            llContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.getMaterial().size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_text_view, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                // Each element is cast to MaterialBean, so getMaterial must hold only that type.
                tvName.setText(((MaterialBean) item.getMaterial().get(i)).getName());
                llList.addView(view);
            }
        } else if (item.getMaterial().size() > 3) {
            llContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_text_view, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText(((MaterialBean) item.getMaterial().get(i)).getName());
                llList.addView(view);
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_text_view, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("......");
            llList.addView(view);

        } else if (item.getMaterial().size() <= 0) {
            llContainer.setVisibility(View.GONE);
        }

        // The count text is set before the zero check. When the count is zero, both the count and
        // the cover are hidden.
        helper.setText(R.id.tv_num, "共" + item.getAttachment_num() + "张");

        if (item.getAttachment_num() == 0) {
            helper.setGone(R.id.tv_num, false);
            helper.setGone(R.id.iv_cover, false);
        } else {
            helper.setGone(R.id.tv_num, true);
            helper.setGone(R.id.iv_cover, true);
            ImageView imageView = helper.getView(R.id.iv_cover);
            // Only the first attachment's path becomes the cover, so a non-zero count needs at
            // least one entry in getAttachment.
            ImageManager.getInstance().showImage(mContext, ((PhotoQualityBean) item.getAttachment().get(0)).getFile_path(), imageView);
        }

        View view = helper.getView(R.id.iv_blue_ring);
        // The first record hides the top line and gives the ring 2 dp of top padding. Other
        // records reset the padding to zero so reused rows don't keep it.
        if (pos == 0) {
            helper.setGone(R.id.rl_top_line, false);
            view.setPadding(0, DensityUtil.dp2px(mContext, 2f), 0, 0);
        } else {
            helper.setGone(R.id.rl_top_line, true);
            view.setPadding(0, 0, 0, 0);
        }

        helper.addOnClickListener(R.id.tv_info);
        helper.addOnClickListener(R.id.iv_cover);
    }
}
