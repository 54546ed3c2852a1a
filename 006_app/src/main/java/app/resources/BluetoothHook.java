/*
 * Hook for the Bluetooth service's enable transaction: a request carrying data is tagged with
 * action code 15 without being parsed, every request is allowed through, and the reply is a bare
 * no-exception Parcel.
 */
package app.resources;

import android.os.Parcel;

import com.tencent.permissionfw.permission.RemoteCallbackAdapter;
import com.tencent.permissionfw.permission.export.HookActionItem;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

public abstract class BluetoothHook extends HookBase {
    public static final String DESCRIPTOR = "android.bluetooth.IBluetooth";

    public BluetoothHook() {
        descriptor = DESCRIPTOR;
    }

    public static class BluetoothEnableHook extends BluetoothHook {
        public static final String TRANSACTION_NAME = "TRANSACTION_enable";

        public BluetoothEnableHook() {
            stubSuffix = "$Stub";
            transactionCode = 15;
            transactionName = TRANSACTION_NAME;
            flags = HookActionItem.FLAG_SIMPLE;
        }

        @Override
        public boolean filterRequest(RemoteCallbackAdapter adapterProxy, PermissionRequestInfo info) {
            // Only the size is checked, so an empty Parcel passes with its code unchanged.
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
