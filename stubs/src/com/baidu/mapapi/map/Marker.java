package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: an icon at a point, placed by its anchor (a fraction of
 * the icon's width and height).
 */
public final class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;

    Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, Bundle extraInfo) {
        super(extraInfo);
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }
}
