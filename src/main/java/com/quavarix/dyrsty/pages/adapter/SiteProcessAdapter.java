/*
 * Binds each site progress record to one item_site_progress row. The row shows the poster header,
 * the attached photo grid, and a node or inspection-location label chosen by record type. It also
 * shows the dated content, owner visibility and read state, the like and comment counts, and the
 * nested reply view. A tap on the node label opens a detail screen from inside the adapter. Reply
 * taps leave through the OnClickReplyItemListner set with setOnClickReplyItemListner, while the
 * comment, praise and more buttons leave as child clicks. The flag set by setIvMoreVisible is read
 * on every bind, so it changes all rows at once.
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
import com.quavarix.dyrsty.widget.WJCommentLikeView;
import com.quavarix.dyrsty.widget.WJUserHeadImage;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

import java.util.List;

public class SiteProcessAdapter extends BaseQuickAdapter<SiteProcessBean, BaseViewHolder> {
    /**
     * Receives reply and more-item events from every row; while it is null those events are
     * dropped.
     */
    private OnClickReplyItemListner onClickReplyItemListner;
    /**
     * Handed to setGone for each row's more button; false until setIvMoreVisible changes it.
     */
    private boolean visible=false;

    public SiteProcessAdapter() {
        super(R.layout.item_site_progress);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final SiteProcessBean item) {
        // Header rows also take adapter positions, so this is an index into the data list: with
        // one header, adapter position 3 gives pos 2. It is captured here, so the reply callbacks
        // report the index the row had when it was bound.
        final int pos = baseViewHolder.getAdapterPosition() - getHeaderLayoutCount();
        //头像
        WJUserHeadImage wjUserHeadImage = baseViewHolder.getView(R.id.user_header_view);
        // The position is wrapped in parentheses only when non-empty, so a blank position adds
        // nothing after the nickname. A missing user clears all four fields, so a recycled row
        // shows no earlier poster.
        if (item.getUser_info() != null) {
            wjUserHeadImage.setUserInfo(item.getUser_info().getAvatar_url(),
                    item.getUser_info().getNickname(),
                    TextUtils.isEmpty(item.getUser_info().getPosition()) ? "" : "(" + item.getUser_info().getPosition() + ")",
                    "");
        } else {
            wjUserHeadImage.setUserInfo("", "", "", "");
        }
        //图片展示
        List<PhotoQualityBean> attach_list=item.getAttach_list();
        GridImageView gridImageView = baseViewHolder.getView(R.id.grid_image);
        // The 40dp offset is converted to pixels for the current screen density before the grid
        // receives it.
        gridImageView.setOffset(DensityUtil.dp2px(mContext, 40));
        // An empty attachment list hides the grid entirely instead of binding an empty list.
        if (item.getAttach_list().size() == 0) {
            gridImageView.setVisibility(View.GONE);
        } else {
            gridImageView.setVisibility(View.VISIBLE);
            gridImageView.setUrlList(attach_list);
        }
        TextView viewById = baseViewHolder.getView(R.id.tv_node_name);
        // Type picks the node label, icon and click target. 3 opens acceptance node detail with
        // the numeric node id, and 1 and 2 open project node detail with the id as a string. 4
        // shows the inspection location and clears any listener.
        int type = item.getType();
        // Types 1 to 3 give their icons explicit 12dp bounds because setCompoundDrawables uses the
        // drawable's own bounds, and those are empty until set. Type 4 uses
        // setCompoundDrawablesWithIntrinsicBounds and keeps the icon's natural size.
        int iconSize = DensityUtil.dp2px(mContext,12);
        // A type outside 1 to 4 matches no branch, so the label keeps the text, icon and listener
        // left from the view's last bind.
        if (type == 3) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptanceNodeDetailActivity.startActivity(mContext,item.getProject_id(), item.getNode_id());
                }
            });
            viewById.setText(item.getNode() != null ? item.getNode().getName() : "");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_node_yanshou);
            drawable.setBounds(0, 0, iconSize, iconSize);
            viewById.setCompoundDrawables(drawable, null, null, null);
        } else if (type == 1) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectNodeDetailActivity.startActivity(mContext,item.getProject_id(), item.getNode_id() + "");
                }
            });
            viewById.setText(item.getNode() != null ? item.getNode().getName() : "");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_node_shigong);
            drawable.setBounds(0, 0, iconSize, iconSize);
            viewById.setCompoundDrawables(drawable, null, null, null);
        } else if (type == 2) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectNodeDetailActivity.startActivity(mContext,item.getProject_id(), item.getNode_id() + "");
                }
            });
            viewById.setText(item.getNode() != null ? item.getNode().getName() : "");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_node_chanpin);
            drawable.setBounds(0, 0, iconSize, iconSize);
            viewById.setCompoundDrawables(drawable, null, null, null);
        } else if (type == 4) {
            //巡检节点展示巡检位置
            viewById.setOnClickListener(null);
            viewById.setText(item.getRoutine_inspect_location());
            viewById.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_address), null, null, null);
        }
        //内容
        baseViewHolder.setText(R.id.tv_content, (item.getType()==4 ? "" :(TextUtils.isEmpty(item.getCreate_time()) ? "" : DateUtils.getDay(item.getCreate_time()) + "：")) + item.getContent())
                .setText(R.id.tv_time, DateUtils.getFormat(item.getAdd_date(), "yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_comment_num, (item.getComment_list().getTotal() > 0 ? (item.getComment_list().getTotal() + "") : ""))
                .setText(R.id.tv_praise_num, (item.getLike_list().getTotal() > 0 ? (item.getLike_list().getTotal() + "") : ""));
        // The content line set above gets a date prefix and a full-width colon only for types
        // other than 4 with a non-empty create_time. Zero comment or like totals are set as blank
        // text, so only the icons show.
        TextView showView = baseViewHolder.getView(R.id.tv_show);
        TextView isReadView = baseViewHolder.getView(R.id.tv_is_read);
        // Visibility 0 hides the read-state label; any other value shows "可见" and the read state.
        if (item.getIs_show_owner() == 0) {
            showView.setText("不可见");
            showView.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            isReadView.setVisibility(View.GONE);
        } else {
            showView.setText("可见");
            showView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            isReadView.setVisibility(View.VISIBLE);
            // Read state 0 or 1 picks the label and its color; any other value leaves the text and
            // color this recycled view already had.
            if (item.getIs_read() == 0) {
                isReadView.setText("业主未读");
                isReadView.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            } else if (item.getIs_read() == 1) {
                isReadView.setText("业主已读");
                isReadView.setTextColor(mContext.getResources().getColor(R.color.color_selected));
            }
        }
        //是否点赞
        TextView praiseNumView = baseViewHolder.getView(R.id.tv_praise_num);
        // Is_like 0 gives a gray count and icon; any non-zero value gives red.
        if (item.getIs_like() == 0) {
            praiseNumView.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            praiseNumView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_gray_praise), null, null, null);
        } else {
            praiseNumView.setTextColor(mContext.getResources().getColor(R.color.color_red));
            praiseNumView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_red_praise), null, null, null);
        }
        WJCommentLikeView wjCommentLikeView = baseViewHolder.getView(R.id.wj_comment_like_view);
        wjCommentLikeView.setReplyAndLikeData(item.getLike_list(), item.getComment_list());
        // Touches on the nested reply list are passed to the row root's onTouchEvent, and the
        // root's return value decides whether they count as consumed. This way the root receives
        // presses that land on the replies.
        wjCommentLikeView.getRvReplyPostList().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return baseViewHolder.getView(R.id.ll_root).onTouchEvent(event);
            }
        });

        // A reply reports the row's data index and the record id, together with the reply index
        // and name from the reply view; more-item reports only the row index.
        wjCommentLikeView.setOnReplyListener(new WJCommentLikeView.OnReplyListener() {
            @Override
            public void onReply(int postiom, String name) {
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemClickContent(pos, item.getId(), postiom, name);
                }
            }

            @Override
            public void onCilckMoreItem() {
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onClickMoreItem(pos);
                }
            }
        });
        //是否异常
        if ("1".equals(item.getIs_abnormal())) {
            // Only the exact string "1" shows the marker; null or any other string goes to the
            // else branch, because the constant is on the left of equals.
            baseViewHolder.getView(R.id.iv_abnormal).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.iv_abnormal).setVisibility(View.GONE);
        }
        // Registering these ids as child clicks sends taps on the comment count, praise count and
        // more button to the adapter's item child click listener with this row's position.
        baseViewHolder.addOnClickListener(R.id.tv_comment_num);
        baseViewHolder.addOnClickListener(R.id.tv_praise_num);
        // The more button is shown when visible is true and removed from layout when it is false.
        baseViewHolder.setGone(R.id.iv_more,visible);
        baseViewHolder.addOnClickListener(R.id.iv_more);
    }

    /**
     * Rebinds every row because the flag is read only inside convert.
     */
    public void setIvMoreVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; passing null stops reply and more-item events from leaving
     * the adapter.
     */
    public void setOnClickReplyItemListner(OnClickReplyItemListner onClickCommentItemListner) {
        this.onClickReplyItemListner = onClickCommentItemListner;
    }
}
