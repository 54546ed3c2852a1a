package pelmelix.common.module.aresengine;

/**
 * A row of the SMS store as the SMS service (host service 16) returns it. The SMS service and its
 * queries are a later job; this is the row type its interface names.
 */
public class SmsColumns extends SmsEntity {
    public long id;
    public long threadId;
}
