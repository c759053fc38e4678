/*
 * Shows service reviews. Each review has the referred staff member's avatar and role, the
 * reviewing owner's nickname, the content, a date, an overall score and one line per score type.
 * The overall score is a string parsed to an int, while per-type scores are ints. The switches
 * style 2, 4, 6, 8 and 10 and treat any other value like 2. A score's label and color are set only
 * once setScoreType has supplied configSubItems; without it, only the content, date, names and
 * star bars are filled.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DensityUtil;
import com.whinc.widget.ratingbar.RatingBar;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ServiceRemarkBean;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

public class ServiceRemarkAdapter extends BaseQuickAdapter<ServiceRemarkBean, BaseViewHolder> {
    /**
     * This is null until setScoreType is called, and while it is null the score labels and colors
     * are skipped.
     */
    private ClueConfig configSubItems;

    public ServiceRemarkAdapter() {

        super(R.layout.item_service_remark);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceRemarkBean item) {
        WJUserHeadImage wJUserHeadImage = helper.getView(R.id.wj_user_head_image);
        String userRemark = "";
        String customerName = "";
        // With no user_info the remark line stays empty. Otherwise the nickname is wrapped in HTML
        // font tags, with grey (#999999) labels on either side of a darker (#666666) name.
        if (item.getUser_info() == null) {
            customerName = "";
        } else {
            customerName = item.getUser_info().getNickname();
            userRemark = "<font color='#999999'>来自业主</font>" + "  " + "<font color='#666666'>" + customerName + "</font>" + "  " + "<font color='#999999'>的评价</font>";
        }

        String referName = "";
        String referAvater = "";
        if (item.getRefer_user_info() == null) {
            referName = "";
            referAvater = "";
        } else {
            referName = item.getRefer_user_info().getUser_name();
            referAvater = item.getRefer_user_info().getAvatar_url();
        }

        // The role is always wrapped in parentheses, so a missing refer_user_info gives "()".
        String role = "(" + (item.getRefer_user_info() == null ? "" : item.getRefer_user_info().getRole_name()) + ")";
        wJUserHeadImage.setUserInfo(referAvater, referName, role, userRemark, true);

        helper.setText(R.id.tv_content, item.getContent());
        // The content view is hidden when the content is empty.
        helper.setGone(R.id.tv_content, !TextUtils.isEmpty(item.getContent()));
        helper.setText(R.id.tv_service_remark_date, item.getAdd_date());

        TextView tv_score = helper.getView(R.id.tv_score);
        if (configSubItems != null) {
            // The score string is parsed here and again for the switch. Text that is not a number
            // makes Integer.parseInt throw NumberFormatException.
            tv_score.setText(configSubItems.getNameById(Integer.parseInt(item.getScore())));
            Drawable drawable = null;
            // The icon is a 20dp square converted to pixels. setBounds is needed because
            // setCompoundDrawables draws with the drawable's own bounds; the icon is placed above
            // the text.
            int size = DensityUtil.dp2px(mContext, 20);
            // A score of 2, and any unlisted value, gets the dissatisfied icon with color_FE6012.
            // A score of 4 gets color_selected. Scores of 6, 8 and 10 get their own icons with
            // color_3CBD27.
            switch (Integer.parseInt(item.getScore())) {
                case 2:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_emoji_dissatified_small);
                    drawable.setBounds(0, 0, size, size);
                    tv_score.setCompoundDrawables(null, drawable, null, null);
                    tv_score.setTextColor(mContext.getResources().getColor(R.color.color_FE6012));
                    break;
                case 4:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_emoji_general_satisfied_small);
                    drawable.setBounds(0, 0, size, size);
                    tv_score.setCompoundDrawables(null, drawable, null, null);
                    tv_score.setTextColor(mContext.getResources().getColor(R.color.color_selected));
                    break;
                case 6:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_emoji_satisfied_small);
                    drawable.setBounds(0, 0, size, size);
                    tv_score.setCompoundDrawables(null, drawable, null, null);
                    tv_score.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                    break;
                case 8:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_emoji_very_satisfied_small);
                    drawable.setBounds(0, 0, size, size);
                    tv_score.setCompoundDrawables(null, drawable, null, null);
                    tv_score.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                    break;
                case 10:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_emoji_super_satisfied_small);
                    drawable.setBounds(0, 0, size, size);
                    tv_score.setCompoundDrawables(null, drawable, null, null);
                    tv_score.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                    break;
                default:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_emoji_dissatified_small);
                    drawable.setBounds(0, 0, size, size);
                    tv_score.setCompoundDrawables(null, drawable, null, null);
                    tv_score.setTextColor(mContext.getResources().getColor(R.color.color_FE6012));
                    break;
            }
        }

        LinearLayout ll_score_container = helper.getView(R.id.ll_score_container);
        // Row views are reused, so the container is emptied before its score lines are rebuilt;
        // otherwise lines from an earlier bind would pile up.
        ll_score_container.removeAllViews();
        if (item.getScore_type_list() == null || item.getScore_type_list().size() == 0) {
            ll_score_container.setVisibility(View.GONE);
        } else {
            ll_score_container.setVisibility(View.VISIBLE);
        }

        // A null list stops here once the container is hidden, and an empty list runs the loop
        // zero times.
        if (item.getScore_type_list() == null) {
            return;
        }
        for (int i = 0; i < item.getScore_type_list().size(); i++) {
            // The line is inflated with a null parent, so the layout_ attributes on its root are
            // not applied until addView gives it default parameters.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_service_remark, null);
            TextView tv_scroe_type_name = itemView.findViewById(R.id.tv_scroe_type_name);
            RatingBar rb_scroe_type_star = itemView.findViewById(R.id.rb_scroe_type_star);
            TextView tv_score_type = itemView.findViewById(R.id.tv_score_type);

            if (configSubItems != null) {
                tv_score_type.setText(configSubItems.getNameById(item.getScore_type_list().get(i).getScore()));
                // Per-type lines only change the text color: color_FE6012 for 2 and for unlisted
                // values, color_selected for 4, and color_3CBD27 for 6, 8 and 10.
                switch (item.getScore_type_list().get(i).getScore()) {
                    case 2:
                        tv_score_type.setTextColor(mContext.getResources().getColor(R.color.color_FE6012));
                        break;
                    case 4:
                        tv_score_type.setTextColor(mContext.getResources().getColor(R.color.color_selected));
                        break;
                    case 6:
                    case 8:
                    case 10:
                        tv_score_type.setTextColor(mContext.getResources().getColor(R.color.color_3CBD27));
                        break;
                    default:
                        tv_score_type.setTextColor(mContext.getResources().getColor(R.color.color_FE6012));
                        break;
                }
            }

            tv_scroe_type_name.setText(item.getScore_type_list().get(i).getScore_type_name());
            // Integer division halves the score before rounding, so 8 gives 4 stars and an odd 7
            // gives 3.
            rb_scroe_type_star.setCount(Math.round(item.getScore_type_list().get(i).getScore() / 2));
            ll_score_container.addView(itemView);
        }
    }

    /**
     * This stores the config without a rebind, so rows already shown keep their old score text
     * until they are bound again.
     */
    public void setScoreType(ClueConfig configSubItems) {
        this.configSubItems = configSubItems;
    }


}
