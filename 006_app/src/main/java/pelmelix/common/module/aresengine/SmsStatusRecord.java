package pelmelix.common.module.aresengine;

/**
 * A record of the interception lists and stores: a number with the name and ids kept for it
 * (a contact's raw id in id, its contact id in matchType, the raw id with the number's position
 * in priority), and, for an SMS handled by the interception as the SMS service (host service 16)
 * returns it, a key, its status code and time.
 */
public class SmsStatusRecord {
    public String key;
    public int status;
    public long time;
    public int id;
    public int matchType;
    public int priority;
    public String address;
    public String name;
}
