/*
 * Binds site-inspection records into feed rows: the poster's header, a photo grid, content,
 * location, time, comment and like counts, owner visibility and read state, like styling, an
 * abnormal marker and an embedded comment/like view. The project bean given to the constructor
 * decides whether rows show each record's project name; when the bean is null, the name is shown.
 * Reply events from the embedded view go to the listener set by setOnClickReplyItemListner, tagged
 * with the row's data index. setIvMoreVisible switches the more icon for all rows at once.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.widget.WJCommentLikeView;
import com.quavarix.dyrsty.widget.WJUserHeadImage;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

import java.util.List;

public class InspectionAdapter extends BaseQuickAdapter<SiteProcessBean, BaseViewHolder> {

    /**
     * Optional; the reply callbacks do nothing while this is null.
     */
    private OnClickReplyItemListner onClickReplyItemListner;
    /**
     * Passed to setGone for iv_more, so true shows the icon on every row and false hides it.
     */
    private boolean visible = false;
    /**
     * When null, every row shows its record's project name in the header view; otherwise an empty
     * string is passed instead.
     */
    private ProjectInfoBean projectInfoBean;
    public InspectionAdapter(ProjectInfoBean projectInfoBean) {
        super(R.layout.item_site_progress);
        this.projectInfoBean = projectInfoBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, SiteProcessBean item) {
        // Subtracting the header count turns the holder's adapter position into an index into
        // getData(); with one header, the first record gives 0. The reply listeners below capture
        // this value.
        int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
        WJUserHeadImage userHeadView = helper.getView(R.id.user_header_view);
        // Without user info, the head view is cleared for this row.
        if (item.getUser_info() != null) {
            // The role is wrapped in parentheses only when it is non-empty, so a missing role adds
            // nothing to the name.
            userHeadView.setUserInfo(
                    item.getUser_info().getAvatar_url(),
                    item.getUser_info().getNickname(),
                    TextUtils.isEmpty(item.getUser_info().getPosition()) ? "" : "(" + item.getUser_info().getPosition() + ")",
                    projectInfoBean == null ? item.getProject_name() : "");
        } else {
            userHeadView.setUserInfo("", "", "", projectInfoBean == null ? item.getProject_name() : "");
        }


        List<PhotoQualityBean> list = item.getAttach_list();
        GridImageView mGridImage = helper.getView(R.id.grid_image);
        mGridImage.setOffset(DensityUtil.dp2px(mContext, 40f));
        // An empty attachment list hides the grid. Otherwise the grid is shown and filled with a
        // 40 dp offset.
        if (item.getAttach_list().size() == 0) {
            mGridImage.setVisibility(View.GONE);
        } else {
            mGridImage.setVisibility(View.VISIBLE);
            mGridImage.setUrlList(list);
        }

        // Comment and like totals of zero are shown as empty text rather than "0", and a null
        // location is shown as empty.
        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_node_name, item.getRoutine_inspect_location() != null ? item.getRoutine_inspect_location() : "")
                .setText(R.id.tv_time, DateUtils.getFormat(item.getAdd_date(),"yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_comment_num, item.getComment_list().getTotal() > 0 ? item.getComment_list().getTotal() + "" : "")
                .setText(R.id.tv_praise_num, item.getLike_list().getTotal() > 0 ? item.getLike_list().getTotal() + "" : "");

        //是否可见
        TextView tv_show = helper.getView(R.id.tv_show);
        //是否已读
        TextView tv_is_read = helper.getView(R.id.tv_is_read);
        // When the record is hidden from the owner, the read label is hidden. For visible records,
        // read states 0 and 1 each set a text and color; any other value leaves whatever text and
        // color the reused holder last had.
        if (item.getIs_show_owner() == 0) {
            tv_show.setText("不可见");
            tv_show.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            tv_is_read.setVisibility(View.GONE);
        } else {
            tv_show.setText("可见");
            tv_show.setTextColor(mContext.getResources().getColor(com.quavarix.dyrsty.R.color.colorPrimary));
            tv_is_read.setVisibility(View.VISIBLE);
            if (item.getIs_read() == 0) {
                tv_is_read.setText("业主未读");
                tv_is_read.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            } else if (item.getIs_read() == 1) {
                tv_is_read.setText("业主已读");
                tv_is_read.setTextColor(mContext.getResources().getColor(R.color.color_selected));
            }
        }

        //是否已点赞
        TextView tv_praise_num = helper.getView(R.id.tv_praise_num);
        // An Is_like of 0 gets the gray icon and a mid text color; any other value gets the red
        // icon and red text.
        if (item.getIs_like() == 0) {
            tv_praise_num.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_gray_praise),
                    null, null, null);
        } else {
            tv_praise_num.setTextColor(mContext.getResources().getColor(R.color.color_red));
            tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_red_praise),
                    null, null, null);
        }

        WJCommentLikeView wjCommentLikeView = helper.getView(R.id.wj_comment_like_view);
        wjCommentLikeView.setReplyAndLikeData(item.getLike_list(), item.getComment_list());
        // Touches on the nested reply list are passed to the row root's onTouchEvent. Its return
        // value tells the nested list whether the event was consumed.
        wjCommentLikeView.getRvReplyPostList().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.getView(R.id.ll_root).onTouchEvent(event);
            }
        });

        // A new listener is set on every bind and replaces the old one, so pos and item always
        // refer to the row currently bound.
        wjCommentLikeView.setOnReplyListener(new WJCommentLikeView.OnReplyListener() {
            @Override
            public void onReply(int commentId, String content) {
                if (onClickReplyItemListner != null)
                    onClickReplyItemListner.onItemClickContent(pos, item.getId(), commentId, content);
            }

            @Override
            public void onCilckMoreItem() {
                if (onClickReplyItemListner != null)
                    onClickReplyItemListner.onClickMoreItem(pos);
            }
        });
        // Is_abnormal is compared as the string "1"; calling equals on the literal also makes a
        // null value hide the marker.
        if("1".equals(item.getIs_abnormal())){
            helper.getView(R.id.iv_abnormal).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.iv_abnormal).setVisibility(View.GONE);

        }
        // Clicks on these views go to BaseQuickAdapter's child-click listener.
        helper.addOnClickListener(R.id.tv_comment_num);
        helper.addOnClickListener(R.id.tv_praise_num);
        // In setGone(id, visible), true makes iv_more visible and false makes it gone.
        helper.setGone(R.id.iv_more,visible);
        helper.addOnClickListener(R.id.iv_more);
    }


    /**
     * 是否显示 更多的弹窗
     */
    public void setIvMoreVisible(boolean visible) {
        // Rebinds every row so each one picks up the new flag.
        this.visible = visible;
        notifyDataSetChanged();
    }

    public void setOnClickReplyItemListner(OnClickReplyItemListner onClickReplyItemListner) {
        this.onClickReplyItemListner = onClickReplyItemListner;
    }
}
