package tcs;

import meri.pluginsdk.PluginContext2;

import app.resources.StatReporter;

/**
 * Plugin stat call under the name the message center uses; the host's StatReporter does the work.
 */
public class StatisticsUtil {

    public static void report(PluginContext2 pluginContext, int id, int type) {
        StatReporter.report(pluginContext, id, type);
    }
}
