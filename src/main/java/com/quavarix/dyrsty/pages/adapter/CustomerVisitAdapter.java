/*
 * Binds CustomerVisit.ListBean records to item_customer_visit rows. Each row shows the date
 * formatted as year, month and day, the visitor's nickname, the visit content, and a satisfaction
 * icon whose label and colour come from the score. Attached images appear in a grid, which is
 * hidden when the attachment list is empty. That list must be non-null, since its size is read
 * directly.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.CustomerVisit;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

public class CustomerVisitAdapter extends BaseQuickAdapter<CustomerVisit.ListBean, BaseViewHolder> {
    public CustomerVisitAdapter() {
        super(R.layout.item_customer_visit);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerVisit.ListBean item) {


        // Stays empty when add_date is empty, so the date line is cleared rather than formatted.
        String add_date = "";
        if (!TextUtils.isEmpty(item.getAdd_date())) {
            add_date = DateUtils.getFormat(item.getAdd_date(), "yyyy年MM月dd日");
        }

        // Scores are even steps from 2 to 8 mapped to four levels. 0 clears icon and text; any
        // other value sets neither, so a recycled view keeps what it had.
        switch (item.getScore()) {
            // Setting a null drawable removes the icon completely. The text colour is not reset,
            // because the text is empty.
            case 0:
                helper.setImageDrawable(R.id.iv_item_customer_state, null)
                        .setText(R.id.tv_item_customer_state, "");
                break;
            // Scores 2 and 4 each get their own colour, while 6 and 8 share the same green and
            // differ only in icon and text.
            case 2:
                //不满意
                helper.setImageResource(R.id.iv_item_customer_state, R.mipmap.icon_emoji_dissatified_small)
                        .setText(R.id.tv_item_customer_state, "不满意")
                        .setTextColor(R.id.tv_item_customer_state, mContext.getResources().getColor(R.color.color_wjlabel_delay));
                break;
            case 4:
                //一般
                helper.setImageResource(R.id.iv_item_customer_state, R.mipmap.icon_emoji_general_satisfied_small)
                        .setText(R.id.tv_item_customer_state, "一般")
                        .setTextColor(R.id.tv_item_customer_state, mContext.getResources().getColor(R.color.colorPrimary));
                break;
            case 6:
                //满意
                helper.setImageResource(R.id.iv_item_customer_state, R.mipmap.icon_emoji_satisfied_small)
                        .setText(R.id.tv_item_customer_state, "满意")
                        .setTextColor(R.id.tv_item_customer_state, mContext.getResources().getColor(R.color.color_3CBD27));
                break;
            case 8:
                //很满意
                helper.setImageResource(R.id.iv_item_customer_state, R.mipmap.icon_emoji_very_satisfied_small)
                        .setText(R.id.tv_item_customer_state, "很满意")
                        .setTextColor(R.id.tv_item_customer_state, mContext.getResources().getColor(R.color.color_3CBD27));
                break;
        }


        helper.setText(R.id.tv_time_line, add_date)
                .setText(R.id.tv_item_customer_name, item.getVisit_user_nickname())
                .setText(R.id.tv_item_customer_content, item.getContent());

        GridImageView gridImageView = helper.getView(R.id.grid_image);
        gridImageView.setOffset(DensityUtil.dp2px(mContext, 95));
        // Example: an empty attachment list hides the grid and skips setUrlList, so URLs left on a
        // recycled view are not visible.
        if (item.getAttach_list().size() == 0) {
            gridImageView.setVisibility(View.GONE);
        } else {
            gridImageView.setVisibility(View.VISIBLE);
            gridImageView.setUrlList(item.getAttach_list());
        }

    }
}
