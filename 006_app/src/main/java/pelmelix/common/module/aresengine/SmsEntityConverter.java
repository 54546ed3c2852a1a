package pelmelix.common.module.aresengine;

/** Turns an entity into the form the store keeps (name resolved, status set) before it is written. */
public interface SmsEntityConverter {
    <T extends SmsEntity> T convertEntity(SmsEntity entity);

    <T extends SmsRecord> T convertRecord(SmsRecord record);
}
