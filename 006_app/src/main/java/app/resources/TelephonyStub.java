/*
 * Describes hooks on the telephony binder interface, one nested class per transaction, following
 * the SMS stubs' pattern. The constructor sets the transaction name, a permission code and hook
 * actions; parseRequest copies that code into permissionId; createReply builds the Parcel handed
 * back. The data-connectivity and cell-info queries are only monitored, while ending and placing
 * calls are intercepted with a prompt. Only the call hook extracts an argument.
 */
package app.resources;

import android.os.Parcel;

import com.obvidor.util.DebugLog;

import com.tencent.permissionfw.permission.PermissionManager;
import com.tencent.permissionfw.permission.export.HookActionItem;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

import java.util.ArrayList;

public abstract class TelephonyStub extends BinderHook
{
    public static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

    public TelephonyStub()
    {
        super();
        this.descriptor = "com.android.internal.telephony.ITelephony";
        return;
    }

    public static class EnableDataConnectivityTransaction extends TelephonyStub
    {
        public static final String TRANSACTION_NAME = "TRANSACTION_enableDataConnectivity";

        public EnableDataConnectivityTransaction()
        {
            super();
            this.stubSuffix = "$Stub";
            // In every class permissionCode and the permissionId set in parseRequest hold the same
            // number (16 here), so change both together.
            this.permissionCode = 16;
            this.transactionName = "TRANSACTION_enableDataConnectivity";
            this.hookActions = HookActionItem.ACTION_MONITOR;
            this.enabled = true;
            return;
        }

        @Override
        public boolean parseRequest(PermissionManager manager, PermissionRequestInfo info)
        {
            // Monitor-only hooks never call enforceInterface and read no arguments; they set
            // permissionId, and only when the Parcel is not empty.
            if(info.data.dataSize() > 0) {
                DebugLog.log("TRANSACTION_enableDataConnectivity");
                info.permissionId = 16;
            }

            return true;
        }

        @Override
        public Parcel createReply()
        {
            Parcel parcel = Parcel.obtain();
            parcel.writeNoException();
            // A single 0 int follows the header as the reply's value.
            parcel.writeInt(0);
            return parcel;
        }
    }

    public static class GetNeighboringCellInfoTransaction extends TelephonyStub
    {
        public static final String TRANSACTION_NAME = "TRANSACTION_getNeighboringCellInfo";

        public GetNeighboringCellInfoTransaction()
        {
            super();
            this.stubSuffix = "$Stub";
            this.permissionCode = 11;
            this.transactionName = "TRANSACTION_getNeighboringCellInfo";
            this.hookActions = HookActionItem.ACTION_MONITOR;
            this.enabled = true;
            return;
        }

        @Override
        public boolean parseRequest(PermissionManager manager, PermissionRequestInfo info)
        {
            if(info.data.dataSize() > 0) {
                DebugLog.log("TRANSACTION_getNeighboringCellInfo");
                info.permissionId = 11;
            }

            return true;
        }

        @Override
        public Parcel createReply()
        {
            Parcel parcel = Parcel.obtain();
            parcel.writeNoException();
            // An empty list written with writeTypedList reads back as a list of length 0, not as
            // null.
            parcel.writeTypedList(new ArrayList());
            return parcel;
        }
    }

    public static class GetCellLocationTransaction extends TelephonyStub
    {
        public static final String TRANSACTION_NAME = "TRANSACTION_getCellLocation";

        public GetCellLocationTransaction()
        {
            super();
            this.stubSuffix = "$Stub";
            this.permissionCode = 10;
            this.transactionName = "TRANSACTION_getCellLocation";
            this.hookActions = HookActionItem.ACTION_MONITOR;
            this.enabled = true;
            return;
        }

        @Override
        public boolean parseRequest(PermissionManager manager, PermissionRequestInfo info)
        {
            if(info.data.dataSize() > 0) {
                DebugLog.log("TRANSACTION_getCellLocation");
                info.permissionId = 10;
            }

            return true;
        }

        @Override
        public Parcel createReply()
        {
            Parcel parcel = Parcel.obtain();
            parcel.writeNoException();
            parcel.writeInt(0);
            return parcel;
        }
    }

    public static class EndCallTransaction extends TelephonyStub
    {
        public static final String TRANSACTION_NAME = "TRANSACTION_endCall";

        public EndCallTransaction()
        {
            super();
            this.stubSuffix = "$Stub";
            // endCall and call share permission code 0, so permissionId alone cannot tell a
            // hang-up from a dial.
            this.permissionCode = 0;
            this.transactionName = "TRANSACTION_endCall";
            this.hookActions = HookActionItem.ACTION_INTERCEPT | HookActionItem.ACTION_PROMPT;
            this.enabled = true;
            return;
        }

        @Override
        public boolean parseRequest(PermissionManager manager, PermissionRequestInfo info)
        {
            Parcel data = info.data;
            if(data.dataSize() > 0) {
                DebugLog.log("TRANSACTION_endCall");
                // Unlike the monitor-only hooks, this reads and checks the interface token even
                // though no argument is read after it.
                data.enforceInterface(info.interfaceName);
                info.permissionId = 0;
            }

            return true;
        }

        @Override
        public Parcel createReply()
        {
            Parcel parcel = Parcel.obtain();
            parcel.writeNoException();
            parcel.writeInt(0);
            return parcel;
        }
    }

    public static class CallTransaction extends TelephonyStub
    {
        public static final String TRANSACTION_NAME = "TRANSACTION_call";

        public CallTransaction()
        {
            super();
            this.stubSuffix = "$Stub";
            this.permissionCode = 0;
            this.transactionName = "TRANSACTION_call";
            this.hookActions = HookActionItem.ACTION_INTERCEPT | HookActionItem.ACTION_PROMPT;
            this.enabled = true;
            return;
        }

        @Override
        public boolean parseRequest(PermissionManager manager, PermissionRequestInfo info)
        {
            Parcel data = info.data;
            if(data.dataSize() > 0) {
                DebugLog.log("TRANSACTION_call");
                data.enforceInterface(info.interfaceName);
                // The number is the first argument after the token; if the Parcel holds a null
                // string there, args[0] is null.
                String number = data.readString();
                info.args = new String[1];
                info.args[0] = number;
                info.permissionId = 0;
            }

            return true;
        }

        @Override
        public Parcel createReply()
        {
            Parcel parcel = Parcel.obtain();
            // No value follows the header here, whereas the endCall reply adds a 0 int.
            parcel.writeNoException();
            return parcel;
        }
    }
}
