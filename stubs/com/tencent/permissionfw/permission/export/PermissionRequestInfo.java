// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). One intercepted binder call as the hooks parse it: interface,
// transaction code, the request parcel, parsed arguments and the action decided for it.
package com.tencent.permissionfw.permission.export;

import android.app.Notification;
import android.os.Parcel;

public class PermissionRequestInfo {
    public String descriptor;
    public String interfaceName;
    public int code;
    public Parcel data;
    public int permissionId;
    public int actionCode;
    public String[] args;
    public int[] intArgs;
    public byte[] rawData;
    public String packageName;
    public String tag;
    public int id;
    public Notification notification;
}
