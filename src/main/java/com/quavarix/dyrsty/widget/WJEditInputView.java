/*
 * Builds a compound label-and-input row: inflation attaches a title, a required-mark icon and an
 * EditText to this layout, and styled attributes set the title, the mark's visibility and the hint
 * once at construction. Text-change events from the EditText pass to one replaceable
 * OnTextWatcherListener, and focus listeners reach both the container and the EditText. Callers
 * read and write the value only through the content and selection methods.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.callback.OnTextWatcherListener;

/**
 * 编辑器View { label:val }
 */
public class WJEditInputView extends RelativeLayout {
    private EditText etContent;
    private OnTextWatcherListener onTextWatcherListener;

    public WJEditInputView(Context context) {
        // Delegates with null attributes, so the title and hint get no attribute values and the
        // required mark takes its false default.
        this(context, null);
    }

    public WJEditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_wj_edit_input_view, this, true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageView ivMustInput = (ImageView) view.findViewById(R.id.iv_must_input);
        etContent = (EditText) view.findViewById(R.id.et_content);
        // Attributes are read by position in the WJEditInputView styleable, so these indices must
        // follow that styleable's declared order; each value is copied into a local before
        // recycle.
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.WJEditInputView, 0, 0);
        String tTitle = ta.getString(1);
        boolean showMustInput = ta.getBoolean(2, false);
        String tHint = ta.getString(0);
        ta.recycle();

        tvTitle.setText(tTitle);
        ivMustInput.setVisibility(showMustInput ? VISIBLE : GONE);
        etContent.setHint(tHint);
        // The watcher reads the listener field on every event, so a listener set or replaced after
        // construction still receives changes, including those caused by setContent; with no
        // listener, events are dropped.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onTextWatcherListener != null) {
                    onTextWatcherListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextWatcherListener != null) {
                    onTextWatcherListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextWatcherListener != null) {
                    onTextWatcherListener.afterTextChanged(s);
                }
            }
        });
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Registering on both views means the listener fires for focus changes of either the
        // container or the EditText, with that view as the first argument.
        super.setOnFocusChangeListener(l);
        etContent.setOnFocusChangeListener(l);
    }

    public void setContent(String contentStr) {
        etContent.setText(contentStr);
    }

    public void setSelection(int index) {
        etContent.setSelection(index);
    }

    public String getContent() {
        // Returns an empty string rather than null when the EditText has no Editable.
        return etContent.getText() != null ? etContent.getText().toString() : "";
    }

    public void setOnTextWatcherListener(OnTextWatcherListener onTextWatcherListener) {
        this.onTextWatcherListener = onTextWatcherListener;
    }
}
