/*
 * Dispatches probes that take a string input, named iccid, plus a Bundle and return an int,
 * choosing among four cases by the Bundle's "model_case_id". Cases compare iccid with two Bundle
 * strings, parse it as an int, echo a Bundle int, or use it as the argument of a content-provider
 * query whose first row yields the value. Unknown ids give error code -3 with value -1, and
 * getNames and getIndices expose each case's parameter arrays through a throwaway instance.
 */
package app.resources;

import android.net.Uri;
import android.os.Bundle;

import app.resources.TelephonyCalls.StringIntCallback;
import pelmelix.common.PELMELIXContext;

public class UriCaseRouter extends CaseProvider implements StringIntCallback {
    @Override // app.resources.CaseProvider
    public Object getItem(int nid) {
        return createCase(nid);
    }

    @Override // app.resources.CaseProvider
    public int[] getAllIndices() {
        // Must match the ids handled by createCase, getNames and getIndices.
        return new int[]{2201, 2202, 2203, 2204};
    }

    @Override // app.resources.TelephonyCalls.StringIntCallback
    public ProbeResult<Integer> invoke(String iccid, Bundle param) {
        // An absent id reads as 0 and takes the -3 branch.
        StringIntCallback c = createCase(param.getInt("model_case_id"));
        if (c == null) {
            return new ProbeResult<>(-3, -1);
        }
        return c.invoke(iccid, param);
    }

    public StringIntCallback createCase(int id) {
        switch (id) {
            case 2201:
                return new CompareValuesCase();
            case 2202:
                return new ParseIntUriCase();
            case 2203:
                return new DataValueUriCase();
            case 2204:
                return new UriCountQuery();
            default:
                return null;
        }
    }

    @Override // app.resources.CaseProvider
    public String[] getNames(int id) {
        switch (id) {
            case 2201:
                return new CompareValuesCase().paramNames;
            case 2202:
                return new ParseIntUriCase().paramNames;
            case 2203:
                return new DataValueUriCase().paramNames;
            case 2204:
                return new UriCountQuery().paramNames;
            default:
                return null;
        }
    }

    @Override // app.resources.CaseProvider
    public int[] getIndices(int id) {
        switch (id) {
            case 2201:
                return new CompareValuesCase().paramTypes;
            case 2202:
                return new ParseIntUriCase().paramTypes;
            case 2203:
                return new DataValueUriCase().paramTypes;
            case 2204:
                return new UriCountQuery().paramTypes;
            default:
                return null;
        }
    }

    /**
     * Converts iccid to an int and queries with it. The error code is 0 for a non-negative result
     * and -1 otherwise, so a stored negative number is reported the same way as a failed query.
     */
    public class UriCountQuery extends CaseBase implements StringIntCallback {
        public static final String projection1 = "projection_1";
        public static final String projection2 = "projection_2";
        public static final String selection = "selection";
        public static final String uriString = "uri_string";

        public UriCountQuery() {
            super(2204, new String[]{"uri_string", "projection_1", "projection_2", "selection"}, new int[]{2102277, 2102277, 2102277, 2102277});
        }

        @Override // app.resources.TelephonyCalls.StringIntCallback
        public ProbeResult<Integer> invoke(String iccid, Bundle param) {
            int id = -1;
            // A null or non-numeric iccid leaves id at -1, and the query still runs: "abc" queries
            // with "-1" as its argument.
            if (iccid != null) {
                try {
                    id = Integer.parseInt(iccid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            int count = queryCount(id, param);
            return new ProbeResult<>(count >= 0 ? 0 : -1, count);
        }

        // Reads the second projected column of the first matching row, or -1.
        private int queryCount(int id, Bundle param) {
            String uriValue = param.getString("uri_string");
            String column1 = param.getString("projection_1");
            String column2 = param.getString("projection_2");
            String where = param.getString("selection");
            try {
                Uri uri = Uri.parse(uriValue);
                // The query uses the application context from PELMELIXContext, not a context
                // passed in by the caller.
                SafeResolver resolver = new SafeResolver(PELMELIXContext.getApplicaionContext());
                SafeCursor cursor = null;
                try {
                    // id is passed as the single selection argument for the selection string.
                    cursor = resolver.query(uri, new String[]{column1, column2}, where, new String[]{String.valueOf(id)}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        return cursor.getInt(1);
                    }
                    return -1;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Parses iccid as a decimal int. "123" gives 123, and null gives 0 with error code 0. A
     * non-numeric or out-of-range string gives 0 with error code -1, so a 19-digit string
     * overflows int and fails.
     */
    public class ParseIntUriCase extends CaseBase implements StringIntCallback {
        public ParseIntUriCase() {
            super(2202, null, null);
        }

        @Override // app.resources.TelephonyCalls.StringIntCallback
        public ProbeResult<Integer> invoke(String iccid, Bundle param) {
            if (iccid == null) {
                return new ProbeResult<>(0, 0);
            }
            try {
                return new ProbeResult<>(0, Integer.parseInt(iccid));
            } catch (Throwable th) {
                return new ProbeResult<>(-1, 0);
            }
        }
    }

    /**
     * Ignores iccid and returns the Bundle's data_value int, 0 when the key is absent.
     */
    public class DataValueUriCase extends CaseBase implements StringIntCallback {
        public static final String dataValue = "data_value";

        public DataValueUriCase() {
            super(2203, new String[]{"data_value"}, new int[]{2102273});
        }

        @Override // app.resources.TelephonyCalls.StringIntCallback
        public ProbeResult<Integer> invoke(String iccid, Bundle param) {
            return new ProbeResult<>(0, Integer.valueOf(param.getInt("data_value")));
        }
    }

    /**
     * Returns 0 when iccid equals data_value1, 1 when it equals data_value2 and -1 otherwise,
     * always with error code 0. data_value1 is tested first, so equal Bundle strings give 0.
     */
    public class CompareValuesCase extends CaseBase implements StringIntCallback {
        public static final String dataValue1 = "data_value1";
        public static final String dataValue2 = "data_value2";

        public CompareValuesCase() {
            super(2201, new String[]{"data_value1", "data_value2"}, new int[]{2102277, 2102277});
        }

        @Override // app.resources.TelephonyCalls.StringIntCallback
        public ProbeResult<Integer> invoke(String iccid, Bundle param) {
            String v1 = param.getString("data_value1");
            String v2 = param.getString("data_value2");
            // iccid must not be null since equals is called on it; a null Bundle value simply
            // fails to match.
            if (iccid.equals(v1)) {
                return new ProbeResult<>(0, 0);
            }
            if (iccid.equals(v2)) {
                return new ProbeResult<>(0, 1);
            }
            return new ProbeResult<>(0, -1);
        }
    }
}
