/*
 * Binds client follow-up leads into rows: a name line with a partly masked phone number, an info
 * line joining the community and the source with " | ", the next follow-up date, and a deal tag.
 * Clicks on the call button go to BaseQuickAdapter's child-click listener.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueFollow;
import com.quavarix.dyrsty.widget.WJListItemInfoView;

import java.util.ArrayList;

/**
 * 我的客户
 */
public class MyCLientAdapter extends BaseQuickAdapter<ClueFollow, BaseViewHolder> {


    public MyCLientAdapter() {
        super(R.layout.item_clue_follow);
    }


    @Override
    protected void convert(BaseViewHolder helper, ClueFollow item) {
        WJListItemInfoView wjListItemInfoView = helper.getView(R.id.list_item);
        // Only non-empty parts are added, so the joined text never has a stray separator; with
        // only a source, the line is just that source.
        ArrayList<String> otherInfo = new ArrayList<>();

        String address = item.getCommunity();
        if (!TextUtils.isEmpty(address)) {

            otherInfo.add(address);
        }

        String str_market_channel = item.getSource_name();
        if (!TextUtils.isEmpty(str_market_channel)) {
            otherInfo.add(str_market_channel);
        }
        String infoStr = TextUtils.join(" | ", otherInfo);
        if (TextUtils.isEmpty(item.getPhone())) {
            wjListItemInfoView.setNameAndInfo(item.getName(), infoStr);
        } else {
            String phone = item.getPhone();
            // 隐藏手机号中间四位
            String hideThePhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            wjListItemInfoView.setNameAndInfo(item.getName() + "(" + hideThePhone + ")", infoStr);
        }

        // Without a next date, the follow-up field is cleared for this row.
        if (!TextUtils.isEmpty(item.getNext_deal_date())) {
            // Html.fromHtml renders the date inside a font tag, so only the date part is shown in
            // that color.
            helper.setText(R.id.tv_next_follow_date, Html.fromHtml("下次跟进 <font color= '#666666'>" +
                    DateUtils.getRemoveSecond(item.getNext_deal_date()) + "</font>"));
        } else {
            helper.setText(R.id.tv_next_follow_date, "");
        }


        helper.setText(R.id.tv_clue_type, item.getTag_deal_name());

        helper.addOnClickListener(R.id.tv_call_client);
    }
}
