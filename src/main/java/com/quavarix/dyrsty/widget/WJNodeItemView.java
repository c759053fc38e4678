/*
 * Row for a task node that shows its name, a deadline line, a status text and an overdue label.
 * The overdue label's first visibility comes from an XML boolean and can be changed later. The
 * setters work on their own and can be called in any order after construction. The deadline line
 * adds a day count only for nodes created today with status 10.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.DateTimeUtils;

/**
 * 功能：节点任务item视图
 */

public class WJNodeItemView extends RelativeLayout {
    private TextView tvNodeName;
    private TextView tvNodeStatus;
    private TextView tvProjectNodeInfo;
    private WJLabel wjOverdueDays;

    /**
     * With no AttributeSet, init still reads the styleable, so the overdue label falls back to the
     * false default and starts hidden.
     */
    public WJNodeItemView(Context context) {
        super(context);
        init(context, null);
    }

    public WJNodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.wj_item_task_node, this, true);
        tvNodeName = (TextView) view.findViewById(R.id.tv_project_node_name);
        tvProjectNodeInfo = (TextView) view.findViewById(R.id.tv_project_node_info);
        wjOverdueDays = (WJLabel) view.findViewById(R.id.wj_overdue_days);
        tvNodeStatus = (TextView) view.findViewById(R.id.tv_project_node_status);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WJNodeItemView);
        // Index 0 is the first attribute of the WJNodeItemView styleable; when it is unset, the
        // default false hides the label.
        boolean overdueVisible = typedArray.getBoolean(0, false);
        wjOverdueDays.setVisibility(overdueVisible ? View.VISIBLE : View.GONE);
        typedArray.recycle();
    }

    public void setTvNodeName(String name) {
        tvNodeName.setText(name);
    }

    /**
     * day is computed from planEndTime on every call but is used only in the first branch. For
     * example, with day 2 the text is endTime + "截止 | 第3天", because day is shown one-based.
     */
    public void setTvProjectNodeInfo(String endTime, String planEndTime, String taskCreateDate, int status) {
        int day = DateUtils.getDifferToDay(planEndTime);
        String projectNodeInfoStr;
        // 今天创建且状态为10时额外显示第几天
        if (DateTimeUtils.isToday(taskCreateDate) && status == 10) {
            projectNodeInfoStr = endTime + "截止 | " + "第" + (day + 1) + "天";
        } else {
            projectNodeInfoStr = endTime + "截止";
        }
        tvProjectNodeInfo.setText(projectNodeInfoStr);
    }


    /**
     * setFlags replaces every paint flag, so antialiasing is turned on again afterwards. Flag 0
     * gives the deep text colour; any non-zero flag gives the light colour.
     */
    public void setTvNodeNameFlag(int flag) {
        tvNodeName.getPaint().setFlags(flag);
        tvNodeName.getPaint().setAntiAlias(true);
        if (flag == 0) {
            tvNodeName.setTextColor(getContext().getResources().getColor(R.color.color_text_deep));
        } else {
            tvNodeName.setTextColor(getContext().getResources().getColor(R.color.color_text_light));
        }
    }

    public void setStatusVisible(boolean visible) {
        tvNodeStatus.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setWjOverdueDaysVisible(boolean visible) {
        wjOverdueDays.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only the text goes through WJLabel.setUnifiedShow; visibility is set separately with
     * setWjOverdueDaysVisible.
     */
    public void setWjOverdueDaysText(String txt) {
        wjOverdueDays.setUnifiedShow(txt);
    }
}
