/*
 * Binds record sheet entries into item_record_sheet rows. A sheet with status 1 shows the filler's
 * name, the date and a filled icon; any other status shows a fixed placeholder label, an empty
 * date and an empty-form icon. A shared isEdit flag, toggled by setEdit, shows or hides each row's
 * close icon. Taps on that icon are routed through the quick adapter's child-click listener.
 * removeData drops entries by id and refreshes the whole list.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.RecordSheetBean;

public class RecordSheetAdapter extends BaseQuickAdapter<RecordSheetBean, BaseViewHolder> {

    private boolean isEdit;

    public RecordSheetAdapter() {
        super(R.layout.item_record_sheet);
        isEdit = false;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordSheetBean bean) {
        helper.setText(R.id.tv_title,bean.getName());
        if(bean.getStatus() == 1){
            helper.setText(R.id.tv_name,bean.getFill_user_name()).setText(R.id.tv_date,bean.getFill_date());

            ImageView ivImage =  helper.getView(R.id.iv_image);
            ivImage.setImageResource(R.mipmap.icon_form_full);
        }else{
            helper.setText(R.id.tv_name,"未填写").setText(R.id.tv_date,"");

            ImageView ivImage =  helper.getView(R.id.iv_image);
            ivImage.setImageResource(R.mipmap.icon_form_null);
        }

        View llContainer = helper.getView(R.id.ll_container);
        View ivClose = helper.getView(R.id.iv_close);
        if(isEdit){
            llContainer.setBackgroundResource(R.drawable.shape_white_5_stroke_bg);
            ivClose.setVisibility(View.VISIBLE);
        }else{
            llContainer.setBackgroundResource(R.drawable.shape_white_5_stroke_bg);
            ivClose.setVisibility(View.GONE);
        }
        // Registering iv_close lets the host's child-click listener receive taps on the close
        // icon. It is registered on every bind, whether the icon is visible or not.
        helper.addOnClickListener(R.id.iv_close);
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Every row is rebound, since the close icon's visibility in each row depends on this flag.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void removeData(String id) {
        for(int i=0;i<getData().size();i++){
            // Ids are compared as strings: the numeric id is turned into text with + "" before
            // matching, so id 42 matches "42".
            if(id.equals(getData().get(i).getId() + "")){
                getData().remove(i);
            }
        }
        notifyDataSetChanged();
    }
}
