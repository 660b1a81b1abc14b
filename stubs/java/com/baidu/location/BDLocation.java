// Stand-in for the Baidu location SDK: one fix, as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeGpsLocation;
    double latitude, longitude;
    String city, addrStr;

    public int getLocType() { return locType; }
    public String getCity() { return city; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    /**
     * Always 0 in this stub; the Baidu SDK reports the fix's accuracy radius here.
     */
    public float getRadius() { return 0f; }
    public float getDirection() { return 0f; }
    public String getAddrStr() { return addrStr; }
}
