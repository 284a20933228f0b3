/*
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener: what LocationClient calls, on
 * the main thread, with each location it finds.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
