/*
 * Shows each supplier's name, with the contact and phone joined by a space. Taps on the call icon
 * are reported as child clicks with the row's position.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.SupplierBean;

public class SupplierAdapter extends BaseQuickAdapter<SupplierBean, BaseViewHolder> {
    public SupplierAdapter() {
        super(R.layout.item_supplier_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SupplierBean item) {
        baseViewHolder.setText(R.id.tv_supplier_name,item.getName());
        baseViewHolder.setText(R.id.tv_linkman,item.getLinkman()+" "+item.getPhone());
        baseViewHolder.addOnClickListener(R.id.iv_call_phone);
    }
}
