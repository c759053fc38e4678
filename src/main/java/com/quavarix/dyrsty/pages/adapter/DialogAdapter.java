/*
 * Shows each MoreBean's item name in an item_dynamic_more row; nothing else from the item is
 * bound.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.MoreBean;

public class DialogAdapter extends BaseQuickAdapter<MoreBean, BaseViewHolder> {

/**
 * This field hides the base adapter's own mContext and holds the context passed to the
 * constructor.
 */
private Context mContext;

public DialogAdapter(Context context){
        super(R.layout.item_dynamic_more);
        this.mContext = context;
        }

@Override
protected void convert(BaseViewHolder helper, MoreBean item) {
        TextView textView = helper.getView(R.id.tv_item);
        textView.setText(item.getItemName());
}

}
