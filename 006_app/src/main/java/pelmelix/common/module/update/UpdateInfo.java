package pelmelix.common.module.update;

/** One data file to fetch: where it comes from, where it goes, and the cloud entry it belongs to. */
public class UpdateInfo {
    public String fileName;
    public String savePath;
    public int type;
    public String url;
    public Object source;
    public long timestamp;
    public int reserved;
}
