/*
 * Binds rows of the site list: the site name, an info line, one date and a status label. The info
 * line joins the owner nickname, building and house number, skipping empty parts. The date shown
 * depends on project status, and an empty date hides both the date and its divider. Status text
 * and colour come from the ClueConfig passed in, when present.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ProjectInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工地列表
 */

public class SiteListAdapter extends BaseQuickAdapter<ProjectInfoBean, BaseViewHolder>{

    /**
     * When null, the status label is left unset on every row.
     */
    private ClueConfig projectStatus;

    public SiteListAdapter(ClueConfig projectStatus) {
        super(R.layout.item_site_list);
        this.projectStatus = projectStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectInfoBean item) {

        //设置工地名称
        helper.setText(R.id.tv_site_name, item.getName());
        // Holds only the non-empty parts, in display order: nickname, building, house number.
        List list = new ArrayList<>();
        if(!TextUtils.isEmpty(item.getNickname())){
            list.add(item.getNickname());
        }
        if(!TextUtils.isEmpty(item.getBuild_name())){
            list.add(item.getBuild_name());
        }
        // The house number is turned into a String by concatenation before the emptiness check.
        if(!TextUtils.isEmpty(""+item.getHouse_number())){
            list.add(item.getHouse_number());
        }

        // For example, "A", "B2" and "301" give "A | B2 | 301", while only "B2" gives "B2". With
        // no parts the result is empty and the line is hidden.
        String info = TextUtils.join(" | ", list);
        if(!TextUtils.isEmpty(info)){
            helper.setGone(R.id.tv_site_info, true).setText(R.id.tv_site_info, info);
        }else{
            helper.setGone(R.id.tv_site_info, false);
        }

        // Status 1 shows the add date and status 10 the planned start date; every other status
        // shows the last date. The divider follows the date's visibility, so it never appears
        // beside a missing date.
        if(item.getStatus() == 1){
            helper.setGone(R.id.tv_site_date, !TextUtils.isEmpty(item.getAdd_date())).setGone(R.id.view_divider, !TextUtils.isEmpty(item.getAdd_date())).
                    setText(R.id.tv_site_date, item.getAdd_date());
        }else if(item.getStatus() == 10){
            helper.setGone(R.id.tv_site_date, !TextUtils.isEmpty(item.getPlan_start_date())).setGone(R.id.view_divider, !TextUtils.isEmpty(item.getPlan_start_date())).
                    setText(R.id.tv_site_date, item.getPlan_start_date());
        }else{
            helper.setGone(R.id.tv_site_date, !TextUtils.isEmpty(item.getLast_date())).setGone(R.id.view_divider, !TextUtils.isEmpty(item.getLast_date())).
                    setText(R.id.tv_site_date, item.getLast_date());
        }
        if (projectStatus != null) {
            // Both the text and the colour are looked up by the row's status in projectStatus.
            helper.setText(R.id.tv_site_status, projectStatus.getNameById(item.getStatus()));
            helper.setTextColor(R.id.tv_site_status, projectStatus.getTextColorForStatus(mContext, item.getStatus()));
        }

    }
}
