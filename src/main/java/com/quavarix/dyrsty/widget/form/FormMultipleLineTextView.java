/*
 * A multi-line text form field whose title behaves like a floating label: large when there is no
 * text, small and grey once text is present, and blue while the input has focus. Tapping anywhere
 * on the field reveals and focuses the input and opens the soft keyboard. When the input loses
 * focus, changeFocusView picks the resting layout from the hint and the text. setCanEdit has to
 * run before the input can gain focus, because the focus listener unboxes isEdit. setElementData
 * loads the label, attributes and stored text, and getVerifyEmpty and getValue read the text back.
 */
package com.quavarix.dyrsty.widget.form;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.FormSubmitBean;
import com.quavarix.dyrsty.utils.KeyBoardUtils;

import java.util.List;

public class FormMultipleLineTextView extends LinearLayout {
    private TextView tv_title;
    private EditText et_value;
    private View iv_must_input;

    private boolean isMustInput = false;
    private LinearLayout ll_container;
    /**
     * Boxed, so it stays null until setCanEdit assigns it.
     */
    private Boolean isEdit;
    private String element_id;


    public FormMultipleLineTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FormMultipleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormMultipleLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.view_form_multiple_text, this);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_value = (EditText) findViewById(R.id.et_value);
        iv_must_input = findViewById(R.id.iv_must_input);


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap forces the small grey title and a visible input before focusing,
                // whatever layout changeFocusView left in place.
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv_title.setTextColor(Color.parseColor("#999999"));

                et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                et_value.setTextColor(Color.parseColor("#333333"));
                et_value.setVisibility(VISIBLE);


                et_value.setFocusable(true);
                et_value.setFocusableInTouchMode(true);
                et_value.requestFocus();

                KeyBoardUtils.showSoftInputFromWindow(et_value);
                // Places the cursor after the last character, e.g. at 3 for "abc", and at 0 when
                // the text is empty.
                if (TextUtils.isEmpty(et_value.getText().toString())) {
                    et_value.setSelection(0);
                } else {
                    et_value.setSelection(et_value.getText().toString().length());
                }
            }
        });


        et_value.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // In read-only mode, focus changes leave the styling untouched.
                if (!isEdit) {
                    return;
                }

                if (hasFocus) {
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    // While the input has focus, the title turns blue at 12dp regardless of its
                    // content.
                    tv_title.setTextColor(Color.parseColor("#3396FB"));

                    et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    et_value.setTextColor(Color.parseColor("#333333"));
                } else {
                    changeFocusView();
                }
            }
        });

    }

    public void setCanEdit(Boolean canEdit) {
        isEdit = canEdit;
        // Disabling both the container and the input stops taps from opening the keyboard and
        // stops typing in read-only mode.
        setEnabled(canEdit);
        et_value.setEnabled(canEdit);
        if (canEdit) {
            if (isMustInput) {
                iv_must_input.setVisibility(View.VISIBLE);
            }
            // Edit mode starts from the resting layout for the current hint and text.
            changeFocusView();
        } else {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#999999"));

            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            et_value.setTextColor(Color.parseColor("#333333"));

            // An empty read-only field hides the input, leaving only the title.
            if (TextUtils.isEmpty(et_value.getText().toString())) {
                et_value.setVisibility(GONE);
            }
            iv_must_input.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three layouts from the hint and the text, and exactly one block runs. With no
     * hint and no text, only an 18dp title shows. With a hint but no text, an 18dp title shows
     * over the hint at 12dp. With any text, a 12dp grey title shows over 18dp text.
     */
    public void changeFocusView() {

        // The hint may be null, so it is turned into a string only when present.
        String hint = et_value.getHint() == null ? null : et_value.getHint().toString();
        if (TextUtils.isEmpty(hint) && TextUtils.isEmpty(et_value.getText().toString())) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_title.setTextColor(Color.parseColor("#333333"));

            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            et_value.setTextColor(Color.parseColor("#333333"));
            et_value.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(hint) && TextUtils.isEmpty(et_value.getText().toString())) {

            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_title.setTextColor(Color.parseColor("#333333"));

            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            et_value.setTextColor(Color.parseColor("#333333"));
            et_value.setVisibility(VISIBLE);
        }


        if (!TextUtils.isEmpty(et_value.getText().toString())) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_title.setTextColor(Color.parseColor("#999999"));

            et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            et_value.setTextColor(Color.parseColor("#333333"));
            et_value.setVisibility(VISIBLE);
        }
    }


    public void setTitleText(String value) {
        tv_title.setText(value);
    }

    public void setValueText(String value) {
        et_value.setText(value);
    }

    public String getValueText() {
        return et_value.getText().toString();
    }

    private void setAttr(List<FormInfoBean.ElementBean.AttrBean> attr) {
        for (FormInfoBean.ElementBean.AttrBean attrBean : attr) {
            String attrName = attrBean.getName();
            switch (attrName) {
                case "required":
                    String required = attrBean.getValue();
                    // Only "0" and "1" change the required state; other values leave it as it was.
                    if ("0".equals(required)) {
                        iv_must_input.setVisibility(View.GONE);
                        isMustInput = false;
                    } else if ("1".equals(required)) {
                        iv_must_input.setVisibility(View.VISIBLE);
                        isMustInput = true;
                    }
                    break;
                case "value":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        et_value.setText(attrBean.getValue());
                    }
                    break;
                case "placeholder":
                    if (!TextUtils.isEmpty(attrBean.getValue())) {
                        et_value.setHint(attrBean.getValue());
                    }
                    break;
                case "limit":
                    // A digits-only limit sets both the width in ems and a maximum length, e.g.
                    // "200" stops input at 200 characters. setFilters replaces any filters set
                    // before.
                    if (!TextUtils.isEmpty(attrBean.getValue()) && TextUtils.isDigitsOnly(attrBean.getValue())) {
                        int limit = Integer.parseInt(attrBean.getValue());
                        et_value.setEms(limit);
                        et_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
                    }
                    break;
            }
        }
    }

    public void setElementData(FormInfoBean.ElementBean elementBean) {
        tv_title.setText(elementBean.getLabel());
        element_id = elementBean.getId();
        setAttr(elementBean.getAttr());
        // A non-empty stored value overwrites any "value" attribute; an empty one keeps it.
        if (!TextUtils.isEmpty(elementBean.getValue())) {
            et_value.setText(elementBean.getValue());
        }
    }

    /**
     * Returns true, after a toast naming the title, only when the field is required and the text
     * is empty. It reads the isMustInput flag rather than the marker's visibility.
     */
    public boolean getVerifyEmpty() {
        boolean isMustInput = this.isMustInput;
        boolean valueEmpty = TextUtils.isEmpty(et_value.getText().toString());

        if (isMustInput && valueEmpty) {
            ToastView.showAutoDismiss(getContext(), "请填写" + tv_title.getText().toString());
        }
        if (isMustInput && valueEmpty) {
            return true;
        } else {
            return false;
        }
    }

    public FormSubmitBean getValue() {
        FormSubmitBean formSubmitBean = new FormSubmitBean();
        formSubmitBean.setElement_id(element_id);
        // Submits the raw text, with no trimming, or "" when it is empty.
        formSubmitBean.setValue(et_value.getText().toString());
        return formSubmitBean;
    }
}
