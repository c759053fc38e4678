/*
 * Binds template rows with their name and description, and reflects item.isSelect() both in the
 * container's selected state and in the visibility of the check icon.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends BaseQuickAdapter<TemplateBean, BaseViewHolder> {
    public TemplateAdapter() {
        super(R.layout.item_template);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TemplateBean item) {
        baseViewHolder.setText(R.id.tv_templet_name, item.getName());
        List<String> chips = new ArrayList<>();
        //标签显示
        baseViewHolder.setText(R.id.tv_templet_info, item.getDes());
        //item选择态
        RelativeLayout rlContainer = baseViewHolder.getView(R.id.rl_container);
        // Selection comes only from the item's flag, so changing a choice means updating the item
        // and then rebinding its row.
        rlContainer.setSelected(item.isSelect());
        ImageView ivSelected = baseViewHolder.getView(R.id.iv_selected);
        ivSelected.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
    }
}
