/*
 * Dispatches Bundle-only probes that return a list of strings. The only case, 2501, copies the
 * Bundle's "data_value" string array into a new ArrayList in the same order. invoke chooses the
 * case from "model_case_id" and returns error code -3 with a null list for any other id.
 */
package app.resources;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.TelephonyCalls.ListCallback;

public class StringListCaseRouter extends CaseProvider implements ListCallback {
    public class StringListCase extends CaseBase implements ListCallback {
        public static final String dataValue = "data_value";

        public StringListCase() {
            super(2501, new String[]{"data_value"}, new int[]{2102278});
        }

        @Override // app.resources.TelephonyCalls.ListCallback
        public ProbeResult<List<String>> invoke(Bundle param) {
            // The key must hold an array: if it is missing, strArray is null and
            // Collections.addAll throws NullPointerException, which nothing here catches.
            String[] strArray = param.getStringArray("data_value");
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list, strArray);
            return new ProbeResult<>(0, list);
        }
    }

    @Override // app.resources.CaseProvider
    public Object getItem(int nid) {
        return createCase(nid);
    }

    @Override // app.resources.CaseProvider
    public int[] getAllIndices() {
        // Keep in step with createCase, getNames and getIndices.
        return new int[]{2501};
    }

    @Override // app.resources.TelephonyCalls.ListCallback
    public ProbeResult<List<String>> invoke(Bundle param) {
        ListCallback c = createCase(param.getInt("model_case_id"));
        if (c == null) {
            // Unlike the integer routers, the failure value here is null rather than -1, so
            // callers must check it before use.
            return new ProbeResult<>(-3, null);
        }
        return c.invoke(param);
    }

    public ListCallback createCase(int id) {
        switch (id) {
            case 2501:
                return new StringListCase();
            default:
                return null;
        }
    }

    @Override // app.resources.CaseProvider
    public String[] getNames(int id) {
        switch (id) {
            case 2501:
                return new StringListCase().paramNames;
            default:
                return null;
        }
    }

    @Override // app.resources.CaseProvider
    public int[] getIndices(int id) {
        switch (id) {
            case 2501:
                return new StringListCase().paramTypes;
            default:
                return null;
        }
    }
}
