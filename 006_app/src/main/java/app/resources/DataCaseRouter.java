/*
 * Dispatches integer probes that take a subscription and a Bundle to one of two cases chosen by
 * the Bundle's "model_case_id". Case 2001 echoes the Bundle's "data_value" int and case 2002
 * always gives 0. Unknown ids return error code -3 with value -1, and getNames and getIndices
 * expose each case's parameter arrays.
 */
package app.resources;

import android.os.Bundle;

import app.resources.TelephonyCalls.IntCallback;

public class DataCaseRouter extends CaseProvider implements IntCallback {
    public class DataValueCase extends CaseBase implements IntCallback {
        public static final String dataValue = "data_value";

        public DataValueCase() {
            super(2001, new String[]{"data_value"}, new int[]{2102273});
        }

        @Override // app.resources.TelephonyCalls.IntCallback
        public ProbeResult<Integer> invoke(int subscription, Bundle param) {
            return new ProbeResult<>(0, Integer.valueOf(param.getInt("data_value")));
        }
    }

    public class ZeroCase extends CaseBase implements IntCallback {
        public ZeroCase() {
            super(2002, null, null);
        }

        @Override // app.resources.TelephonyCalls.IntCallback
        public ProbeResult<Integer> invoke(int subscription, Bundle param) {
            return new ProbeResult<>(0, 0);
        }
    }

    @Override // app.resources.CaseProvider
    public Object getItem(int nid) {
        return createCase(nid);
    }

    @Override // app.resources.CaseProvider
    public int[] getAllIndices() {
        // Keep in step with the switch statements below.
        return new int[]{2001, 2002};
    }

    @Override // app.resources.TelephonyCalls.IntCallback
    public ProbeResult<Integer> invoke(int subscription, Bundle param) {
        // A missing id reads as 0 and so takes the -3 branch.
        IntCallback c = createCase(param.getInt("model_case_id"));
        if (c == null) {
            return new ProbeResult<>(-3, -1);
        }
        return c.invoke(subscription, param);
    }

    public IntCallback createCase(int id) {
        switch (id) {
            case 2001:
                return new DataValueCase();
            case 2002:
                return new ZeroCase();
            default:
                return null;
        }
    }

    /**
     * Builds a fresh case only to read its names; case 2002 passes null names.
     */
    @Override // app.resources.CaseProvider
    public String[] getNames(int id) {
        switch (id) {
            case 2001:
                return new DataValueCase().paramNames;
            case 2002:
                return new ZeroCase().paramNames;
            default:
                return null;
        }
    }

    @Override // app.resources.CaseProvider
    public int[] getIndices(int id) {
        switch (id) {
            case 2001:
                return new DataValueCase().paramTypes;
            case 2002:
                return new ZeroCase().paramTypes;
            default:
                return null;
        }
    }
}
