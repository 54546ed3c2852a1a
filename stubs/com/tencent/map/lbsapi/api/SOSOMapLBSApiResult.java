// Stand-in for the maker's location SDK result (com.tencent.map.lbsapi.api): one position fix.
package com.tencent.map.lbsapi.api;

public class SOSOMapLBSApiResult {
    /** 0 for a valid fix. */
    public int ErrorCode;
    public double Latitude;
    public double Longitude;
    /** Radius of uncertainty in metres. */
    public double Accuracy;
    public String City;
    /** Metres per second (a fixed position stands still: 0). */
    public double Speed;
}
