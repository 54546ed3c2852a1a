/*
 * Same scheme as BluetoothHook, but bound to the Bluetooth manager interface: enable requests that
 * carry data get action code 15 without any parsing, all requests return true, and the reply holds
 * only the no-exception header.
 */
package app.resources;

import android.os.Parcel;

import com.tencent.permissionfw.permission.RemoteCallbackAdapter;
import com.tencent.permissionfw.permission.export.HookActionItem;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

public abstract class BluetoothManagerHook extends HookBase {
    public static final String DESCRIPTOR = "android.bluetooth.IBluetoothManager";

    public BluetoothManagerHook() {
        descriptor = DESCRIPTOR;
    }

    public static class BluetoothManagerEnableHook extends BluetoothManagerHook {
        public static final String TRANSACTION_NAME = "TRANSACTION_enable";

        public BluetoothManagerEnableHook() {
            stubSuffix = "$Stub";
            transactionCode = 15;
            transactionName = TRANSACTION_NAME;
            flags = HookActionItem.FLAG_SIMPLE;
        }

        @Override
        public boolean filterRequest(RemoteCallbackAdapter adapterProxy, PermissionRequestInfo info) {
            // The interface token and arguments are left unread, because the size check alone
            // decides the tag.
            if (info.data.dataSize() > 0) {
                DebugLog.log(TRANSACTION_NAME);
                info.actionCode = 15;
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
