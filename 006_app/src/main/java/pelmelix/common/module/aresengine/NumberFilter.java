package pelmelix.common.module.aresengine;

/** Numbers remembered from calls (outgoing calls are added), checked for later calls/SMS. */
public interface NumberFilter extends CallerList {
    void add(SmsRecord record);
}
