// Stand-in for the Baidu location SDK: the listener LocationService registers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
