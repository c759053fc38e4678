/*
 * Block of likes and replies for one post. setReplyAndLikeData builds the line of liker names and
 * sets the visibility of the like row, the reply list and the whole container from the two totals.
 * It then fills a fresh ReplyPost1Adapter with at most three replies. When there are more than
 * three, a footer is added. Taps on the footer and on a shown reply are reported through
 * OnReplyListener. The listener is read at click time, so it can be set before or after the data.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.CommentListBean;
import com.quavarix.dyrsty.bean.LikeListBean;
import com.quavarix.dyrsty.pages.adapter.ReplyPost1Adapter;

import java.util.ArrayList;
import java.util.List;

public class WJCommentLikeView extends RelativeLayout {

    private ImageView ivLike;
    private RecyclerView rvReplyPostList;
    private TextView tvLikeNames;
    private Context mContext;
    private View rlContanier;
    private WJCommentLikeView.OnReplyListener onReplyListener;


    /**
     * Delegates to the two-argument constructor, which already stores the context and runs init.
     */
    public WJCommentLikeView(Context context) {
        this(context, null);
        mContext = context;
    }

    public WJCommentLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }


    /**
     * attachToRoot is true, so the returned view is this layout itself and the lookups search its
     * new children.
     */
    private void init(Context context) {
        View view;
        view = LayoutInflater.from((context)).inflate(R.layout.layout_comment_and_like, this, true);
        rlContanier=view.findViewById(R.id.rl_container);
        ivLike = (ImageView) view.findViewById(R.id.iv_like);
        tvLikeNames = (TextView) view.findViewById(R.id.tv_like_names);
        rvReplyPostList = (RecyclerView) view.findViewById(R.id.rv_reply_post_list);
        rvReplyPostList.setLayoutManager(new LinearLayoutManager(context));

    }

    public RecyclerView getRvReplyPostList() {
        return rvReplyPostList;
    }

    /**
     * likelistBean may be null, but listBean must not be, because its total and list are read
     * without a check.
     */
    public void setReplyAndLikeData(LikeListBean likelistBean, CommentListBean listBean) {

        StringBuilder sb = new StringBuilder();
        // Up to 20 names are joined with full-width commas. Above that, the first 20 are joined
        // and a suffix carrying the total is appended. For example, a total of 25 gives twenty
        // names followed by the suffix with 25.
        if (likelistBean != null && likelistBean.getTotal() > 0) {
            // This branch iterates the list's size, not the total, so it joins however many
            // nicknames the list holds.
            if (likelistBean.getTotal() <= 20) {
                for (int i = 0; i < likelistBean.getList().size(); i++) {
                    sb.append(likelistBean.getList().get(i).getNickname());
                    if (i != likelistBean.getList().size() - 1) {
                        sb.append("，");
                    }
                }
            } else if (likelistBean.getTotal() > 20) {
                for (int i = 0; i < 20; i++) {
                    sb.append(likelistBean.getList().get(i).getNickname());
                    if (i != 19) {
                        sb.append("，");
                    }
                }
                sb.append("等" + likelistBean.getTotal() + "人");
            }
        }

        // The like icon and the name line appear only when the like total is positive.
        if (likelistBean != null && likelistBean.getTotal() > 0) {
            ivLike.setVisibility(VISIBLE);
            tvLikeNames.setVisibility(VISIBLE);
            tvLikeNames.setText(sb.toString());
        }else {
            ivLike.setVisibility(GONE);
            tvLikeNames.setVisibility(GONE);
        }

        if(listBean.getTotal()==0){
            rvReplyPostList.setVisibility(GONE);
        }else {
            rvReplyPostList.setVisibility(VISIBLE);
        }
        // The whole block hides only when there are no replies and no likes; a null like list
        // counts as no likes.
        if(listBean.getTotal()==0&&(likelistBean==null||likelistBean.getTotal()==0)){
            rlContanier.setVisibility(GONE);
        }else {
            rlContanier.setVisibility(VISIBLE);
        }


        // A new adapter is built on every call, so the previous footer and item listener go away
        // with the old one.
        ReplyPost1Adapter replyPostAdapter = new ReplyPost1Adapter();
        rvReplyPostList.setAdapter(replyPostAdapter);
        List<CommentBean> temp = new ArrayList<>();
        temp.clear();
        temp.addAll(listBean.getList());
        // Replies are capped at three. With a total of 5, only items 0 to 2 are shown, and the
        // footer is the way to ask for the rest.
        if (listBean.getTotal() > 3) {
            temp.clear();
            for (int i = 0; i < 3; i++) {
                temp.add(listBean.getList().get(i));
            }
        }
        replyPostAdapter.setNewData(temp);

        // The footer is inflated without a parent and is attached only when the total exceeds
        // three.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_reply_footer_view, null);
        TextView tvReplyFooterView = (TextView) view.findViewById(R.id.tv_reply_footer_view);
        tvReplyFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onReplyListener!=null){
                    onReplyListener.onCilckMoreItem();
                }
            }
        });

        if (listBean.getTotal() > 3) {
            replyPostAdapter.setFooterView(view);
        }

        // Passes the tapped reply's id and user name to onReply, taken from the adapter's
        // three-item subset.
        replyPostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(onReplyListener!=null){
                    onReplyListener.onReply(replyPostAdapter.getItem(position).getId(),replyPostAdapter.getItem(position).getUser_name());
                }

            }
        });
    }


    public void setOnReplyListener(WJCommentLikeView.OnReplyListener onReplyListener ){
                this.onReplyListener=onReplyListener;
    }
    /**
     * onCilckMoreItem fires for a footer tap, and onReply fires for a tap on one shown reply.
     */
    public interface OnReplyListener{
        void onCilckMoreItem();
        void onReply(int id, String user_name);
    }
}
