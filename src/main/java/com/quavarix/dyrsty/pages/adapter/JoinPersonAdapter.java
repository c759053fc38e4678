/*
 * Lists the people assigned to a task through BaseQuickAdapter, showing an avatar, a name, an
 * optional role, a divider and a status label. Status codes 1, 10 and 20 map to three labels and
 * colors. Any other code shows empty text in a transparent color.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.TaskInfo;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

public class JoinPersonAdapter extends BaseQuickAdapter<TaskInfo.ExecutiveUsersBean, BaseViewHolder> {
    public JoinPersonAdapter() {
        super(R.layout.item_select_person_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskInfo.ExecutiveUsersBean item) {
        // The layout's selection tick is always hidden in this list.
        helper.setGone(R.id.iv_selected, false);

        WJUserHeadImage wjUserHeadImage = helper.getView(R.id.wj_user_head_image);
        // The role is wrapped in full-width parentheses, and only when it is non-empty.
        wjUserHeadImage.setUserInfo(item.getAvatar_url(), item.getNickname(),
                TextUtils.isEmpty(item.getPosition()) ? "" : "（" + item.getPosition() + "）", "");
        View dividerView = helper.getView(R.id.view_divider);
        // Uses the raw adapter position without subtracting headers. The divider hides when that
        // position equals size - 1; for example, position 4 with 5 items.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        TextView textView = helper.getView(R.id.tv_staus);
        textView.setVisibility(View.VISIBLE);
        switch (item.getStatus()) {
            case 1:
                textView.setText("未开始");
                textView.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
                break;
            case 10:
                textView.setText("执行中");
                textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                break;
            case 20:
                textView.setText("已完成");
                textView.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                break;

            // Unknown codes blank the text and make it transparent, so a reused row shows no old
            // status.
            default:
                textView.setText("");
                textView.setTextColor(mContext.getResources().getColor(R.color.color_transparent));
                break;
        }

    }
}
