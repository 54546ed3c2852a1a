package com.obvidor.util;

/** Other name of TraceRecorder in the fore engine: report(event, detail) records a step. */
public class StatReporter extends TraceRecorder {
    /** The id of the desktop view shown now, -1 when none. */
    public static volatile int currentId = -1;

    public static void report(String event, String detail) {
        record(event, detail);
    }
}
