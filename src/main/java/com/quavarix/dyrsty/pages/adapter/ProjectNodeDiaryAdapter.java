/*
 * Binds site diary entries into item_site_progress: author header, photo grid, dated content,
 * owner visibility and read state, like and comment counts, an embedded comment/like view and an
 * abnormal marker. Reply taps in the embedded view go to an OnClickReplyItemListner with the
 * entry's data index. The comment, like and more buttons go through the base adapter's child-click
 * mechanism. setIvMoreVisible toggles the more button on every row.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.widget.WJCommentLikeView;
import com.quavarix.dyrsty.widget.WJUserHeadImage;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

import java.util.List;

/**
 * 工地现场
 */

public class ProjectNodeDiaryAdapter extends BaseQuickAdapter<SiteProcessBean, BaseViewHolder> {


    /**
     * Shared by all rows; false keeps iv_more hidden until setIvMoreVisible(true) is called.
     */
    private boolean visible = false;

    public ProjectNodeDiaryAdapter() {
        super(R.layout.item_site_progress);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SiteProcessBean item) {
        // Subtracting the header rows turns the adapter position into an index into getData(); it
        // is captured once for the reply callbacks below.
        final int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
        WJUserHeadImage userHeadImage = (WJUserHeadImage) helper.getView(R.id.user_header_view);
        // Without user_info the head view is not set, so a recycled row keeps the previous author.
        // A position, when present, is shown in parentheses after the name.
        if (item.getUser_info()!=null) {
            String projectUser = TextUtils.isEmpty(item.getUser_info().getPosition()) ? "" : "(" + item.getUser_info().getPosition() + ")";
            userHeadImage.setUserInfo(item.getUser_info().getAvatar_url(), item.getUser_info().getNickname(), projectUser, "");
        }


        final List<PhotoQualityBean> attach_list = item.getAttach_list();
        GridImageView gridImage = (GridImageView) helper.getView(R.id.grid_image);
        gridImage.setOffset(DensityUtil.dp2px(mContext, 40));
        // An empty attachment list hides the grid. The 40dp offset is handed to the grid before
        // the urls.
        if (item.getAttach_list().size()==0){
            gridImage.setVisibility(View.GONE);
        }else {
            gridImage.setVisibility(View.VISIBLE);
            gridImage.setUrlList(attach_list);
        }
        // Type 4 entries show the content alone. Other types prefix the day of create_time and a
        // full-width colon when create_time is non-empty. Counts of zero show as blank rather than
        // "0".
        helper.setText(R.id.tv_content, (item.getType()==4?"":(!TextUtils.isEmpty(item.getCreate_time())?(DateUtils.getDay(item.getCreate_time()) + "："):"")) + item.getContent())
                .setText(R.id.tv_time, DateUtils.getFormat(item.getAdd_date(), "yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_comment_num, (item.getComment_list().getTotal() > 0 ? "" + item.getComment_list().getTotal() : ""))
                .setText(R.id.tv_praise_num, (item.getLike_list().getTotal() > 0 ? "" + item.getLike_list().getTotal() : ""));

        TextView node_name = (TextView) helper.getView(R.id.tv_node_name);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) node_name.getLayoutParams();
        // A zero height collapses the node-name view in this layout.
        layoutParams.height = 0;
        layoutParams.bottomMargin = 5;
        node_name.setLayoutParams(layoutParams);

        TextView tv_show = (TextView) helper.getView(R.id.tv_show);
        TextView tv_is_read = (TextView) helper.getView(R.id.tv_is_read);
        // An is_show_owner of 0 marks the entry as hidden from the owner and hides the read state.
        // Any other value shows it as visible; is_read 0 or 1 then picks unread or read, and other
        // values keep the recycled text.
        if (item.getIs_show_owner() == 0) {
            tv_show.setText("不可见");
            tv_show.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            tv_is_read.setVisibility(View.GONE);
        } else {
            tv_show.setText("可见");
            tv_show.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tv_is_read.setVisibility(View.VISIBLE);
            if (item.getIs_read() == 0) {
                tv_is_read.setText("业主未读");
                tv_is_read.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            } else if (item.getIs_read() == 1) {
                tv_is_read.setText("业主已读");
                tv_is_read.setTextColor(mContext.getResources().getColor(R.color.color_selected));
            }
        }

        final TextView tv_praise_num = (TextView) helper.getView(R.id.tv_praise_num);
        // An is_like of 0 uses the gray icon and middle text color; any other value uses the red
        // ones.
        if (item.getIs_like() == 0) {
            tv_praise_num.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_gray_praise),
                    null, null, null);
        } else {
            tv_praise_num.setTextColor(mContext.getResources().getColor(R.color.color_red));
            tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_red_praise),
                    null, null, null);
        }

        WJCommentLikeView commentLikeView = (WJCommentLikeView) helper.getView(R.id.wj_comment_like_view);
        commentLikeView.setReplyAndLikeData(item.getLike_list(), item.getComment_list());
        // Touch events on the reply list are handed to the row root, and the root's return value
        // decides whether the list consumes them.
        commentLikeView.getRvReplyPostList().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.getView(R.id.ll_root).onTouchEvent(event);
            }
        });
        commentLikeView.setOnReplyListener(new WJCommentLikeView.OnReplyListener() {
            @Override
            public void onReply(int position, String reply) {
                // Passes the entry index, entry id, tapped reply position and reply text; nothing
                // happens while no listener is set.
                if (onClickReplyItemListner != null)
                    onClickReplyItemListner.onItemClickContent(pos, item.getId(), position, reply);
            }

            @Override
            public void onCilckMoreItem() {
                if (onClickReplyItemListner != null)
                    onClickReplyItemListner.onClickMoreItem(pos);
            }
        });

        // Only the string "1" shows the abnormal marker; null or any other value hides it.
        if ("1".equals(item.getIs_abnormal())) {
            helper.getView(R.id.iv_abnormal).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_abnormal).setVisibility(View.GONE);
        }

        // These child clicks reach whatever item-child-click listener is registered on the
        // adapter.
        helper.addOnClickListener(R.id.tv_comment_num);
        helper.addOnClickListener(R.id.tv_praise_num);
        helper.setGone(R.id.iv_more, visible);
        helper.addOnClickListener(R.id.iv_more);
    }


    public void setIvMoreVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    private OnClickReplyItemListner onClickReplyItemListner;

    public void setOnClickReplyItemListner(OnClickReplyItemListner onClickReplyItemListner) {
        this.onClickReplyItemListner = onClickReplyItemListner;
    }
}
