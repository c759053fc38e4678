/*
 * Binds a task's progress list, where each TaskProgress is either a user-posted entry or a system
 * notice depending on its type. The constructor's delegate maps type 1 to the notice layout and
 * any other type to the regular entry layout. convert then fills the chosen layout by switching on
 * the same raw type value. This lines up with the view types because the constants equal 0 and 1.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.DensityUtil;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.TaskProgress;
import com.quavarix.dyrsty.widget.WJUserHeadImage;
import com.quavarix.dyrsty.widget.gridimage.GridImageView;

/**
 * @描述 进度列表
 */
public class WorkDetailAdapter extends BaseQuickAdapter<TaskProgress, BaseViewHolder> {

    private static final int TYPE_NOT_SYSYTEM = 0;
    private static final int TYPE_SYSYTEM = 1;

    public WorkDetailAdapter() {
        super(R.layout.item_work_detail);
        setMultiTypeDelegate(new MultiTypeDelegate<TaskProgress>() {

            @Override
            protected int getItemType(TaskProgress taskProgress) {
                // Only 1 selects the notice layout; 0 and any unknown value use the regular entry
                // layout.
                switch (taskProgress.getType()) {
                    case 0:
                        return TYPE_NOT_SYSYTEM;
                    case 1:
                        return TYPE_SYSYTEM;
                }
                return TYPE_NOT_SYSYTEM;
            }
        });
        getMultiTypeDelegate().registerItemType(TYPE_NOT_SYSYTEM, R.layout.item_work_detail)
                .registerItemType(TYPE_SYSYTEM, R.layout.item_work_detail_notice)
                .registerItemType(TYPE_NOT_SYSYTEM, R.layout.item_work_detail);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, TaskProgress taskProgress) {
        switch (taskProgress.getType()) {
            case TYPE_NOT_SYSYTEM:
                WJUserHeadImage wjUserHeadImage = baseViewHolder.getView(R.id.user_header_view);
                String assignedDate = "";
                // The add date stays empty when missing; otherwise DateUtils removes its seconds
                // before it becomes the header's date field.
                if (!TextUtils.isEmpty(taskProgress.getAdd_date())) {
                    assignedDate = DateUtils.getRemoveSecond(taskProgress.getAdd_date());
                }
                // The poster's position is shown in parentheses after the name, and the subtitle
                // is then tinted grey.
                wjUserHeadImage.setUserInfo(taskProgress.getAdd_user_avatar_url(), taskProgress.getAdd_user_name(),
                        "(" + taskProgress.getAdd_user_position() + ")", assignedDate);
                wjUserHeadImage.setSubTitleTextColor(Color.parseColor("#999999"));
                baseViewHolder.setText(R.id.tv_content, taskProgress.getContent());
                GridImageView wjGridImageView = (GridImageView) baseViewHolder.getView(R.id.grid_image);
                // The grid offset is 40dp converted to pixels for the adapter's context.
                wjGridImageView.setOffset(DensityUtil.dp2px(mContext, 40));
                // An empty file list hides the grid and a non-empty one shows it with those URLs.
                // getFile_list must not return null because size() is called on it.
                if (taskProgress.getFile_list().size() == 0) {
                    wjGridImageView.setVisibility(View.GONE);
                } else {
                    wjGridImageView.setVisibility(View.VISIBLE);
                    wjGridImageView.setUrlList(taskProgress.getFile_list());
                }
                break;

            case TYPE_SYSYTEM:
                //"姓名 内容 日期"
                baseViewHolder.setText(R.id.tv_content, taskProgress.getAdd_user_name() + " "
                        + taskProgress.getContent() + " " + taskProgress.getAdd_date());
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
    }
}
