/*
 * Shows each sub-post reply in item_reply_post_list as the author name, then a full-width colon,
 * then the content, with only the name colored.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.InspectionItemBean;

import java.util.ArrayList;
import java.util.List;

public class ReplyPostAdapter extends BaseQuickAdapter<InspectionItemBean.SubPostBean.ListBean, BaseViewHolder> {
    /**
     * Holds only the text of the most recently bound row. Each convert call replaces it, so it
     * carries no per-row state.
     */
    private SpannableString spannableString;

    public ReplyPostAdapter() {
        super(R.layout.item_reply_post_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectionItemBean.SubPostBean.ListBean item) {
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        TextView tvReplCContent = helper.getView(R.id.tv_reply_content);
        LinearLayout linearLayout = helper.getView(R.id.ll_root);
        List<String> mList = new ArrayList<>();
        mList.add(item.getAdd_user_name());
        mList.add("：");
        mList.add(item.getContent());

        // The name comes first in the text, so the span start computed below is always 0.
        String content = mList.get(0) + mList.get(1) + mList.get(2);
        spannableString = new SpannableString(content);
        //只给用户名部分设置文字颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5F6891")), content.indexOf(mList.get(0)), content.indexOf("："), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvReplCContent.setText(spannableString);

    }
}
