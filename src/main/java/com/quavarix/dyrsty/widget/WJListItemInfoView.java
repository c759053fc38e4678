/*
 * Shows a name text and an info text from an inflated layout. setNameAndInfo fills both and
 * collapses whichever value is null or empty, so no blank row is left showing.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

/**
 * 功能：带标题和内容的列表Item
 */

public class WJListItemInfoView extends LinearLayout {
    private TextView tvItemName;
    private TextView tvItemInfo;

    public WJListItemInfoView(Context context){
        this(context,null);
    }

    public WJListItemInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        // Inflating with attachToRoot set to true adds the layout's views to this LinearLayout, so
        // the returned view is this instance and both lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_info, this, true);
        tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        tvItemInfo = (TextView) view.findViewById(R.id.tv_item_info);
    }

    /**
     * Each text is set only when it is non-empty. A null or "" value hides that TextView as GONE
     * and leaves its earlier text in place, unseen.
     */
    public void setNameAndInfo(String name,String info){
        if (!TextUtils.isEmpty(name)){
            tvItemName.setVisibility(VISIBLE);
            tvItemName.setText(name);
        }else {
            tvItemName.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(info)){
            tvItemInfo.setVisibility(VISIBLE);
            tvItemInfo.setText(info);
        }else {
            tvItemInfo.setVisibility(GONE);
        }
    }
}
