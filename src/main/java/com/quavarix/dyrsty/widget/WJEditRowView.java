/*
 * Builds a configurable form row from layout attributes: a label, an optional left icon, a
 * required mark, an editable or read-only text field, an optional unit label and a right arrow.
 * All appearance is applied once in init; afterwards callers change only editability, input type,
 * text and selection. Text-change events on the field pass to one replaceable
 * OnTextWatcherListener, and a single click listener can be shared by the arrow and the field.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.callback.OnTextWatcherListener;

/**
 * 后跟Et的自定义控件
 */
public class WJEditRowView extends RelativeLayout {
    private CustomEditTextView etInfoContent;
    private ImageView ivArrowRight;
    private OnTextWatcherListener editorListener;

    public WJEditRowView(Context context) {
        this(context, null);
    }

    public WJEditRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_row_view, this, true);
        TextView tvInfoName = (TextView) view.findViewById(R.id.tv_info_name);
        ImageView ivMustInput = (ImageView) view.findViewById(R.id.iv_must_input);
        etInfoContent = (CustomEditTextView) view.findViewById(R.id.et_info_content);
        ivArrowRight = (ImageView) view.findViewById(R.id.iv_arrow_right);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        ImageView ivIconLeft = (ImageView) view.findViewById(R.id.iv_left_icon);

        // Values are read by position in the WJEditRowView styleable, so each index must match
        // that styleable's attribute order; defaults cover absent attributes, e.g. no color gives
        // color_text_deep and no arrow resource gives arrow_right.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WJEditRowView);
        String tvInfoNameStr = ta.getString(4);
        int iconLeftId = ta.getResourceId(5, 0);
        boolean showMustInput = ta.getBoolean(6, false);
        boolean showRightArrow = ta.getBoolean(0, false);
        boolean canEdit = ta.getBoolean(3, false);
        String hintStr = ta.getString(1);
        boolean isShowUnit = ta.getBoolean(9, false);
        // An absent input type yields 0, which is passed unchanged to setInputType below.
        int inputType = ta.getInteger(2, 0);
        int etContentColor = ta.getColor(10,
                context.getResources().getColor(R.color.color_text_deep));
        int arrowId = ta.getResourceId(7, R.mipmap.arrow_right);
        String unitStr = ta.getString(8);
        ta.recycle();

        tvInfoName.setText(tvInfoNameStr);
        ivMustInput.setVisibility(showMustInput ? View.VISIBLE : View.GONE);
        // One flag drives both editability and cursor visibility, so a read-only row shows no
        // cursor.
        etInfoContent.setEnable(canEdit);
        etInfoContent.setCursorVisible(canEdit);
        etInfoContent.setHint(hintStr);
        etInfoContent.setInputType(inputType);
        etInfoContent.setTextColor(etContentColor);
        tvUnit.setVisibility(isShowUnit ? VISIBLE : GONE);
        ivArrowRight.setImageResource(arrowId);

        tvUnit.setVisibility(isShowUnit ? View.VISIBLE : View.GONE);
        tvUnit.setText(unitStr);

        // A resource id of 0 means no icon was given, so the icon view is hidden instead of
        // loading resource 0.
        if (iconLeftId == 0) {
            ivIconLeft.setVisibility(GONE);
        } else {
            ivIconLeft.setVisibility(VISIBLE);
            ivIconLeft.setImageResource(iconLeftId);
        }

        if (arrowId == 0) {
            ivArrowRight.setVisibility(GONE);
        } else {
            ivArrowRight.setVisibility(VISIBLE);
            ivArrowRight.setImageResource(arrowId);
        }

        // The boolean flag has the last word on arrow visibility: with it false the arrow stays
        // hidden whatever image resource was loaded above.
        ivArrowRight.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);

        // The listener field is read at each event, so a listener set later, or replaced, takes
        // effect at once, and text set through setEtInfoContent also reaches it.
        etInfoContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (editorListener != null) {
                    editorListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editorListener != null) {
                    editorListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editorListener != null) {
                    editorListener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * 右点击事件
     */
    public void setRightClickListener(OnClickListener l) {
        // A null listener is ignored rather than clearing an earlier one; a non-null one goes on
        // both the arrow and the field so tapping either runs the same handler.
        if (ivArrowRight != null && l != null) {
            ivArrowRight.setOnClickListener(l);
        }
        if (etInfoContent != null && l != null) {
            etInfoContent.setOnClickListener(l);
        }
    }

    public void setEtEnabled(boolean enable) {
        etInfoContent.setEnable(enable);
    }

    public String getInfoContent() {
        return etInfoContent.getText().toString();
    }

    public void setEtInfoContent(String content) {
        // Null content keeps whatever text is already shown instead of clearing it.
        if (content != null) {
            etInfoContent.setText(content);
        }
    }

    public void setInputType(int type) {
        etInfoContent.setInputType(type);
    }

    public void setSelection(int index) {
        etInfoContent.setSelection(index);
    }

    public void setOnTextWatcherListener(OnTextWatcherListener textWatcherListener) {
        this.editorListener = textWatcherListener;
    }
}
