/*
 * Binds schedule rows of TaskBean into a list, picking one of four layouts from each bean's load
 * type: a regular task row, a single-day empty row, a multi-day empty range or a network-error
 * range. Every layout has a date header, and convert shows it only on the first row or when the
 * date differs from the row above. Headers therefore group correctly only when mData is in date
 * order. Regular rows combine completion styling, badges, executor avatars and a deadline line
 * that appears only for today.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.TaskBean;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.widget.WJLabel;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程表
 */
public class TodoListAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {

    /**
     * View type ids returned by the delegate below; the constructor pairs each with its own
     * layout.
     */
    private static final int TYPE_SINGLE_DAY_EMPTY = 1;
    private static final int TYPE_MORE_DAY_EMPTY = 2;
    private static final int TYPE_NET_ERROR = 3;
    private static final int TYPE_NORMAL = 4;

    public TodoListAdapter() {
        super(R.layout.item_todo_list);
        setMultiTypeDelegate(new MultiTypeDelegate<TaskBean>() {

            @Override
            protected int getItemType(TaskBean bean) {
                // Maps load type to a view type: 10 to the error row, 20 to single-day empty and
                // 30 to multi-day empty. Any other value falls through to TYPE_NORMAL.
                switch (bean.getLoadType()) {
                    case 10:
                        return TYPE_NET_ERROR;
                    case 20:
                        return TYPE_SINGLE_DAY_EMPTY;
                    case 30:
                        return TYPE_MORE_DAY_EMPTY;
                }
                return TYPE_NORMAL;
            }
        });
        // Each id that getItemType can return is registered here with the layout inflated for it.
        getMultiTypeDelegate().registerItemType(TYPE_SINGLE_DAY_EMPTY, R.layout.item_todo_list_single_empty)
                .registerItemType(TYPE_MORE_DAY_EMPTY, R.layout.item_todo_list_more_empty)
                .registerItemType(TYPE_NET_ERROR, R.layout.item_todo_list_error)
                .registerItemType(TYPE_NORMAL, R.layout.item_todo_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TaskBean bean) {
        // The layout position is used directly as an index into mData to reach the previous item's
        // date.
        int position = baseViewHolder.getLayoutPosition();
        View dateView = baseViewHolder.getView(R.id.ll_date);
        // The header shows on row 0 and on any row whose day differs from the row above. For
        // example, items dated Mon, Mon, Tue show headers on rows 0 and 2 and hide it on row 1.
        // Both branches set visibility because holders are recycled.
        if (position == 0) {
            dateView.setVisibility(View.VISIBLE);
        } else {
            String lastDate = mData.get(position - 1).getDate();
            if (!DateTimeUtils.isSameDayStamp(bean.getDate(), lastDate)) {
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
            }
        }

        switch (baseViewHolder.getItemViewType()) {
            case TYPE_NORMAL:
                baseViewHolder.setText(R.id.tv_select_day, DateTimeUtils.getChinaMonthAndDay(bean.getDate()));//选择日
                baseViewHolder.setText(R.id.tv_lunar_day, DateTimeUtils.getlunarWeek(bean.getDate()));//农历及星期
                WJLabel wjLabel = baseViewHolder.getView(R.id.wj_label);
                TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
                // This comparison is used below only to grey out unfinished tasks that lie in the
                // past (-1).
                int todayType = DateTimeUtils.compareToDay(bean.getDate());

                // Status 20 or is_close 1 draws the title grey with a strikethrough and hides the
                // deadline label.
                if (bean.getStatus() == 20 || bean.getIs_close() == 1) {
                    wjLabel.setVisibility(View.GONE);
                    tvTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                    tvTitle.setTextColor(Color.parseColor("#999999"));
                    // Re-enabled because setFlags above replaced every paint flag, including
                    // anti-aliasing.
                    tvTitle.getPaint().setAntiAlias(true);
                } else {//未完成
                    if (!TextUtils.isEmpty(bean.getPlan_end_date())) {
                        wjLabel.setVisibility(View.VISIBLE);
                        wjLabel.setUnifiedShow(bean.getPlan_end_date());
                    } else {
                        wjLabel.setVisibility(View.GONE);
                    }

                    // Clearing all flags removes a strikethrough left on a recycled view by an
                    // earlier closed task.
                    tvTitle.getPaint().setFlags(0);
                    if (todayType == -1) {//过去
                        tvTitle.setTextColor(Color.parseColor("#999999"));
                    } else {
                        tvTitle.setTextColor(Color.parseColor("#333333"));
                    }
                    tvTitle.getPaint().setAntiAlias(true);
                }


                // Task type 2 shows the tv_sheet badge and self_buy_flag 1 shows tv_by_self. Each
                // badge is set in both directions because recycled rows carry the previous row's
                // state.
                if (bean.getTask_type() == 2) {
                    baseViewHolder.getView(R.id.tv_sheet).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.tv_sheet).setVisibility(View.GONE);
                }
                if (bean.getSelf_buy_flag() == 1) {
                    baseViewHolder.getView(R.id.tv_by_self).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.tv_by_self).setVisibility(View.GONE);
                }

                //执行人头像
                PileLayout mPileLayout = baseViewHolder.getView(R.id.pl_item_work_complete_icon);
                // Executive user avatar URLs go to the pile layout. The list must be non-null
                // because initCopyUser iterates it.
                initCopyUser(bean.getExecutive_users(), mPileLayout);
                // The deadline line inside ll_container exists only for rows dated today; on every
                // other day it is hidden.
                if (DateTimeUtils.isToday(bean.getDate())) {//今天显示
                    baseViewHolder.getView(R.id.ll_container).setVisibility(View.VISIBLE);
                    String endDate = "";
                    // A day counter is built only for a task that has a start date, task type 1, a
                    // type other than 3 and status 10. It uses getDifferToDay plus one, so a
                    // difference of 2 yields the label for day 3.
                    if (!TextUtils.isEmpty(bean.getStart_date()) && bean.getTask_type() == 1
                            && bean.getType() != 3 && bean.getStatus() == 10) {
                        //任务的执行到哪天
                        endDate = "第" + (DateUtils.getDifferToDay(bean.getStart_date()) + 1) + "天";
                    }
                    // With a plan end date, the formatted end date and a deadline marker are put
                    // in front. They are joined to the counter by " | " when both exist, or stand
                    // alone when there is no counter.
                    if (!TextUtils.isEmpty(bean.getPlan_end_date())) {
                        if (!TextUtils.isEmpty(endDate)) {
                            endDate = DateUtils.getFormat(bean.getPlan_end_date(), "yyyy年MM月dd日")
                                    + " 截止 | " + endDate;
                        } else {
                            endDate = DateUtils.getFormat(bean.getPlan_end_date(), "yyyy年MM月dd日")
                                    + " 截止 ";
                        }
                    }
                    baseViewHolder.setText(R.id.tv_end_date, endDate);
                    // The container hides only when there is no deadline text and the deadline
                    // label is gone. Otherwise it stays visible.
                    if (TextUtils.isEmpty(endDate) && wjLabel.getVisibility() == View.GONE) {
                        baseViewHolder.getView(R.id.ll_container).setVisibility(View.GONE);
                    } else {
                        baseViewHolder.getView(R.id.ll_container).setVisibility(View.VISIBLE);
                    }
                } else {
                    baseViewHolder.getView(R.id.ll_container).setVisibility(View.GONE);
                }
                baseViewHolder.setText(R.id.tv_title, bean.getName())
                        .setText(R.id.tv_address, bean.getProject_name());
                break;

            case TYPE_SINGLE_DAY_EMPTY:
                // The single-day empty row shows the month and day followed directly by the lunar
                // date and weekday.
                baseViewHolder.setText(R.id.tv_date,
                        DateTimeUtils.getChinaMonthAndDay(bean.getDate()) + DateTimeUtils.getlunarWeek(bean.getDate()));
                break;

            case TYPE_MORE_DAY_EMPTY:
                // The multi-day empty row shows the span from getStarEmptyDate to getDate as one
                // "start ~ end" string.
                baseViewHolder.setText(R.id.tv_date, DateUtils.getFormat(bean.getStarEmptyDate()) + " ~ "
                        + DateUtils.getFormat(bean.getDate()));
                break;
            case TYPE_NET_ERROR:
                baseViewHolder.setText(R.id.tv_date, DateUtils.getFormat(bean.getStarEmptyDate()) + " ~ "
                        + DateUtils.getFormat(bean.getDate()));
                // The error row shows the same range and registers tv_empty as a child-click
                // target for the host's item-child click listener.
                baseViewHolder.addOnClickListener(R.id.tv_empty);
                break;
        }

    }

    /**
     * 画删除线
     */
    private void setStrikethrough(TextView tvContent) {
        // Wraps the current text in one StrikethroughSpan covering its full length. Unlike the
        // paint flag used in convert, this marks only the text set here.
        CharSequence temp = tvContent.getText();
        SpannableString spannableString = new SpannableString(temp);
        StrikethroughSpan span = new StrikethroughSpan();
        spannableString.setSpan(span, 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
    }

    /**
     * 填充图片数据
     */
    private void initCopyUser(List<String> stringList, PileLayout mPileLayout) {
        // Each URL becomes a UserBean with an empty nickname, because the pile layout takes user
        // beans. The list is passed on together with Constants.PILE_LAYOUT_NUM_LIST.
        List<UserBean> userList = new ArrayList<>();
        for (String str : stringList) {
            UserBean bean = new UserBean();
            bean.setAvatar_url(str);
            bean.setNickname("");
            userList.add(bean);
        }
        mPileLayout.setPileLayoutUserBean(userList, Constants.PILE_LAYOUT_NUM_LIST);
    }
}
