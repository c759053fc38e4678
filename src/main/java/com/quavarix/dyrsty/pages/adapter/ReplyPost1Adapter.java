/*
 * Renders each comment as one HTML-styled line in item_reply_post_list, and shows the reply icon
 * only on the first data row.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.CommentBean;

public class ReplyPost1Adapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    public ReplyPost1Adapter() {
        super(R.layout.item_reply_post_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        // Subtracting the header count turns the layout position into a data index, so the first
        // comment is 0 even when headers sit above it.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // A to_user_id of 0 is rendered as name：content. Any other value names both users around a
        // reply word. Names are colored #5F6891.
        helper.setText(R.id.tv_reply_content, Html.fromHtml(item.getTo_user_id() == 0 ? "<font color='#5F6891'>" + item.getUser_name() + "：</font>" + item.getContent() : "<font color = '#5F6891'>" + item.getUser_name() + "</font> 回复 <font color = '#5F6891'>" + item.getTo_user_name() + "：</font>" + item.getContent()));

        if (position == 0) {
            helper.setGone(R.id.iv_reply, true);
        } else {
            helper.setGone(R.id.iv_reply, false);
        }


    }
}
