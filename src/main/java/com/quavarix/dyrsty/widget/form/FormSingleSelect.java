/*
 * A form field that lets the user pick one string from a bottom-sheet list, showing the pick in a
 * description text under the title. The host calls setElementData to load the label, the element
 * id and the "default", "option" and "required" attributes, then setCanEdit to apply the enabled
 * or read-only look, which reads the required and has-value flags set earlier. Tapping the row
 * opens the dialog, and its item listener writes the chosen text into the description view.
 * getVerifyEmpty and getValue both read that description text, so whatever it shows is what is
 * checked and submitted.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 form表单下拉框
 */
public class FormSingleSelect extends LinearLayout {

    /**
     * Built once in init and reused for every tap, so the same instance is shown and dismissed
     * repeatedly.
     */
    private WJDialogFragmentBottomList dialogBottomList;
    /**
     * Backing list handed to the dialog in init; setAttr refills it in place rather than replacing
     * the reference.
     */
    private List<String> dialogContents = new ArrayList<>();
    /**
     * Set by a dialog pick or a non-empty element value; setCanEdit uses it to decide whether the
     * description stays visible.
     */
    private boolean isSetValue = false;

    private boolean isMustInput;

    private TextView tv_title;
    private TextView tv_des;
    private View iv_must_input;
    private View iv_arrow;
    private String element_id;
    private boolean isMutil;

    public FormSingleSelect(Context context) {
        super(context);
        init(context, null);
    }

    public FormSingleSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormSingleSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The click listener casts the context to AppBaseActivity to reach its fragment manager, so
     * this view expects to be inflated inside that activity type.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_form_single_select, this);

        tv_title = findViewById(R.id.tv_title);
        tv_des = findViewById(R.id.tv_des);
        iv_must_input = findViewById(R.id.iv_must_input);
        iv_arrow = findViewById(R.id.iv_arrow);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBottomList.show(((AppBaseActivity) context).getSupportFragmentManager(),
                        "dialog");
            }
        });

        dialogBottomList = new WJDialogFragmentBottomList();
        dialogBottomList.setConfigItems(dialogContents);

        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList
                .OnSelectItemListener() {
            @Override
            public void onClick(int position) {
                // Positions index dialogContents directly; with options ["A","B"] the list is [A,
                // B, cancel], so position 2 leaves the description untouched and only dismisses.
                if (!"取消".equals(dialogContents.get(position))) {
                    isSetValue = true;
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText(dialogContents.get(position));
                }
                dialogBottomList.dismiss();
            }
        });

    }

    /**
     * Call after setElementData, since this reads isMustInput and isSetValue that setElementData
     * fills in; disabling the view also stops taps from opening the dialog.
     */
    public void setCanEdit(Boolean canEdit) {
        setEnabled(canEdit);
        if (canEdit) {
            if (isMustInput) {
                iv_must_input.setVisibility(View.VISIBLE);
            }
            iv_arrow.setVisibility(View.VISIBLE);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#333333"));
        } else {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#999999"));
            iv_must_input.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);
        }

        // A "default" attribute alone shows text but does not set isSetValue, so this branch hides
        // it again unless a pick or element value set the flag.
        if (isSetValue) {
            tv_des.setVisibility(View.VISIBLE);
        } else {
            tv_des.setVisibility(View.GONE);
        }
    }

    public void setMutil(boolean mutil) {
        isMutil = mutil;
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    /**
     * Attribute names other than the three handled here are ignored; for "required", values other
     * than "0" and "1" leave the current marker and flag unchanged.
     */
    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr) {
        for (FormInfoBean.ElementBean.AttrBean attrBean : attr) {
            switch (attrBean.getName()) {
                case "default":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        tv_des.setVisibility(VISIBLE);
                        tv_des.setText(attrBean.getValue() + "");
                    }
                    break;
                case "option":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        String optionString = attrBean.getValue();
                        // The option value is a JSON array of strings, for example ["A","B"].
                        List<String> contents = JsonConverter.parseListFromJsonString(optionString,
                                String.class);
                        dialogContents.clear();
                        dialogContents.addAll(contents);
                        // last entry closes the dialog without selecting
                        dialogContents.add("取消");
                    }
                    break;
                case "required":
                    if ("0".equals(attrBean.getValue())) {
                        iv_must_input.setVisibility(GONE);
                        isMustInput = false;
                    } else if ("1".equals(attrBean.getValue())) {
                        iv_must_input.setVisibility(VISIBLE);
                        isMustInput = true;
                    }
                    break;
            }
        }
    }

    public void setElementData(FormInfoBean.ElementBean elementBean) {
        tv_title.setText(elementBean.getLabel());
        element_id = elementBean.getId();
        List<FormInfoBean.ElementBean.AttrBean> attrsBeanList = elementBean.getAttr();
        setAttr(attrsBeanList);
        // An element value overwrites any "default" text applied in setAttr just above, because
        // setAttr runs first.
        if (!TextUtils.isEmpty(elementBean.getValue())) {
            isSetValue = true;
            tv_des.setText(elementBean.getValue() + "");
        }
    }

    /**
     * Returns true only when the field is required and the description text is empty, showing a
     * toast built from a fixed prefix and the title in that case.
     */
    public boolean getVerifyEmpty() {
        boolean isMust = isMustInput;
        boolean isEmpty = TextUtils.isEmpty(tv_des.getText().toString());
        if (isMust && isEmpty) {
            ToastView.showAutoDismiss(getContext(), "请填写" + tv_title.getText().toString());
        }
        return isMust && isEmpty;
    }

    /**
     * Submits the displayed description text under the id from setElementData; before that call
     * the id is null.
     */
    public FormSubmitBean getValue() {
        FormSubmitBean submit = new FormSubmitBean();
        submit.setElement_id(element_id);
        submit.setValue(tv_des.getText().toString());
        return submit;
    }
}
