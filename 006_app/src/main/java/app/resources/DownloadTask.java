package app.resources;

/**
 * A download the SDK is about to run, offered to the host first (PluginConfig.handleDownload):
 * type 5 is an installation package, extra names the package it is for.
 */
public class DownloadTask {
    public String url;
    /** Where the file goes. */
    public String path;
    public int type;
    public String extra;

    public DownloadTask(String url, String path, int type, String extra) {
        this.url = url;
        this.path = path;
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
