package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings: whether a drag pans the map.
 */
public final class UiSettings {
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
