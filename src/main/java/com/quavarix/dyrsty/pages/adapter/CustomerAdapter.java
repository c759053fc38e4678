/*
 * Binds Customer projects to item_customer rows: the project name, an optional visit time, a line
 * with user, building and house number, and a state label. What the label shows depends on
 * currentState, which is set through setShowStatus. State 35 shows the warranty name from
 * guaranteeStatus with a colour for each warranty value. Any other state shows the project status
 * name and colour from projectStatus.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.Customer;

public class CustomerAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> {
    private ClueConfig projectStatus ;
    private ClueConfig guaranteeStatus ;
    public int currentState;
    public CustomerAdapter(ClueConfig projectStatus,ClueConfig guaranteeStatus) {
        super(R.layout.item_customer);
        this.projectStatus = projectStatus;
        this.guaranteeStatus = guaranteeStatus;
    }

    public void setShowStatus(int page){
        this.currentState = page;
    }


    @Override
    protected void convert(BaseViewHolder helper, Customer item) {
        String visitDate = "";
        // The time view is hidden when there is no visit info or no visit date, and visitDate then
        // stays empty.
        if (item.getVisit_info()!=null&&!TextUtils.isEmpty(item.getVisit_info().getVisit_date())){
            visitDate = DateUtils.getRemoveSecond(item.getVisit_info().getVisit_date());
            helper.setGone(R.id.tv_item_customer_time,true);
        }else {
            helper.setGone(R.id.tv_item_customer_time,false);
        }


        helper.setText(R.id.tv_item_customer_name,item.getProject_name())
                .setText(R.id.tv_item_customer_time,visitDate)
                .setText(R.id.tv_item_customer_content,item.getUser_name() + " | " + item.getBuild_name() + " | " + item.getHouse_number());

        if (currentState==35){
            // guaranteeStatus is used here without a null check, unlike projectStatus below, so it
            // must be supplied whenever state 35 is shown.
            helper.setText(R.id.tv_item_customer_state,guaranteeStatus.getNameById(item.getUnder_warranty()));
            // Warranty values other than 0, 1 and 2 keep whatever colour the recycled view already
            // had.
            switch (item.getUnder_warranty()){
                case 0:
                    helper.setTextColor(R.id.tv_item_customer_state,mContext.getResources().getColor(R.color.colorPrimary));
                    break;
                case 1:
                    helper.setTextColor(R.id.tv_item_customer_state,mContext.getResources().getColor(R.color.color_3CBD27));
                    break;
                case 2:
                    helper.setTextColor(R.id.tv_item_customer_state,mContext.getResources().getColor(R.color.color_text_light));
                    break;
            }
        }else {
            // With no projectStatus table, the state label is left as it was.
            if (null!=projectStatus){
                helper.setText(R.id.tv_item_customer_state,projectStatus.getNameById(item.getStatus()));
                helper.setTextColor(R.id.tv_item_customer_state,projectStatus.getTextColorForStatus(mContext,item.getStatus()));
            }
        }


    }
}
