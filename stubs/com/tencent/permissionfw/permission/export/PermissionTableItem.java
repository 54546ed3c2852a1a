// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). The action set for one permission of one uid.
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;

public class PermissionTableItem {
    public int uid;
    public int permissionId;
    public int action;

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(uid);
        out.writeInt(permissionId);
        out.writeInt(action);
    }

    public static PermissionTableItem fromParcel(Parcel in) {
        PermissionTableItem item = new PermissionTableItem();
        item.uid = in.readInt();
        item.permissionId = in.readInt();
        item.action = in.readInt();
        return item;
    }
}
