package com.quavarix.dyrsty.widget.form;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;

/**
 * Read-only list of the options chosen in a FormCheckboxView, one row per option text.
 */
public class FormCheckboxValueAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FormCheckboxValueAdapter() {
        super(R.layout.widget_form_checkbox_value);
    }

    @Override
    protected void convert(BaseViewHolder holder, String value) {
        holder.setText(R.id.widget_form_value, value);
    }
}
