package app.resources;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import pelmelix.common.internal.utils.SdkUtil;

/**
 * Control of the module trace logs: which modules (categories) write debug lines (through
 * Logger3's open tags), whether they go to a file, the level, the time window and types, how the
 * log may be uploaded, and the page query (instruction 17) that selects which log lines to send.
 * The upload level follows the network: none, mobile or Wi-Fi.
 */
public final class TraceManager {
    private static final AtomicInteger sSession = new AtomicInteger();
    private static volatile boolean sEnabled;
    private static volatile boolean sFileOutput;
    private static volatile int sLevel;
    private static volatile int sNetLevel;
    private static volatile int sMaxFileSize;
    private static volatile long sTimeFrom;
    private static volatile long sTimeTo;
    private static volatile int sUploadPolicy;
    private static volatile int sSessionId;
    private static ArrayList<Integer> sTypes = new ArrayList<Integer>();
    // page query of the log lines to send
    private static volatile boolean sLast;
    private static volatile boolean sFirst;
    private static volatile short sPageSize;
    private static volatile int sPageIndex;
    private static volatile int sMinCount;
    private static volatile int sMaxCount;
    private static ArrayList<String> sKeywords;
    private static ArrayList<Integer> sIdList;

    private TraceManager() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /** Turning tracing on starts a new session id. */
    public static void setEnabled(boolean enabled) {
        if (enabled && !sEnabled) {
            sSessionId = sSession.incrementAndGet();
        }
        sEnabled = enabled;
    }

    public static int getSessionId() {
        return sSessionId;
    }

    public static void startCategory(int module) {
        Logger3.openTag(module);
    }

    public static void stopCategory(int module) {
        Logger3.closeTag(module);
    }

    public static void setFileOutput(boolean on) {
        sFileOutput = on;
    }

    public static boolean isFileOutput() {
        return sFileOutput;
    }

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static int getLevel() {
        return sLevel;
    }

    public static void setMaxFileSize(int size) {
        sMaxFileSize = size;
    }

    /** Window in seconds in which lines are kept. */
    public static void setTimeRange(long from, long to) {
        sTimeFrom = from;
        sTimeTo = to;
    }

    public static boolean inTimeRange(long seconds) {
        return seconds >= sTimeFrom && (sTimeTo <= 0 || seconds <= sTimeTo);
    }

    public static synchronized void setTypes(ArrayList<Integer> types) {
        sTypes = types == null ? new ArrayList<Integer>() : new ArrayList<Integer>(types);
    }

    public static void setUploadPolicy(int policy) {
        sUploadPolicy = policy;
    }

    /** Upload level of a network code of SdkUtil: 0 no network, 1 mobile, 2 Wi-Fi. */
    public static int toLevel(int netCode) {
        switch (netCode) {
            case SdkUtil.NET_WIFI:
                return 2;
            case SdkUtil.NET_MOBILE:
                return 1;
            default:
                return 0;
        }
    }

    public static int convert(int netCode) {
        return toLevel(netCode);
    }

    public static void enable(int netLevel) {
        sNetLevel = netLevel;
    }

    public static void update(int netLevel) {
        enable(netLevel);
    }

    /** Whether a log may be uploaded now: policy 2 wants Wi-Fi, policy 1 any network, 0 never. */
    public static boolean mayUpload() {
        return sUploadPolicy > 0 && sNetLevel >= sUploadPolicy;
    }

    public static void setLast(boolean last) {
        sLast = last;
    }

    public static void setFirst(boolean first) {
        sFirst = first;
    }

    public static void setPageSize(short size) {
        sPageSize = size;
    }

    public static void setPageIndex(int index) {
        sPageIndex = index;
    }

    public static void setCountRange(int min, int max) {
        sMinCount = min;
        sMaxCount = max;
    }

    /** Clamps the range so that min never exceeds max. */
    public static void applyCountRange(int min, int max) {
        sMinCount = Math.min(min, max);
        sMaxCount = Math.max(min, max);
    }

    public static synchronized void setKeywords(ArrayList<String> keywords) {
        sKeywords = keywords;
    }

    public static synchronized void setIdList(ArrayList<Integer> ids) {
        sIdList = ids;
    }
}
