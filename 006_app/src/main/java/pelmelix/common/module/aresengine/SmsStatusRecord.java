package pelmelix.common.module.aresengine;

/**
 * A record of an SMS handled by the interception (a key, its status code and time), as the SMS
 * service (host service 16) returns it. The records store is a later job.
 */
public class SmsStatusRecord {
    public String key;
    public int status;
    public long time;
}
