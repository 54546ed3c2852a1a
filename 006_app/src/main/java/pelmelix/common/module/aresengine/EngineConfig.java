package pelmelix.common.module.aresengine;

/** The SMS engine's event entry: the pipelines hand it events about an entity (131: MMS notify-resp). */
public interface EngineConfig {
    void handleEvent(int event, SmsEntity entity);
}
