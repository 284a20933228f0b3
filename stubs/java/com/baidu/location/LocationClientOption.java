/*
 * Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient looks up
 * besides the fix (the address, its description).
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network providers, the first fix wins. */
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean needAddress;
    private String addrType;
    private boolean needLocationDescribe;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    /** "all" asks for the whole address, as setIsNeedAddress(true) does. */
    public void setAddrType(String type) {
        addrType = type;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    boolean needsAddress() {
        return needAddress || "all".equals(addrType);
    }

    boolean needsLocationDescribe() {
        return needLocationDescribe;
    }
}
