// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). Per-permission call counts the service recorded.
package com.tencent.permissionfw.permission.profiler;

import android.os.Parcel;

public class ProfilerTable {
    public int[] counts = new int[0];

    public static ProfilerTable fromParcel(Parcel in) {
        ProfilerTable t = new ProfilerTable();
        int n = in.readInt();
        t.counts = new int[Math.max(0, n)];
        for (int i = 0; i < t.counts.length; i++) {
            t.counts[i] = in.readInt();
        }
        return t;
    }
}
