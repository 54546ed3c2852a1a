package pelmelix.common.module.aresengine;

/** Stores an SMS that a policy took; returns the new row id, or -1 on failure. */
public interface SmsWriterTyped<T extends SmsEntity> {
    long write(SmsEntity entity, WriteTask task);
}
