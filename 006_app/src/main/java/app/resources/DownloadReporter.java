package app.resources;

import java.util.Arrays;

/**
 * Stats of the tools catalogue (plugin 161): what a tool reports about itself through the
 * request handler (todo 10551307) is counted in the host stat counter under the tool's id, with
 * the tool's data as the remark.
 */
public final class DownloadReporter {
    private DownloadReporter() {
    }

    /** A tool event: counted under the event id. */
    public static void reportEvent(int toolId, int version, long ext, int event) {
        StatReporter.reportStrings(null, event, Arrays.asList(toolId, version, ext), 0);
    }

    public static void reportIntValue(int toolId, int version, String pkg, int value, long time) {
        StatReporter.reportStrings(null, toolId, Arrays.asList(version, pkg, "int", value, time), 0);
    }

    public static void reportStringValue(int toolId, int version, String pkg, String value, long time) {
        StatReporter.reportStrings(null, toolId, Arrays.asList(version, pkg, "str", value, time), 0);
    }

    public static void reportStringExtra(int toolId, int version, String pkg, String value, long time) {
        StatReporter.reportStrings(null, toolId, Arrays.asList(version, pkg, "ext", value, time), 0);
    }
}
