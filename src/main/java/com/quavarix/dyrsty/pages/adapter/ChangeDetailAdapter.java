/*
 * Binds each Reader to one row of item_change_detail, handing its avatar URL, user name and
 * formatted add date to the row's WJUserHeadImage; the base adapter inflates and recycles rows and
 * calls convert once per bound row.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.widget.WJUserHeadImage;

public class ChangeDetailAdapter extends BaseQuickAdapter<Reader, BaseViewHolder> {
    public ChangeDetailAdapter() {
        super(R.layout.item_change_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, Reader item) {
        WJUserHeadImage userHeadImage = helper.getView(R.id.wjuh_item_change_detail);


        String readerDate = DateUtils.getReaderDate(item.getAdd_date());

        // The third text argument is always empty here, and the formatted date goes in the fourth
        // slot.
        userHeadImage.setUserInfo(item.getAvatar_url(), item.getUser_name(), "", readerDate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
