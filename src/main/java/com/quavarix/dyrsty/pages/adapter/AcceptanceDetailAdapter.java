/*
 * Binds one invited person per row of an acceptance detail list. Each row gets a WJUserHeadImage
 * with avatar, name and formatted handling date, a marker for external people, and a colored text
 * label chosen from the person's status code.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AcceptanceInfo;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

public class AcceptanceDetailAdapter extends BaseQuickAdapter<AcceptanceInfo.InviteUsersBean, BaseViewHolder> {


    public AcceptanceDetailAdapter() {
        super(R.layout.item_change_detail);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AcceptanceInfo.InviteUsersBean item) {

        //人员信息
        WJUserHeadImage intervenePerson = baseViewHolder.getView(R.id.wjuh_item_change_detail);
        intervenePerson.setSubTitleTextColor(mContext.getResources().getColor(R.color.color_text_light));
        // Stays empty when no deal date is given, so DateUtils.getReaderDate is only called with a
        // non-empty value.
        String dealDate = "";
        if (!TextUtils.isEmpty(item.getDeal_date())) {
            dealDate = DateUtils.getReaderDate(item.getDeal_date());
        }
        // The third argument is passed as an empty string, and the fourth carries the formatted
        // date.
        intervenePerson.setUserInfo(item.getAvatar_url(), item.getName(),
                "", dealDate);
        // Only the value 1 shows the external marker; any other value hides it, which also resets
        // rows whose views are recycled.
        if (1 == item.getIs_external()) {
            intervenePerson.setOwer(View.VISIBLE);
        } else {
            intervenePerson.setOwer(View.GONE);
        }

        //状态处理
        switch (item.getStatus()) {
            case 0:
                baseViewHolder.setText(R.id.tv_item_change_detail_state, "未读")
                        .setTextColor(R.id.tv_item_change_detail_state, mContext.getResources().getColor(R.color.colorPrimary));
                break;
            case 10:
                baseViewHolder.setText(R.id.tv_item_change_detail_state, "已读")
                        .setTextColor(R.id.tv_item_change_detail_state, mContext.getResources().getColor(R.color.color_text_light));
                break;
            // Status 20 and any unlisted code share this branch and clear the label; 0, 10, 30 and
            // 40 each set both the text and a color.
            case 20:
            default:
                baseViewHolder.setText(R.id.tv_item_change_detail_state, "");
                break;
            case 30:
                baseViewHolder.setText(R.id.tv_item_change_detail_state, "确认参加")
                        .setTextColor(R.id.tv_item_change_detail_state, mContext.getResources().getColor(R.color.color_3CBD27));
                break;
            case 40:
                baseViewHolder.setText(R.id.tv_item_change_detail_state, "不参加")
                        .setTextColor(R.id.tv_item_change_detail_state, mContext.getResources().getColor(R.color.color_FE6012));
                break;
        }


    }

    /**
     * Only delegates to BaseQuickAdapter, which calls convert for each bound row.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

}
