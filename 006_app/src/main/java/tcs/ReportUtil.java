package tcs;

import meri.pluginsdk.l;

import app.resources.StatReporter;

/**
 * Plugin stat call under the name the number-query pages use; the host's StatReporter does the work.
 */
public class ReportUtil {

    public static void report(l pluginContext, int id, int type) {
        StatReporter.report(pluginContext, id, type);
    }
}
