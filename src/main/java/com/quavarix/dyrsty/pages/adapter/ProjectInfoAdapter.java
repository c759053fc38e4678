/*
 * Lists photo groups, each row pairing a group name with an AddImageGrid of its photos or an empty
 * placeholder. Adapter-wide values (upload permission, engineer id, image cap) are pushed into
 * every grid on bind, so changing them takes effect on the next rebind; setCanUpImg triggers one
 * itself. setResultPhotos and deleteGroupPhoto edit the beans' lists in place and then refresh the
 * whole list.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.DecorationFileBean;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.widget.AddImageGrid;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoAdapter extends BaseQuickAdapter<DecorationFileBean.PhotoBean, BaseViewHolder> {

    /**
     * Drives both the upload button's visibility and whether the grid allows deleting; false until
     * setCanUpImg is called.
     */
    private boolean canUpImg = false;
    private int engineerId;
    private int max_num=9;

    public ProjectInfoAdapter() {
        super(R.layout.item_project_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorationFileBean.PhotoBean item) {

        helper.setText(R.id.tv_item_name, item.getName());

        AddImageGrid imageGrid = helper.getView(R.id.gv_photos);
        View emptyView = helper.getView(R.id.empty_view);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_second_title);
        imageGrid.setEngineerId(engineerId);
        imageGrid.setMaxImageNum(max_num);
        helper.addOnClickListener(R.id.iv_upload_photo);
        imageGrid.setGroupType(item.getType() + "");
        // A null or empty photo list hides the grid and shows the placeholder, reading "暂无"
        // followed by the group name.
        if (item.getList() != null && item.getList().size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setNetPhotoData(item.getList());
            emptyView.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("暂无" + item.getName());
        }
        if (canUpImg)
            helper.getView(R.id.iv_upload_photo).setVisibility(View.VISIBLE);
        else {
            helper.getView(R.id.iv_upload_photo).setVisibility(View.GONE);
        }
        imageGrid.setIsDelete(canUpImg);
    }

    public void setCanUpImg(boolean canUpImg) {
        this.canUpImg = canUpImg;
        notifyDataSetChanged();
    }

    public void deleteGroupPhoto(int photoId) {
        List<DecorationFileBean.PhotoBean> data = getData();
        for (DecorationFileBean.PhotoBean item : data) {
            // The break leaves the inner loop right after the remove, so iteration never continues
            // over the list it just changed; the outer loop still checks the later groups.
            for (PhotoQualityBean photoQualityBean : item.getList()) {
                if (photoQualityBean.getId() == photoId) {
                    item.getList().remove(photoQualityBean);
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public void setResultPhotos(ArrayList<String> strings, int groupType){
        // Lifts the image cap for every later bind, overriding any value set through setMax_num.
        max_num=Integer.MAX_VALUE;
        for (DecorationFileBean.PhotoBean photoBean : getData()) {
            if (photoBean.getType() == groupType){
                for (int i = 0; i < strings.size(); i++) {
                    PhotoQualityBean photo=new PhotoQualityBean();
                    photo.setPath_small(strings.get(i));
                    photo.setPath_big(strings.get(i));
                    // A path already in the group's photo list is skipped, so picking the same
                    // image twice adds it only once.
                    if (!photoBean.getPhotoList().contains(photo.getPath_small())){
                        photoBean.getList().add(photo);
                    }
                }
                notifyDataSetChanged();
                // Only the first group whose type matches is filled; a type that matches no group
                // changes nothing and skips the refresh.
                return;
            }
        }
    }

    public void setEngineerId(int engineerId) {
        this.engineerId = engineerId;
    }
}
