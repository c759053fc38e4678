package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a named point of the base map. The plain map stand-in
 * draws no such points, so none is ever clicked.
 */
public class MapPoi {
    private final String name;
    private final LatLng position;

    MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
