/*
 * Shows each Item's name in an item_filter row, with the check icon visible only when the item is
 * checked.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;

public class FilterAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    public FilterAdapter() {
        super(R.layout.item_filter);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        int adapterPosition = helper.getAdapterPosition();
        // In this adapter library setVisible switches between VISIBLE and INVISIBLE, so an
        // unchecked row keeps the icon's space and the names stay aligned.
        helper.setText(R.id.tv_item_filter_name,item.getName())
                .setVisible(R.id.iv_item_filter_icon,item.isCheck());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
