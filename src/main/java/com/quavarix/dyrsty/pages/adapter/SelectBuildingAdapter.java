/*
 * Binds buildings into item_select_project rows with the name and address, hides the tag view, and
 * shows the distance from the device's last stored location. That location is read as strings from
 * LocationSPUtil and parsed here. Baidu's DistanceUtil gives the distance in metres between the
 * two points.
 */
package com.quavarix.dyrsty.pages.adapter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BuildingBean;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;

public class SelectBuildingAdapter extends BaseQuickAdapter<BuildingBean, BaseViewHolder> {

    public SelectBuildingAdapter() {
        super(R.layout.item_select_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuildingBean bean) {
        helper.setText(R.id.tv_workbench_site_name, bean.getName())
                .setText(R.id.tv_workbench_site_address, bean.getAddress())
                .setGone(R.id.tv_workbench_site_tag, false);


        try {
            // Any failure while parsing the stored coordinates or measuring is caught below. In
            // that case tv_distance keeps whatever text it already had.
            LatLng ll1 = new LatLng(Double.parseDouble(LocationSPUtil.getLatitude(mContext)), Double.parseDouble(LocationSPUtil.getLongitude(mContext)));
            LatLng ll2 = new LatLng(bean.getLatitude(),bean.getLongitude());
            Double distance = DistanceUtil.getDistance(ll2, ll1);

            // Under 1000 m, whole metres are shown, so 456.7 gives 457m. Over 100000 m, >100km is
            // shown. Otherwise the distance is shown in km to one decimal: 12345 m becomes
            // round(123.45)=123, then 12.3km.
            if(distance < 1000){
                helper.setText(R.id.tv_distance,Math.round(distance)+"m");
            }else if(distance > 100000){
                helper.setText(R.id.tv_distance, ">100km");
            }else{
                helper.setText(R.id.tv_distance, Math.round((distance)/100)/10.0+"km");
            }
        } catch (Exception e) {
            //定位信息无效时不显示距离
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }


}
