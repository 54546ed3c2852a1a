// Stand-in for the maker's location SDK listener (com.tencent.map.lbsapi.api). Subclasses get
// each fix in b(result); the status and raw-data callbacks are optional.
package com.tencent.map.lbsapi.api;

public abstract class SOSOMapLBSApiListener {
    protected final int reqType;
    protected final int reqGeoType;
    protected final int reqLevel;
    protected final int reqExtra;

    public SOSOMapLBSApiListener(int reqType, int reqGeoType, int reqLevel, int reqExtra) {
        this.reqType = reqType;
        this.reqGeoType = reqGeoType;
        this.reqLevel = reqLevel;
        this.reqExtra = reqExtra;
    }

    /** A position fix (ErrorCode 0) or a failure. */
    public void b(SOSOMapLBSApiResult result) {
    }

    /** Locating status changes. */
    public void lL(int status) {
    }

    /** Raw location data, if the SDK has any (this stand-in has none). */
    public void onLocationDataUpdate(byte[] data, int type) {
    }
}
