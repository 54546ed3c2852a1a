package app.resources;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

public interface PermissionManager2 {

    /**
     * Two ranges of error codes: small positives 1 to 3 and negatives -100 to -103.
     */
    static interface ErrorCode {
        public static final int ERROR_1 = 1;
        public static final int ERROR_2 = 2;
        public static final int ERROR_3 = 3;
        public static final int ERROR_NEG_100 = -100;
        public static final int ERROR_NEG_101 = -101;
        public static final int ERROR_NEG_102 = -102;
        public static final int ERROR_NEG_103 = -103;
    }

    static interface ResultCode {
        public static final int RESULT_1 = 1;
        public static final int RESULT_2 = 2;
        /**
         * Among the result codes, only 3 has a descriptive name.
         */
        public static final int SUCCESS = 3;
        public static final int RESULT_4 = 4;
        public static final int RESULT_5 = 5;
    }

    static interface PermissionCallback {
        void onSuccess();

        void onError(int errorCode);

        void onCompleted();
    }

    static interface PermissionListener {
        void onPermissionGranted(PermissionRequestInfo info);

        void onPermissionDenied(PermissionRequestInfo info);
    }

    /**
     * Pairs a package name with its pending operations, stored as int keys mapped to int values.
     */
    public static class PermissionEntry {
        public String packageName;
        public SparseIntArray pendingOps;

        public PermissionEntry() {
            super();
            // Created empty here, so a newly built entry never has a null pendingOps.
            pendingOps = new SparseIntArray();
        }
    }

    public static class PermissionStatus {
        public int grantedCount;
        public int deniedCount;
    }

    void removeListener(int eventType, PermissionListener listener);

    void addListener(int eventType, PermissionListener listener);

    PermissionStatus getStatus();

    int getCount();

    /**
     * Takes operations keyed by int, each holding a PermissionEntry, and returns an int.
     */
    int countRequests(SparseArray<PermissionEntry> operations);

    void requestPermission(boolean async, PermissionCallback callback);

    void setCallback(PermissionCallback callback);

    int getState();
}
