package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: how often fixes come and whether GPS
 * may give them. The coordinate type and the address and describe wishes are kept only: fixes are
 * given as the platform reports them, with no datum conversion, and with an address whenever the
 * platform Geocoder has one (the app's map pages, which never ask for it, still wait for a city).
 */
public class LocationClientOption {
    private boolean openGps = false;
    private String coorType = "gcj02";
    private int scanSpan = 0;
    private boolean isNeedAddress = false;
    private boolean isNeedLocationDescribe = false;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    /**
     * Below 1000 ms a started client gives one fix only.
     */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }
}
