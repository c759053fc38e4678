/*
 * Wraps one BuildingBean fixed at construction; with no setter, the carried reference cannot be
 * replaced afterwards.
 */
package com.quavarix.dyrsty.callback;

import com.quavarix.dyrsty.bean.BuildingBean;

//选择楼栋事件
public class BuildingSelectEvent {
    private BuildingBean buildingBean;

    public BuildingSelectEvent(BuildingBean buildingBean) {
        this.buildingBean = buildingBean;
    }

    public BuildingBean getBuildingBean() {
        return buildingBean;
    }
}
