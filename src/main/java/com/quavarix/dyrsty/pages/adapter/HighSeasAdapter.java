/*
 * Binds ClueSea leads to item_high_seas rows: a name line with the phone number partly masked, a
 * line that joins the community and source name, and a readable add time.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueSea;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.widget.WJListItemInfoView;

import java.util.ArrayList;
import java.util.List;

public class HighSeasAdapter extends BaseQuickAdapter<ClueSea, BaseViewHolder> {
    public HighSeasAdapter() {
        super(R.layout.item_high_seas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClueSea item) {

        WJListItemInfoView listItemInfoView = helper.getView(R.id.list_item);
        List<String> mList = new ArrayList<>();
        String contentStr = "";
        // Only non-empty parts are joined, so a lead with just a source name shows that name with
        // no separator.
        if (!TextUtils.isEmpty(item.getCommunity())) {
            mList.add(item.getCommunity());
        }
        if (!TextUtils.isEmpty(item.getSource_name())) {
            mList.add(item.getSource_name());
        }
        contentStr = TextUtils.join(" | ", mList);

        if (TextUtils.isEmpty(item.getPhone())) {
            listItemInfoView.setNameAndInfo(item.getName(), contentStr);
        } else {
            // Example: 12345678901 becomes 123****8901. replaceAll hides the four middle digits of
            // each eleven-digit run and leaves shorter numbers unchanged.
            String phone = item.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            listItemInfoView.setNameAndInfo(item.getName() + "(" + phone + ")", contentStr);
        }

        String easyReadTime = DateTimeUtils.getEasyReadTime(item.getAdd_date());
        // An empty formatted time clears the view's text.
        if (!TextUtils.isEmpty(easyReadTime)) {
            helper.setText(R.id.tv_next_follow_date, easyReadTime);
        } else {
            helper.setText(R.id.tv_next_follow_date, "");
        }

    }
}
