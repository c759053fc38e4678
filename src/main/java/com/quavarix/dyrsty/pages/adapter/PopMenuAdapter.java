/*
 * Shows filter options in a popup list, giving the checked option's name a highlight color and
 * every other option a dark gray.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FilterItem;

public class PopMenuAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
    public PopMenuAdapter() {
        super(R.layout.item_apply_source);
    }


    @Override
    protected void convert(BaseViewHolder helper, FilterItem item) {

        // Both branches set the color, so a reused row never keeps the checked color.
        if (item.isCheck()) {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#0488EC"));
        } else {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#333333"));
        }
        helper.setText(R.id.tv_name, item.getName());
    }
}
