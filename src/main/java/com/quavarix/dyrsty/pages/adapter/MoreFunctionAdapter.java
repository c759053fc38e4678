/*
 * Shows function buttons as equal-width cells. Each item's label and icon come from PermSpUtil
 * lookups keyed by the button identifier, with the item's name also passed to the label lookup.
 * Each cell's width is set to one fifth of the screen width.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.AppUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;

public class MoreFunctionAdapter extends BaseQuickAdapter<PageButtonBean.ButtonListBean, BaseViewHolder> {

    public MoreFunctionAdapter() {
        super(R.layout.item_more_function);
    }

    @Override
    protected void convert(BaseViewHolder holder, PageButtonBean.ButtonListBean item) {
        int pos = holder.getAdapterPosition() - getHeaderLayoutCount();
        TextView tvItem = holder.getView(R.id.tv_item);
        tvItem.setText(PermSpUtil.getButtonName(item.getIdentifier(),item.getName()));
        ImageView iv_function = holder.getView(R.id.iv_function);
        iv_function.setImageResource(PermSpUtil.getResId(item.getIdentifier()));

        // 每行显示五个功能项
        LinearLayout ll_item_parent = holder.getView(R.id.ll_item_container);
        ViewGroup.LayoutParams layoutParams = ll_item_parent.getLayoutParams();
        // Integer division drops the remainder; for example, a 1080 px screen gives 216 px cells.
        layoutParams.width = AppUtils.getScreenWidth(mContext) / 5;
        // Setting the params back on the view applies the changed width.
        ll_item_parent.setLayoutParams(layoutParams);
    }
}
