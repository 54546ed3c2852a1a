package com.obvidor.util;

/** Other name of TraceRecorder in the fore engine: report(event, detail) records a step. */
public class StatReporter extends TraceRecorder {

    public static void report(String event, String detail) {
        record(event, detail);
    }
}
