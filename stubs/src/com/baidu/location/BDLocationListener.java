package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener: receives each location fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
