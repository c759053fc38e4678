/*
 * A form field that lets the user pick one or several of the string options given by the form
 * data, then reports the choice for validation and submission. The option list is backed by
 * FormCheckboxAdapter, which owns the selection. A second list, backed by
 * FormCheckboxValueAdapter, shows the chosen values when the field is read-only. setMutil should
 * be called before setElementData, because the "default" attribute and the stored value are parsed
 * as a JSON array only in multi mode and as one plain string otherwise. setCanEdit reads the
 * selection and isSetValue, so it belongs after the data is loaded.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;

import java.util.ArrayList;
import java.util.List;

public class FormCheckboxView extends LinearLayout {
    private FormCheckboxAdapter adapter;
    private boolean isMutil = false;
    /**
     * Becomes true once a stored value is loaded or the user taps an option. Only then does
     * read-only mode show the value list.
     */
    private boolean isSetValue = false;
    private TextView tv_title;
    private View iv_must_input;
    private RecyclerView recyclerView;
    private RecyclerView show_value_list;
    private FormCheckboxValueAdapter valueAdapter;
    /**
     * Set from the "required" attribute and stays false until that attribute says "1".
     */
    private boolean isMustInput;
    private String element_id;


    public FormCheckboxView(Context context) {
        super(context);
        init(context, null);

    }

    public FormCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormCheckboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.view_form_check_box, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_must_input = findViewById(R.id.iv_must_input);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        show_value_list = (RecyclerView) findViewById(R.id.show_value_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FormCheckboxAdapter();
        recyclerView.setAdapter(adapter);

        // Each tap toggles the tapped option's text in the adapter's selection.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {


                // Taking focus here pulls it away from any other focused field, such as a text
                // input, so that field's own focus handling runs.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                isSetValue = true;
                adapter.setSelected(adapter.getData().get(position));
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        show_value_list.setLayoutManager(manager);
        valueAdapter = new FormCheckboxValueAdapter();
        show_value_list.setAdapter(valueAdapter);
    }

    public void setCanEdit(Boolean canEdit) {
        if (canEdit) {
            show_value_list.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (isSetValue) {
                show_value_list.setVisibility(View.VISIBLE);
            } else {
                show_value_list.setVisibility(View.GONE);
            }
            // The read-only list gets the adapter's current selection, which is empty while no
            // options are loaded.
            valueAdapter.setNewData(adapter.getSelectedIds());
            recyclerView.setVisibility(View.GONE);
        }
        if (canEdit) {
            // Edit mode only ever shows the marker, when the field is required, and never hides it
            // here. Read-only mode always hides it.
            if (isMustInput) {
                iv_must_input.setVisibility(View.VISIBLE);
            }
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#333333"));
        } else {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#999999"));
            iv_must_input.setVisibility(View.GONE);
        }
    }

    public void setMutil(boolean isMutilSelect) {
        isMutil = isMutilSelect;
        adapter.setMutil(isMutilSelect);
    }

    public void setTitleText(String value) {
        tv_title.setText(value);
    }

    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr) {
        for (FormInfoBean.ElementBean.AttrBean attrBean : attr) {
            String attrName = attrBean.getName();
            switch (attrName) {
                // Only "0" and "1" change the required state; any other value leaves the marker
                // and the flag as they were.
                case "required":
                    String required = attrBean.getValue();
                    if ("0".equals(required)) {
                        iv_must_input.setVisibility(View.GONE);
                        isMustInput = false;
                    } else if ("1".equals(required)) {
                        iv_must_input.setVisibility(View.VISIBLE);
                        isMustInput = true;
                    }
                    break;
                case "default":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        // In multi mode the default is a JSON array of option strings, e.g.
                        // ["A","B"]. In single mode the whole value is one option, so "A" becomes
                        // ["A"].
                        if (isMutil) {
                            List<String> list = JsonConverter.parseListFromJsonString(attrBean.getValue(), String.class);
                            adapter.setSelectedIds(list);
                            valueAdapter.setNewData(list);
                        } else {
                            List<String> list = new ArrayList<>();
                            list.add(attrBean.getValue());
                            adapter.setSelectedIds(list);
                            valueAdapter.setNewData(list);
                        }
                    }
                    break;
                case "option":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        // Replaces the options with the parsed JSON array, and an empty attribute
                        // keeps the current ones. Attribute order does not matter for the
                        // selection, since the adapter keeps selected ids even before any options
                        // exist.
                        List<String> list = JsonConverter.parseListFromJsonString(attrBean.getValue(), String.class);
                        adapter.setNewData(list);
                    }
                    break;
            }
        }
    }

    public void setElementData(FormInfoBean.ElementBean elementBean) {
        tv_title.setText(elementBean.getLabel());
        element_id = elementBean.getId();
        setAttr(elementBean.getAttr());
        // Runs after setAttr, so a non-empty stored value replaces any default selection.
        if (!TextUtils.isEmpty(elementBean.getValue())) {
            isSetValue = true;
            if (isMutil) {
                List<String> list = JsonConverter.parseListFromJsonString(elementBean.getValue(), String.class);
                adapter.setSelectedIds(list);
                valueAdapter.setNewData(list);
            } else {
                List<String> list = new ArrayList<>();
                list.add(elementBean.getValue());
                adapter.setSelectedIds(list);
                valueAdapter.setNewData(list);
            }
        }
    }

    /**
     * Returns true, after showing a toast naming the title, only when the field is required and
     * nothing is selected.
     */
    public boolean getVerifyEmpty() {
        boolean isMustInput = this.isMustInput;
        boolean sizeEmpty = adapter.getSelectedIds().size() == 0;

        if (isMustInput && sizeEmpty) {
            ToastView.showAutoDismiss(getContext(), "请填写" + tv_title.getText().toString());
        }
        if (isMustInput && sizeEmpty) {
            return true;
        } else {
            return false;
        }
    }

    public FormSubmitBean getValue() {
        FormSubmitBean formSubmitBean = new FormSubmitBean();
        formSubmitBean.setElement_id(element_id);
        // Multi mode submits the selection as a JSON array string, e.g. ["A","B"]. Single mode
        // submits the first selected option, or "" when there is none.
        if (isMutil) {
            formSubmitBean.setValue(JsonConverter.toJsonString(adapter.getSelectedIds()));
        } else {
            if (adapter.getSelectedIds().size() > 0) {
                formSubmitBean.setValue("" + adapter.getSelectedIds().get(0));
            } else {
                formSubmitBean.setValue("");
            }

        }
        return formSubmitBean;
    }

}
