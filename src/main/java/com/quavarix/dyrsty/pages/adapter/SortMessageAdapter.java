/*
 * Binds message category rows of item_sort_message. Each row shows the type name as title, the
 * message title as description, a readable send time, an unread-count badge and an icon chosen by
 * type. The divider is hidden on the last row.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.MessageBean;
import com.quavarix.dyrsty.utils.DateTimeUtils;

public class SortMessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    public SortMessageAdapter() {
        super(R.layout.item_sort_message);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageBean item) {
        // Totals above 99 are capped in the text, so 150 shows "99+" and 7 shows "7". The badge
        // text is set even when a total of 0 hides it just below.
        baseViewHolder.setText(R.id.tv_title, item.getType_name())
                .setText(R.id.tv_des, item.getTitle())
                .setText(R.id.tv_time, DateTimeUtils.getEasyReadTime(item.getSend_date()))
                .setText(R.id.tv_num, item.getTotal() > 99 ? "99+" : item.getTotal() + "");
        if (item.getTotal() == 0) {
            baseViewHolder.getView(R.id.tv_num).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.tv_num).setVisibility(View.VISIBLE);
        }
        // The layout position is compared with the last data index, so with five items the row at
        // position 4 hides its divider. INVISIBLE keeps the divider's space, so that row is laid
        // out at the same height as the others.
        if (baseViewHolder.getLayoutPosition() == (getData().size() - 1)) {
            baseViewHolder.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
        ImageView imageView = baseViewHolder.getView(R.id.iv_image);
        imageView.setImageResource(getImage(item.getType()));
    }

    /**
     * Maps message type codes to icons. Codes without a case, such as 4, fall back to
     * notify_default, and the order of the cases has no effect on which one matches.
     */
    private int getImage(int type) {
        switch (type) {
            case 1:
                return R.mipmap.notify_add_site;
            case 2:
                return R.mipmap.notify_kaigong;
            case 3:
                return R.mipmap.notify_stop;
            case 5:
                return R.mipmap.notify_yanshou;
            case 6:
                return R.mipmap.notify_gongqi;
            case 7:
                return R.mipmap.notify_huifang;
            case 8:
                return R.mipmap.notify_xiadan;
            case 9:
                return R.mipmap.notify_biangeng;
            case 10:
                return R.mipmap.notify_jinzhan;
            case 20:
                return R.mipmap.notify_gongdan;
            case 30:
                return R.mipmap.notify_yanqi;
            case 50:
                return R.mipmap.notify_pingjia;
            case 201:
                return R.mipmap.notify_daigenjinkehu;
            case 100:
                return R.mipmap.notify_gonggao;
            case 11:
                return R.mipmap.notify_task;
            default:
                return R.mipmap.notify_default;
        }
    }
}
