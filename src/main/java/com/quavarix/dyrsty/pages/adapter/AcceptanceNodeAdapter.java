/*
 * Draws acceptance nodes as a numbered vertical timeline. Each row gets its number, its name and a
 * result icon chosen from its status code. Failed nodes also get a grid of attached photos, whose
 * enlarged paths are first copied in from a second list.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AcceptanceNode;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

import java.util.List;

/**
 * 工程/材料验收节点adapter
 */
public class AcceptanceNodeAdapter extends BaseQuickAdapter<AcceptanceNode, BaseViewHolder> {

    public AcceptanceNodeAdapter() {
        super(R.layout.item_acceptance_node);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AcceptanceNode item) {
        // Layout position 1 is treated as the top of the timeline, so its upper connector line is
        // hidden.
        if (helper.getLayoutPosition() == 1) {
            helper.getView(R.id.view_line_top).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.view_line_top).setVisibility(View.VISIBLE);
        }

        // The number shown is the holder's adapter position, so it counts any header rows placed
        // ahead of the items.
        helper.setText(R.id.view_point, String.valueOf(helper.getAdapterPosition()))
                .setText(R.id.tv_item_acceptance_node_content, item.getName());

        // Code 10 shows a green check, 20 a red cross, and any other code the not-yet-accepted
        // icon.
        if (item.getStatus() == 10) {
            helper.setImageResource(R.id.iv_rl_item_acceptance_node_check, R.mipmap.ic_check_green);
        } else if (item.getStatus() == 20) {
            helper.setImageResource(R.id.iv_rl_item_acceptance_node_check, R.mipmap.ic_uncheck_red);
        } else {
            helper.setImageResource(R.id.iv_rl_item_acceptance_node_check, R.mipmap.icon_un_yanshou);
        }

        GridImageView gridImageView = (GridImageView) helper.getView(R.id.tv_item_acceptance_node_grid_image);
        gridImageView
                .setOffset(DensityUtil.dp2px(mContext, 95));

        List<PhotoQualityBean> smallList = item.getAttach_content();       //列表缩略图
        List<PhotoQualityBean> bigList = item.getAttach_water_content();   //放大图
        // Pairs the two lists by index, so smallList must hold at least as many entries as bigList
        // or get(i) throws IndexOutOfBoundsException. Running again on every bind writes the same
        // paths again.
        if (smallList != null && bigList != null && bigList.size() > 0) {
            for (int i = 0; i < bigList.size(); i++) {
                smallList.get(i).setPath_big(bigList.get(i).getPath_big());
            }
        }
        // Photos show only for status 20 with a non-empty list; every other row hides the grid, so
        // a recycled row never keeps old images visible.
        if (smallList != null && smallList.size() > 0 && item.getStatus() == 20) {
            gridImageView.setVisibility(View.VISIBLE);
            gridImageView.setUrlList(smallList);

        } else {
            gridImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

}
