// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). A vendor-specific transaction code and the permission it maps to.
package com.tencent.permissionfw.permission.adapter.special;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialCodeItem implements Parcelable {
    public String descriptor;
    public int code;
    public int permissionId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(descriptor);
        out.writeInt(code);
        out.writeInt(permissionId);
    }
}
