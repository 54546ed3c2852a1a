package pelmelix.common.module.aresengine;

/**
 * One call-log record as the interception engine hands it out: row id, the other party's number
 * (address), its contact name, the time, the call type and the duration in seconds.
 */
public class CallLogRecord {
    public int id;
    public String address;
    public String name;
    public long date;
    public int type;
    public int duration;
}
