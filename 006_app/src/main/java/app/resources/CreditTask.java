package app.resources;

/** A pushed credit (points) task as SettingsStore keeps it: the push ids, end time and its texts. */
public class CreditTask {
    public long taskId;
    public long taskSeqno;
    public int cmdId;
    public int conchSeqno;
    /** End of the task in milliseconds. */
    public long endTime;
    public String title;
    public String tip;
    public String url;
    public int switchValue;
    public int browser;
}
