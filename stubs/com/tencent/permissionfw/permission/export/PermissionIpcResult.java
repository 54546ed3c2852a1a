// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). The answer for a blocked call: the result code and a reply parcel's bytes.
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;

public class PermissionIpcResult {
    public int resultCode;

    public PermissionIpcResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(resultCode);
    }
}
