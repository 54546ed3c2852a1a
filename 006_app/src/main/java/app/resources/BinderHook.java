package app.resources;

import android.os.Parcel;

import com.tencent.permissionfw.permission.PermissionManager;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

/**
 * One hooked transaction of a system binder interface (telephony, SMS): the interface descriptor,
 * the stub class suffix and transaction field it is found by, the permission it belongs to, what
 * may be done with it (HookActionItem ACTION_* bits) and whether it is on. parseRequest tags a
 * caught request with its permission; createReply gives the reply a denied request gets.
 */
public abstract class BinderHook {
    protected String descriptor;
    protected String stubSuffix;
    protected int permissionCode;
    protected String transactionName;
    protected int hookActions;
    protected boolean enabled;

    public abstract boolean parseRequest(PermissionManager manager, PermissionRequestInfo info);

    public abstract Parcel createReply();
}
