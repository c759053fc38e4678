/*
 * Shows review status per node with two layouts. A multi-type delegate maps is_reviews to the
 * reviewed or unreviewed layout, and convert branches on the same flag to fill it. Reviewed rows
 * show the reviewer's avatar and name, a star rating and colored rank text from the score, flag
 * tags, content, photos and review date. Unreviewed rows show only the node name and finish date.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.widget.TagFlow.FlowTagLayout;
import com.whinc.widget.ratingbar.RatingBar;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectRemarkBean;
import com.quavarix.dyrsty.utils.image.ImageManager;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

/**
 * 点评
 */

public class ProjectRemarkAdapter extends BaseQuickAdapter<ProjectRemarkBean, BaseViewHolder> {

    /**
     * View-type ids returned by the delegate, each paired with one of the two layouts registered
     * in the constructor.
     */
    private static final int NO_REVIEWS = 1;
    private static final int HAVE_REVIEWS = 2;

    public ProjectRemarkAdapter() {
        super(R.layout.item_project_no_remark);
        setMultiTypeDelegate(new MultiTypeDelegate<ProjectRemarkBean>() {
            @Override
            protected int getItemType(ProjectRemarkBean entity) {
                // Only is_reviews 1 selects the reviewed layout; 0 and any other value fall back
                // to the unreviewed one, matching convert's check for 1.
                if (entity.getIs_reviews() == 0)
                    return NO_REVIEWS;
                else if (entity.getIs_reviews() == 1)
                    return HAVE_REVIEWS;
                else
                    return NO_REVIEWS;
            }
        });
        getMultiTypeDelegate().registerItemType(HAVE_REVIEWS, R.layout.item_project_remark)
                .registerItemType(NO_REVIEWS, R.layout.item_project_no_remark);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectRemarkBean item) {
        if (item.getIs_reviews() == 1) {

            helper.setText(R.id.tv_node_name, item.getName());
            ImageView ivIcon = (ImageView) helper.getView(R.id.iv_remark_avater);

            // The avatar and nickname are set only when the avatar url is non-empty; otherwise a
            // recycled row keeps the previous ones.
            if (item.getReviews_list() != null && item.getReviews_list().getUser_info() != null
                    && !TextUtils.isEmpty(item.getReviews_list().getUser_info().getAvatar_url())) {
                ImageManager.getInstance().showImageCircle(mContext, item.getReviews_list().getUser_info().getAvatar_url(),
                        ivIcon);
                helper.setText(R.id.tv_remark_owner_name, item.getReviews_list().getUser_info().getNickname());
            }

            RatingBar ratingBar = (RatingBar) helper.getView(R.id.rb_star);
            // Stars are half the score by integer division, so 8 gives 4 stars and 7 gives 3.
            // Without reviews_list the rating bar keeps its earlier count.
            if (item.getReviews_list() != null)
                ratingBar.setCount(item.getReviews_list().getScore() / 2);
            TextView tv_rank = (TextView) helper.getView(R.id.tv_rank);
            tv_rank.setText(item.getStar_flag_des());
            // A missing reviews_list counts as score 0. Scores 10, 8 and 6 color the rank green, 4
            // uses the selected color, and 2 or any other value, including 0, uses the orange one.
            int score = item.getReviews_list() != null ? item.getReviews_list().getScore() : 0;
            switch (score) {
                case 10:
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                    break;
                case 8:
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                    break;
                case 6:
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                    break;
                case 4:
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_selected));
                    break;
                case 2:
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_FE6012));
                    break;
                default:
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_FE6012));
                    break;
            }
            FlowTagLayout flow_tag_layout = (FlowTagLayout) helper.getView(R.id.flow_tag_layout);
            flow_tag_layout.setTagCheckedMode(0);
            // Each bind attaches a fresh RemarkFlowTagAdapter, so a recycled row never reuses old
            // tags. The tag layout is hidden when the flag list is null or empty.
            RemarkFlowTagAdapter flowTagAdapter = new RemarkFlowTagAdapter(mContext);
            flow_tag_layout.setAdapter(flowTagAdapter);
            if (item.getStar_flag_list() != null && item.getStar_flag_list().size() != 0) {
                flow_tag_layout.setVisibility(View.VISIBLE);
                flowTagAdapter.clearAndAddAll(item.getStar_flag_list());
            } else {
                flow_tag_layout.setVisibility(View.GONE);
            }

            // The content text is hidden when reviews_list is missing or its content is empty.
            helper.setText(R.id.tv_content, item.getReviews_list() != null ? item.getReviews_list().getContent() : "")
                    .setGone(R.id.tv_content, item.getReviews_list() != null
                            && !TextUtils.isEmpty(item.getReviews_list().getContent()));
            GridImageView gridImage = (GridImageView) helper.getView(R.id.grid_image);
            gridImage.setOffset(DensityUtil.dp2px(mContext, 5));

            // Photos show only when the review has a non-empty attachment list; the 5dp offset is
            // set before that check.
            if (item.getReviews_list() != null && item.getReviews_list().getAttach_list() != null &&
                    item.getReviews_list().getAttach_list().size() != 0) {
                gridImage.setVisibility(View.VISIBLE);
                gridImage.setUrlList(item.getReviews_list().getAttach_list());
            } else {
                gridImage.setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_add_date, item.getReviews_list() != null ? item.getReviews_list().getAdd_date() : "");
        } else {
            // Unreviewed rows show the node name and the end date after the "完成于：" label.
            helper.setText(R.id.tv_node_name, item.getName());
            helper.setText(R.id.tv_node_finish_date, "完成于：" + item.getEnd_date());
        }

    }
}
