/*
 * Binds Workform tasks to item_work_complete rows: a dynamic count, a finished-of-total counter, a
 * pile of executor avatars, the name, an optional deadline and a state label. Status 20 or a
 * closed flag greys the name and strikes it through. The label shows the closed text for closed
 * tasks. It shows a confirm prompt when every executor is done, the login user added the task and
 * the status is 1. Otherwise the label is invisible. setLoginUserId should be called before rows
 * are bound, because the confirm check parses that id.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.bean.Workform;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJLabel;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.util.ArrayList;
import java.util.List;

public class CompleteAdapter extends BaseQuickAdapter<Workform, BaseViewHolder> {

    private String loginUserId;

    public CompleteAdapter() {
        super(R.layout.item_work_complete);
    }

    @Override
    protected void convert(BaseViewHolder helper, Workform item) {
        helper.setText(R.id.tv_item_work_complete_dynamic, item.getTask_process_num() + "条动态")
                .setText(R.id.tv_item_work_complete_message, item.getUser_finish_num() + "/" + item.getUser_num() + "完成");

        PileLayout pileLayout = helper.getView(R.id.pl_item_work_complete_icon);
        List<UserBean> list = new ArrayList<>();
        // Turns each executive user into a UserBean that holds only an avatar URL and a nickname,
        // the element type that setPileLayoutUserBean takes; new_executive_users must be non-null
        // for this loop.
        for (Workform.ExecutiveUsersBean executiveUsersBean : item.getNew_executive_users()) {
            UserBean userBean = new UserBean();
            userBean.setAvatar_url(executiveUsersBean.getAvatar_url());
            userBean.setNickname(executiveUsersBean.getNickname());
            list.add(userBean);
        }

        pileLayout.setPileLayoutUserBean(list, Constants.PILE_LAYOUT_NUM_LIST);


        WJLabel wjLabel = helper.getView(R.id.wjl_workbench_site_tag);

        TextView textView = helper.getView(R.id.tv_item_work_complete_name);

        // The name is set before the strikethrough step because setStrikethrough reads the current
        // text back from the view.
        textView.setText(item.getName());
        if (!TextUtils.isEmpty(item.getPlan_end_date())) {
            helper.setGone(R.id.tv_item_work_complete_date, true).setText(R.id.tv_item_work_complete_date, DateUtils.getYMD(item.getPlan_end_date()) + "截止");
        } else {
            helper.setGone(R.id.tv_item_work_complete_date, false);
        }


        if (item.getStatus() == 20 || item.getIs_close() == 1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            setStrikethrough(textView);
        } else {
            // Open tasks reset to the deep colour. The name was set as a plain String above, so a
            // recycled row also loses any earlier strikethrough.
            textView.setTextColor(mContext.getResources().getColor(R.color.color_text_deep));
        }

        if (item.getIs_close() == 1) {
            //已关闭
            wjLabel.setVisibility(View.VISIBLE);
            wjLabel.setTextAndColor("已关闭", R.color.color_text_light, 7);
        } else {
            // Integer.parseInt throws on a null or non-numeric loginUserId. Because &&
            // short-circuits, it is reached only when the finished count equals the user count.
            if (item.getUser_num() == item.getUser_finish_num()
                    && item.getAdd_user() == Integer.parseInt(loginUserId)
                    && item.getStatus() == 1) {
                //请确认
                wjLabel.setVisibility(View.VISIBLE);
                wjLabel.setTextAndColor("请确认", R.color.colorPrimary, 7);

            } else {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                wjLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }


    /**
     * 中划线
     */

    private void setStrikethrough(TextView textView) {
        // Wraps the whole current text in one StrikethroughSpan running from 0 to its length; an
        // empty text gives a zero-length span.
        CharSequence listTitle = textView.getText();
        SpannableString sp = new SpannableString(listTitle);
        StrikethroughSpan ss = new StrikethroughSpan();
        sp.setSpan(ss, 0, listTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
