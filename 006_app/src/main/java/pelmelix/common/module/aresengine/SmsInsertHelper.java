package pelmelix.common.module.aresengine;

/** Puts an SMS that passed interception into the phone's SMS store (given by the caller). */
public interface SmsInsertHelper {
    void insertWithCallback(SmsEntity entity, WriteTask task);
}
