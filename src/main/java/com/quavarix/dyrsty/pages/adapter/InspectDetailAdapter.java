/*
 * Binds inspection-item entries into list rows through BaseQuickAdapter: a name, a green or red
 * status icon, a photo grid and a divider line. When watermarked attachments exist, their
 * large-image paths are copied onto the matching entries of the regular attachment list, and that
 * list is then given to the grid. The divider visibility is decided first by row position and then
 * again by whether photos exist.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.InspectItemDiaryBean;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

import java.util.List;

public class InspectDetailAdapter extends BaseQuickAdapter<InspectItemDiaryBean, BaseViewHolder> {

    public InspectDetailAdapter() {
        super(R.layout.item_inspect_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectItemDiaryBean item) {
        int position = helper.getLayoutPosition();
        helper.setText(R.id.tv_name, item.getName());
        // getLayoutPosition is zero-based, so position + 1 equals the item count only on the last
        // row; for example, row 3 of 4 items.
        if (position + 1 == getItemCount()) {
            helper.getView(R.id.line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }
        ((ImageView) helper.getView(R.id.iv_status)).setImageResource(item.getStatus() == 10 ? R.mipmap.ic_check_green : R.mipmap.ic_uncheck_red);

        GridImageView mGridImage = helper.getView(R.id.grid_image);
        // Passes an 85 dp offset, converted to pixels for the current screen density, to the grid.
        mGridImage.setOffset(DensityUtil.dp2px(mContext, 85f));
        // The copy walks the watermarked list index by index, so the regular list needs at least
        // as many entries. It writes into the bean itself, so every rebind repeats the same
        // assignment.
        if(item.getAttach_water_content() != null&&item.getAttach_water_content().size() > 0){
            List<PhotoQualityBean> list = item.getAttach_content();
            for (int i = 0;i < item.getAttach_water_content().size();i++) {
                item.getAttach_content().get(i).setPath_big(item.getAttach_water_content().get(i).getPath_big());
            }
            mGridImage.setUrlList(list);
            mGridImage.setVisibility(View.VISIBLE);
            // Both branches set the line's visibility again. The value chosen above from the row
            // position is therefore replaced: hidden when photos exist, visible when they don't.
            helper.getView(R.id.line).setVisibility(View.INVISIBLE);
        } else{
            mGridImage.setVisibility(View.GONE);
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }
    }
}
