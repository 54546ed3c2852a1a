package app.resources;

import meri.pluginsdk.PluginTask;

/**
 * The load-time task of the download plugin (163). It brings no table schema: the download
 * manager keeps its tasks in memory and in the download folder.
 */
public class DownloadPluginTask implements PluginTask {
}
