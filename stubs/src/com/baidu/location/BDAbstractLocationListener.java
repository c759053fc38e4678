package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener: the listener base class that
 * LocationClient accepts beside BDLocationListener.
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
