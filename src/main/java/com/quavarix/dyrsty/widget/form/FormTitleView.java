/*
 * A display-only header for a form section, with a title and an optional subtitle. setElementData
 * shows the title only when the element's label is non-empty, keeps the element id, and then
 * applies the "newline" and "subhead" attributes.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;

import java.util.List;

/**
 * 描述 form表单标题栏
 */
public class FormTitleView extends LinearLayout {

    private TextView tv_title;
    private TextView tv_sub_title;
    private String element_id;

    public FormTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public FormTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_form_title, this);

        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    /**
     * "newline" value "0" forces the title onto one line and "1" lets it wrap; any other value
     * keeps the current setting. Unknown attribute names are skipped.
     */
    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr) {
        for (FormInfoBean.ElementBean.AttrBean attrBean : attr) {
            switch (attrBean.getName()) {
                case "newline":
                    if ("0".equals(attrBean.getValue())) {
                        tv_title.setSingleLine(true);
                    } else if ("1".equals(attrBean.getValue())) {
                        tv_title.setSingleLine(false);
                    }
                    break;
                case "subhead":
                    // The subtitle is only ever made visible here, never hidden, so an empty
                    // "subhead" leaves whatever visibility the layout or an earlier call gave it.
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        tv_sub_title.setVisibility(VISIBLE);
                        tv_sub_title.setText(attrBean.getValue());
                    }
                    break;
            }
        }
    }

    public void setElementData(FormInfoBean.ElementBean elementBean) {
        // An empty label removes the title from layout with GONE rather than leaving a blank line.
        if (!TextUtils.isEmpty(elementBean.getLabel())) {
            tv_title.setVisibility(VISIBLE);
            tv_title.setText(elementBean.getLabel());
        } else {
            tv_title.setVisibility(GONE);
        }

        element_id = elementBean.getId();
        List<FormInfoBean.ElementBean.AttrBean> attrsBeanList = elementBean.getAttr();
        setAttr(attrsBeanList);
    }

}
