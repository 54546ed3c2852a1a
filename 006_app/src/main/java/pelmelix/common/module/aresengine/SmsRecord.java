package pelmelix.common.module.aresengine;

/**
 * One call as the call pipelines handle it: the call-log row id, thread id, type (1 incoming,
 * 2 outgoing, 3 missed), time, the SIM it came on, and the name shown for it.
 */
public class SmsRecord extends AbstractSmsEntity {
    public int id;
    public long threadId;
    public int type;
    public long date;
    public String subId;
    public String name;
    /** How the dual-SIM hook should hang up this call (its hang-up mode). */
    public int act;
}
