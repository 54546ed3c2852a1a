package tcs;

import meri.pluginsdk.l;

import app.resources.StatReporter;

/**
 * Short name of the plugin stat call: c(context, id, type) = StatReporter.report(context, id, type).
 */
public class yz {

    public static void c(l pluginContext, int id, int type) {
        StatReporter.report(pluginContext, id, type);
    }
}
