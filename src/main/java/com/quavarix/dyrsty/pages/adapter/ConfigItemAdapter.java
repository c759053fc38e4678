/*
 * Shows a list of plain strings in item_config_item rows and shows the view_space spacer only
 * under the last row.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;

public class ConfigItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ConfigItemAdapter() {
        super(R.layout.item_config_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name,item);
        // The layout position is compared with the data size minus one. With three items only
        // position 2 shows the spacer, and a recycled row hides it again.
        int position = helper.getLayoutPosition();
        if (position==getData().size()-1){
            helper.getView(R.id.view_space).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.view_space).setVisibility(View.GONE);
        }
    }
}
