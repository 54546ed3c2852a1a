// Stand-in for the maker's location SDK (com.tencent.map.lbsapi.api.SOSOMapLBSApi). It does no
// locating: it answers a fixed position, or the one a run gives in the system property
// belvatro.location = "latitude,longitude[,accuracy metres[,city]]". A fix is delivered on the
// main thread right after requestLocationUpdate, unless removeLocationUpdate came first. A
// property that cannot be read gives a failed fix (ErrorCode 1).
package com.tencent.map.lbsapi.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SOSOMapLBSApi {

    public static final String PROPERTY = "belvatro.location";

    private static final SOSOMapLBSApi INSTANCE = new SOSOMapLBSApi();

    private SOSOMapLBSApiListener listener;
    private SOSOMapLBSApiResult latest;

    public static SOSOMapLBSApi getInstance() {
        return INSTANCE;
    }

    /** The SDK's registration check; the stand-in accepts any non-empty name. */
    public boolean verifyRegCode(String appName, String regCode) {
        return appName != null && !appName.isEmpty();
    }

    public synchronized boolean requestLocationUpdate(Context context, final SOSOMapLBSApiListener l) {
        if (l == null) {
            return false;
        }
        listener = l;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SOSOMapLBSApiResult fix = fix();
                synchronized (SOSOMapLBSApi.this) {
                    if (listener != l) {
                        return;
                    }
                    if (fix.ErrorCode == 0) {
                        latest = fix;
                    }
                }
                l.b(fix);
            }
        });
        return true;
    }

    public synchronized void removeLocationUpdate() {
        listener = null;
    }

    /** The last valid fix delivered, or null. */
    public synchronized SOSOMapLBSApiResult getLatestLocationResult() {
        return latest;
    }

    static SOSOMapLBSApiResult fix() {
        SOSOMapLBSApiResult r = new SOSOMapLBSApiResult();
        String given = System.getProperty(PROPERTY, "39.9087,116.3975,50,北京市");
        try {
            String[] p = given.split(",");
            r.Latitude = Double.parseDouble(p[0].trim());
            r.Longitude = Double.parseDouble(p[1].trim());
            r.Accuracy = p.length > 2 ? Double.parseDouble(p[2].trim()) : 50;
            r.City = p.length > 3 ? p[3].trim() : "";
            r.ErrorCode = 0;
        } catch (RuntimeException e) {
            r.ErrorCode = 1;
        }
        return r;
    }
}
