package pelmelix.common.module.aresengine;

/** The phone's call log as the call pipeline reads and cleans it. */
public interface SmsStore {
    SmsRecord getLastRecord();

    boolean delete(SmsRecord record);
}
