// Stand-in for the Baidu location SDK: the options LocationService sets.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }

    int scanSpan;

    public void setLocationMode(LocationMode mode) { }
    /**
     * Ignored in this stub; the Baidu SDK converts fixes into the coordinate system asked for.
     */
    public void setCoorType(String coorType) { }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean need) { }
}
