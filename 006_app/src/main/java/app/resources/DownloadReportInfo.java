/*
 * Plain serializable record of one download event, filled field by field with no checks;
 * DownloadReportRequest sends a list of these together.
 */
package app.resources;

/** One download event as reported to the server (DownloadReporter2). */
public class DownloadReportInfo implements java.io.Serializable {
    public byte reportType;
    public int sourceId;
    public int sourceSubId;
    public int sourceType;
    public int sourcePage;
    public int sourceScene;
    public long startTime;
    public long endTime;
    public long costTime;
    public String url;
    public int retryCount;
    public int downloadResult;
    public String networkName;
    public int networkMode;
    public int netType;
    public int downloadedSize;
    public int totalSize;
    public int averageSpeed;
    public int maxSpeed;
    public String remainingSize;
    public String extraInfo;
    public int downloadType;
    public int pos;
    public String channelId;
    public byte installStatus;
    public String apkPackageName;
    public int apkVersionCode;
    /**
     * Serializing an instance with a non-null packageKey only works if PackageKey is itself
     * Serializable.
     */
    public PackageKey packageKey;
}
