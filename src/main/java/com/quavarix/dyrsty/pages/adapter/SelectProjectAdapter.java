/*
 * Shows projects as rows with a name, an address, a selected state and the distance from the last
 * stored location. The highlighted row comes from the id given through setSelectId; when no id is
 * set, each bean's own isSelect flag is used. The distance comes from the Baidu map DistanceUtil,
 * measured between the bean's coordinates and the latitude and longitude strings read from
 * LocationSPUtil.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;

public class SelectProjectAdapter extends BaseQuickAdapter<ProjectInfoBean, BaseViewHolder> {
    /**
     * Holds the chosen project id as a string. setSelectId stores it without a rebind, so it shows
     * on the next bind.
     */
    private String projecct_id;

    public SelectProjectAdapter() {
        super(R.layout.item_select_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectInfoBean item) {
        helper.setText(R.id.tv_workbench_site_name, item.getName())
                .setText(R.id.tv_workbench_site_address, item.getAddress());
        // The tag is shown only on the row at adapter position 1.
        helper.setGone(R.id.tv_workbench_site_tag, helper.getAdapterPosition() == 1);

        if (!TextUtils.isEmpty(projecct_id)) {
            // The bean's id is compared in string form with the stored id.
            if(String.valueOf(item.getId()).equals(projecct_id)){
                helper.getView(R.id.fl_container).setSelected(true);
            }else{
                helper.getView(R.id.fl_container).setSelected(false);
            }
        } else {
            helper.getView(R.id.fl_container).setSelected(item.isSelect());
        }

        //有经纬度才显示，否则不显示
        try {
            // If either stored coordinate cannot be parsed as a double, the exception skips the
            // whole distance step, and this bind sets no distance text.
            LatLng currentLatLng = new LatLng(Double.parseDouble(LocationSPUtil.getLatitude(mContext)), Double.parseDouble(LocationSPUtil.getLongitude(mContext)));
            LatLng mLatLng = new LatLng(item.getLatitude(), item.getLongitude());
            Double distance = DistanceUtil.getDistance(mLatLng, currentLatLng);

            // Distances under 1000 are rounded to whole metres, so 356.4 becomes "356m".
            if (distance < 1000) {
                helper.setText(R.id.tv_distance, Math.round(distance) + "m");
            } else {
                if (distance > 100000) {
                    helper.setText(R.id.tv_distance, ">100km");
                } else {
                    // Distances from 1000 to 100000 metres are shown in km with one decimal: 12345
                    // m gives round(123.45) = 123, then 12.3, so the text is "12.3km".
                    double _distance = Math.round(distance / 100);
                    _distance = _distance / 10;
                    helper.setText(R.id.tv_distance, _distance + "km");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void setSelectId(String projecct_id) {
        this.projecct_id = projecct_id;
    }
}
