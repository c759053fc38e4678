/*
 * Binds messages into rows with a title, body, readable send time, project name and an unread dot,
 * and lets callers mark messages read in place. setAllRead and setRead change the beans held in
 * getData() and then refresh the list, so the dot is rebound from the new state.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.MessageBean;
import com.quavarix.dyrsty.utils.DateTimeUtils;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_sub_title, item.getContent())
                .setText(R.id.tv_date_time, DateTimeUtils.getEasyReadTime(item.getSend_date()))
                .setText(R.id.tv_remarks, item.getProject_name());
        // An empty or null project name hides both the remark text and its separator line.
        if(TextUtils.isEmpty(item.getProject_name())){
            helper.getView(R.id.tv_remarks).setVisibility(View.GONE);
            helper.getView(R.id.view_line).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.tv_remarks).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
        // An Is_read of 0 shows the unread dot; any other value hides it.
        if(item.getIs_read() == 0){
            helper.getView(R.id.view_read).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.view_read).setVisibility(View.GONE);
        }
    }

    public void setAllRead(){
        for (int i = 0;i <getData().size();i++){
            getData().get(i).setIs_read(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every message whose id matches, not just the first. The id must be non-null, because
     * equals is called on it.
     */
    public void setRead(String id){
        for (int i = 0;i < getData().size();i++){
            if(id.equals(getData().get(i).getId())){
                getData().get(i).setIs_read(1);
            }
        }
        notifyDataSetChanged();
    }

}
