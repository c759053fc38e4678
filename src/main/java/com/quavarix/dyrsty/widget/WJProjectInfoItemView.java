/*
 * Row for project details that pairs an aligned title with a content text. Both texts start from
 * XML attributes and can be replaced later through the setters.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

/**
 * 功能：项目详情中信息列表
 */

public class WJProjectInfoItemView extends LinearLayout {
    private AlignmentTextView tvName;
    private TextView tvNameContent;

    public WJProjectInfoItemView(Context context) {
        this(context, null);
    }

    public WJProjectInfoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_project_info_header_item, this, true);
        tvName = (AlignmentTextView) view.findViewById(R.id.tv_name);
        tvNameContent = (TextView) view.findViewById(R.id.tv_name_content);
        // Title is read from index 1 and content from index 0 of the WJProjectInfoItemView
        // styleable, so they depend on the order of that generated array. A missing attribute
        // yields null, which shows as empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WJProjectInfoItemView);
        String title = a.getString(1);
        String content = a.getString(0);
        a.recycle();
        tvName.setText(title);
        tvNameContent.setText(content);
    }

    /**
     * Overrides the XML content; calling it again replaces the text.
     */
    public void setContentText(String content) {
        tvNameContent.setText(content);
    }

    public void setTitleText(String title) {
        tvName.setText(title);
    }
}
