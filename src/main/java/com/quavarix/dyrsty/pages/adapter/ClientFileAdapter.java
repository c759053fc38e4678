/*
 * Binds ClientFollow records to item_client_follow rows. Each row shows a header with avatar, name
 * and job, the text content, a relative time, two tag labels and an optional voice clip. Play
 * state is kept on the data items, not on the views. Tapping play on one row marks only that item
 * as playing and redraws the whole list. Each rebind then pauses the voice view of every item that
 * is not marked as playing.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClientFollow;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.widget.WJUserHeadImage;
import com.quavarix.dyrsty.widget.WJVoiceView;

public class ClientFileAdapter extends BaseQuickAdapter<ClientFollow, BaseViewHolder> {
    public ClientFileAdapter() {
        super(R.layout.item_client_follow);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClientFollow item) {

        WJUserHeadImage userHeadImage = helper.getView(R.id.wjuh_item_client_file);
        userHeadImage.setSubTitleTextColor(mContext.getResources().getColor(R.color.color_text_light));
        // Starts empty so that a missing add date leaves the time label blank and the formatter is
        // never called.
        String add_date = "";
        if (!TextUtils.isEmpty(item.getAdd_date())){
            add_date = DateTimeUtils.getRencentTime(item.getAdd_date());
        }
        // The fourth slot stays empty here; the computed time is shown in its own TextView below.
        userHeadImage.setUserInfo(item.getUser_head(), item.getUser_name(), item.getUser_job(), "");

        helper.setText(R.id.tv_item_client_file_content, item.getInfo())
                .setText(R.id.tv_item_client_file_time, add_date)
                .setText(R.id.tv_item_client_file_type, item.getDeal_source_tag_name())
                .setText(R.id.tv_item_client_file_state, item.getTag_deal_name());
        // In this adapter library, setGone with true makes the view visible, so the content line
        // is removed only when info is empty.
        helper.setGone(R.id.tv_item_client_file_content, !TextUtils.isEmpty(item.getInfo()));


        WJVoiceView wjVoiceView = helper.getView(R.id.wjvv_item_client_file);
        wjVoiceView.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing every flag first leaves at most one item marked as playing.
                // notifyDataSetChanged then rebinds all rows, so the pause below runs on all the
                // others.
                for (ClientFollow clientFollow:getData()){
                    clientFollow.setPlay(false);
                }
                item.setPlay(true);
                notifyDataSetChanged();
            }
        });

        /**
         * 如果单条数据没有播放，就关闭当前动画，因为复用可能这条数据在播放状态，
         * 相当于发了一个暂停广播
         * 如果当前播放是 wjVoiceView 不会走复用
         * 没有播放的 wjVoiceView 会走复用，因为尚未播放，是设置数据了
         * 所以没有播放的，通过这条消息 执行暂停动画即可
         */
        if (!item.isPlay()){
            wjVoiceView.onPause();
        }
        // Without an mp3 URL the voice view is hidden, so a recycled row does not keep showing an
        // earlier clip.
        if (!TextUtils.isEmpty(item.getInfo_mp3())){
            wjVoiceView.setVisibility(View.VISIBLE);
            wjVoiceView.setVoiceUrl(item.getInfo_mp3(),item.getInfo_mp3_time());
        }else {
            wjVoiceView.setVisibility(View.GONE);
        }
    }
}
