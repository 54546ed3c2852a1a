package app.resources;

import java.util.ArrayList;

/** A batch of download reports under the product channel string. */
public class DownloadReportRequest implements java.io.Serializable {
    public String channel;
    public int type;
    public ArrayList<DownloadReportInfo> reports;

    public DownloadReportRequest(String channel, int type, ArrayList<DownloadReportInfo> reports) {
        this.channel = channel;
        this.type = type;
        this.reports = reports;
    }
}
