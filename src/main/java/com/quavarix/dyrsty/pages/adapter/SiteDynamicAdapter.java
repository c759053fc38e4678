/*
 * Binds a feed of site activity entries, grouped by day. A date label appears only on the first
 * row and where the day differs from the previous entry. Each row shows the poster, photos, the
 * linked node or inspection spot, owner visibility and read state, content, time, counts and a
 * reply/like panel. Node labels open detail screens directly. Reply and project-name clicks go to
 * listeners set through the two setters. Comment and like counts are registered as child clicks
 * for the adapter's item-child-click listener. Every listener reports pos, the entry's index in
 * getData().
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.drawable.Drawable;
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
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.callback.OnClickReplyItemListner;
import com.quavarix.dyrsty.pages.site.ProjectNodeDetailActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceNodeDetailActivity;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.widget.WJCommentLikeView;
import com.quavarix.dyrsty.widget.WJUserHeadImage;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

import java.util.List;

/**
 * 工地动态适配器
 */

public class SiteDynamicAdapter extends BaseQuickAdapter<SiteProcessBean, BaseViewHolder> {

    /**
     * Read when a reply or "more" click happens, not at bind time, so it can be set after rows are
     * shown.
     */
    private OnClickReplyItemListner onClickReplyItemListner;
    /**
     * Receives clicks on the header's subtitle, where setUserInfo puts the project name.
     */
    private OnClickBuildNameListner listner;

    public SiteDynamicAdapter() {
        super(R.layout.item_site_dynamic);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SiteProcessBean item) {

        // Removes header rows from the adapter position. For example, with one header, adapter
        // position 3 gives pos 2, the index in getData(). The listeners below capture this value
        // at bind time.
        final int pos = helper.getAdapterPosition() - getHeaderLayoutCount();

        // indexOf uses equals and returns the first match. It serves only to find the previous
        // entry.
        int indexOf = getData().indexOf(item);

        if (indexOf == 0) {
            // 第一条
            helper.setGone(R.id.tv_date, true).setText(R.id.tv_date, DateTimeUtils.getYearDayAndWeek(item.getAdd_date()));
        }

        if (indexOf > 0) {
            // Only year, month and day are compared, so two entries from different hours of the
            // same day share one label.
            String curTime = DateUtils.getYMD(item.getAdd_date());
            String preTime = DateUtils.getYMD(getData().get(indexOf - 1).getAdd_date());
            if (curTime.equals(preTime)) {
                // Both branches set visibility, so a recycled row never keeps a stale date label.
                helper.setGone(R.id.tv_date, false);
            } else {
                helper.setGone(R.id.tv_date, true).setText(R.id.tv_date, DateTimeUtils.getYearDayAndWeek(item.getAdd_date()));
            }
        }

        WJUserHeadImage user_header_view = helper.getView(R.id.user_header_view);
        // Held here so the project-name click listener further down can be attached to it.
        final TextView tv_build_name = user_header_view.getTv_sub_title();

        // 设置蓝色主题色
        user_header_view.setSubTitleTextColor(mContext.getResources().getColor(R.color.color_5F6891));

        // With no user info, the header view is cleared and shows only the project.
        if (item.getUser_info() != null) {
            // A job title is wrapped in parentheses, for example "Foreman" becomes "(Foreman)".
            // Without one it stays empty.
            String position = "";
            if (!TextUtils.isEmpty(item.getUser_info().getPosition())) {
                position = "(" + item.getUser_info().getPosition() + ")";
            }
            user_header_view.setUserInfo(item.getUser_info().getAvatar_url(), item.getUser_info().getNickname(),
                    position, item.getProject_info().getName());
        } else {
            user_header_view.setUserInfo("", "", "", item.getProject_info().getName());
        }

        List<PhotoQualityBean> attach_list = item.getAttach_list();

        GridImageView grid_image = helper.getView(R.id.grid_image);
        // A 30dp offset, converted to pixels for the screen density, is handed to the grid.
        grid_image.setOffset(DensityUtil.dp2px(mContext, 30f));
        // An empty attachment list hides the grid; setUrlList is called only when there are
        // photos.
        if (item.getAttach_list().size() == 0){
            grid_image.setVisibility(View.GONE);
        }else {
            grid_image.setVisibility(View.VISIBLE);
            grid_image.setUrlList(attach_list);
        }

        TextView tv_node_name = helper.getView(R.id.tv_node_name);
        int type = item.getType();
        // A 12dp square in pixels, used as explicit bounds because setCompoundDrawables draws
        // nothing without bounds.
        int hei_wid = DensityUtil.dp2px(mContext, 12f);
//        1 其他施工流水 2产品部节点流水  3-验收流水 4-巡检
        if (type == 3) {
            // 验收
            tv_node_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acceptance entries open the acceptance detail with the project id and node
                    // id.
                    AcceptanceNodeDetailActivity.startActivity(mContext, item.getProject_id(), item.getNode_id());
                }
            });
            // The label is empty when the entry carries no node object.
            tv_node_name.setText(item.getNode() != null ? item.getNode().getName() : "");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_node_yanshou);
            drawable.setBounds(0, 0, hei_wid, hei_wid);
            tv_node_name.setCompoundDrawables(drawable, null, null, null);

        } else if (type == 1) {
            // 节点
            tv_node_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 1 and 2 open the same node detail screen with the node id as a String;
                    // they differ only in icon.
                    ProjectNodeDetailActivity.startActivity(mContext, item.getProject_id(), "" + item.getNode_id());
                }
            });
            tv_node_name.setText(item.getNode() != null ? item.getNode().getName() : "");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_node_shigong);
            drawable.setBounds(0, 0, hei_wid, hei_wid);
            tv_node_name.setCompoundDrawables(drawable, null, null, null);
        } else if (type == 2) {
            // 节点
            tv_node_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProjectNodeDetailActivity.startActivity(mContext, item.getProject_id(), "" + item.getNode_id());
                }
            });
            tv_node_name.setText(item.getNode() != null ? item.getNode().getName() : "");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_node_chanpin);
            drawable.setBounds(0, 0, hei_wid, hei_wid);
            tv_node_name.setCompoundDrawables(drawable, null, null, null);
        }else if (type == 4){
            // 巡检
            tv_node_name.setOnClickListener(null);
            // Inspection entries have no detail screen. The listener is cleared above so a
            // recycled row's old click does not fire, and the location is shown with an address
            // icon at its intrinsic size.
            tv_node_name.setText(item.getRoutine_inspect_location());
            tv_node_name.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_address),
                    null,null,null);
        }

        TextView tv_show = helper.getView(R.id.tv_show);
        TextView tv_is_read = helper.getView(R.id.tv_is_read);

        // A value of 0 hides the entry from the owner, so the read state is hidden too. Otherwise
        // a read flag of 0 or 1 picks the unread or read text and colour.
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

        // Only visibility is decided here; the text itself is set in the chain below.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.tv_content, false);
        } else {
            helper.setGone(R.id.tv_content, true);
        }

        // Inspection entries show the bare content. Others get a prefix of the day from
        // create_time plus a full-width colon, but only when create_time is present. A count of 0
        // becomes "" so only the icon shows, for example 0 → "" and 5 → "5".
        helper.setText(R.id.tv_content, (item.getType() == 4 ? "" : TextUtils.isEmpty(item.getCreate_time()) ? "" : DateUtils.getDay(item.getCreate_time()) + "：") + item.getContent())
                .setText(R.id.tv_time, DateUtils.getRemoveSecond(item.getAdd_date()))
                .setText(R.id.tv_comment_num, item.getComment_list().getTotal() > 0 ? "" + item.getComment_list().getTotal() : "")
                .setText(R.id.tv_praise_num, item.getLike_list().getTotal() > 0 ? "" + item.getLike_list().getTotal() : "");

        TextView tv_praise_num = helper.getView(R.id.tv_praise_num);
        // is_like 0 gives the grey icon and text; any other value gives red.
        if (item.getIs_like() == 0) {
            tv_praise_num.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_gray_praise), null, null, null);
        } else {
            tv_praise_num.setTextColor(mContext.getResources().getColor(R.color.color_red));
            tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_red_praise), null, null, null);
        }

        WJCommentLikeView wj_comment_like_view = helper.getView(R.id.wj_comment_like_view);
        wj_comment_like_view.setReplyAndLikeData(item.getLike_list(), item.getComment_list());
        // Touches on the nested reply list are passed to the row root, so row-level touch handling
        // still runs there. The root's result decides whether the event is consumed.
        wj_comment_like_view.getRvReplyPostList().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.getView(R.id.ll_root).onTouchEvent(event);
            }
        });
        wj_comment_like_view.setOnReplyListener(new WJCommentLikeView.OnReplyListener() {
            @Override
            public void onReply(int pos_1, String content) {
                if (onClickReplyItemListner != null) {
                    // Passes the row index, the entry id, the reply's position within the reply
                    // list and the reply text.
                    onClickReplyItemListner.onItemClickContent(pos, item.getId(), pos_1, content);
                }
            }

            @Override
            public void onCilckMoreItem() {
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onClickMoreItem(pos);
                }
            }
        });

        tv_build_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    // Reports the index captured at bind time; the host looks the entry up in
                    // getData().
                    listner.onClick(pos);
                }
            }
        });

        // is_abnormal is compared as the string "1", so any other value, null included, hides the
        // mark.
        if ("1".equals(item.getIs_abnormal())) {
            // 1有异常
            helper.getView(R.id.iv_abnormal).setVisibility(View.VISIBLE);
        } else {
            // 0无异常
            helper.getView(R.id.iv_abnormal).setVisibility(View.GONE);
        }


        // 评论和点赞的点击事件
        helper.addOnClickListener(R.id.tv_comment_num);
        // Both count views report through the adapter's item-child click listener, so the host
        // decides what comment and like clicks do.
        helper.addOnClickListener(R.id.tv_praise_num);
        // 隐藏更多按钮
        helper.setGone(R.id.iv_more, false);

    }

    public void setOnClickReplyItemListner(OnClickReplyItemListner onClickReplyItemListner) {
        this.onClickReplyItemListner = onClickReplyItemListner;
    }

    public void setOnClickBuildNameListner(OnClickBuildNameListner listner) {
        this.listner = listner;
    }

    /**
     * Carries only the row index; the entry itself comes from getData().
     */
    public interface OnClickBuildNameListner {

        void onClick(int pos);

    }
}
