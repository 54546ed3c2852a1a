/*
 * Intercepts mobile-data switch requests on the connectivity service and reads their single
 * argument, so that only enable requests are tagged and passed to applyAction. Disable requests
 * return false with no code set, and empty requests pass untouched.
 */
package app.resources;

import android.os.Parcel;

import com.tencent.permissionfw.permission.RemoteCallbackAdapter;
import com.tencent.permissionfw.permission.export.HookActionItem;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

public abstract class ConnectivityHook extends HookBase {
    public static final String DESCRIPTOR = "android.net.IConnectivityManager";

    public ConnectivityHook() {
        descriptor = DESCRIPTOR;
    }

    public static class MobileDataHook extends ConnectivityHook {
        public static final String TRANSACTION_NAME = "TRANSACTION_setMobileDataEnabled";

        public MobileDataHook() {
            stubSuffix = "$Stub";
            transactionCode = -1;
            transactionName = TRANSACTION_NAME;
            flags = HookActionItem.FLAG_PARSE | HookActionItem.FLAG_FILTER;
            // Among the hooks shown, only this one sets needsCheck.
            needsCheck = true;
        }

        @Override
        public boolean filterRequest(RemoteCallbackAdapter adapterProxy, PermissionRequestInfo info) {
            Parcel request = info.data;
            if (request.dataSize() > 0) {
                DebugLog.log(TRANSACTION_NAME);
                request.enforceInterface(info.descriptor);
                // The flag arrives as an int, so any nonzero value counts as enable: 1 sets code
                // 16 and returns true, while 0 returns false.
                int val = request.readInt();
                DebugLog.log("val: " + val);
                if (val != 0) {
                    info.actionCode = 16;
                    applyAction(info.actionCode, info);
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public Parcel buildReply() {
            Parcel reply = Parcel.obtain();
            reply.writeNoException();
            return reply;
        }
    }
}
