package pelmelix.common.module.aresengine;

/** Stores a call record that a policy took; returns the new row id, or -1 on failure. */
public interface SmsWriter<T extends SmsRecord> {
    long write(T record, WriteTask task);
}
