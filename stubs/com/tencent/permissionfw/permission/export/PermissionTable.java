// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). The whole table of per-uid permission actions.
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class PermissionTable {
    public List<PermissionTableItem> items = new ArrayList<>();

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(items.size());
        for (PermissionTableItem item : items) {
            item.writeToParcel(out, flags);
        }
    }

    public static PermissionTable fromParcel(Parcel in) {
        PermissionTable table = new PermissionTable();
        for (int n = in.readInt(); n > 0; n--) {
            table.items.add(PermissionTableItem.fromParcel(in));
        }
        return table;
    }
}
