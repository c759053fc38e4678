/*
 * A two-option status switch built from two radio buttons in one radio group. It records which
 * option is checked as a number, 1 for the first button and 2 for the second, and returns that
 * number from getNodeStatus. Each change is also passed to an optional OnCheckStatusListener. The
 * caller sets both button titles and the listener in a single call to setOnCheckStatusListener.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavarix.dyrsty.R;

/**
 * 状态切换组件
 */
public class WJSelectStatusBtn extends LinearLayout {

    private RadioButton rb_1;
    private RadioButton rb_2;
    private OnCheckStatusListener mListener;
    /**
     * Holds 1 or 2 after init. Both init and the change listener assign only these two values.
     */
    private int node_status;//节点状态

    public WJSelectStatusBtn(Context context) {
        this(context, null);
    }

    public WJSelectStatusBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_wj_select_statue, this, true);
        rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
        rb_2 = (RadioButton) view.findViewById(R.id.rb_2);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_contanier);
        // node_status starts from the layout's initial check: 1 when rb_1 starts checked,
        // otherwise 2. The change listener keeps it current afterwards.
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_1) {
            node_status = 1;
        } else {
            node_status = 2;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves both the status and the listener untouched. One
                // example is -1, which a RadioGroup reports when its check is cleared.
                switch (checkedId) {
                    case R.id.rb_1:
                        node_status = 1;
                        // The listener is optional. Without one, node_status is still kept
                        // current.
                        if (mListener != null)
                            mListener.onCheckLeftItem();
                        break;
                    case R.id.rb_2:
                        node_status = 2;
                        if (mListener != null)
                            mListener.onCheckRightItem();
                        break;
                }
            }
        });
    }

    /**
     * Returns the last value set by init or by the change listener. It does not query the radio
     * group again.
     */
    public int getNodeStatus() {//获取状态
        return node_status;
    }

    public interface OnCheckStatusListener {
        void onCheckLeftItem();
        void onCheckRightItem();
    }

    /**
     * Titles and listener are always set together. Passing null as the listener stops the
     * callbacks but keeps status tracking working.
     */
    public void setOnCheckStatusListener(String title1, String title2, OnCheckStatusListener listener) {
        rb_1.setText(title1);
        rb_2.setText(title2);
        mListener = listener;
    }
}
