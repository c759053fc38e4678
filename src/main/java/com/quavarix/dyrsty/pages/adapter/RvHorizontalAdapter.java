/*
 * Draws a horizontal row of named tabs. The tab at the stored position gets the blue color and a
 * visible indicator; the rest get the light color and a hidden indicator.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;

public class RvHorizontalAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    /**
     * Data index of the highlighted tab. It starts at 0, so the first tab is highlighted until
     * setPoisition is called.
     */
    private int mPosition;
    private Context context;

    public RvHorizontalAdapter(Context context) {
        super(R.layout.layout_rv_horizontal_adapter);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper.setText(R.id.tv_tab_name, item.getName());
        //先默认位置0选中
        if (mPosition == helper.getAdapterPosition()-getHeaderLayoutCount()) {
            helper.setTextColor(R.id.tv_tab_name,context.getResources().getColor(R.color.color_FF5296F4));
            helper.setVisible(R.id.view_indicator,true);
        } else {
            helper.setTextColor(R.id.tv_tab_name,context.getResources().getColor(R.color.color_text_light));
            helper.setVisible(R.id.view_indicator,false);
        }
    }

    /**
     * Every row is rebound, because both the previously highlighted tab and the new one must
     * redraw.
     */
    public void setPoisition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }


}
