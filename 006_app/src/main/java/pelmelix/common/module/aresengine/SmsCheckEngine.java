package pelmelix.common.module.aresengine;

/** The SMS check engine the interception manager starts on first use and stops when it goes. */
public interface SmsCheckEngine extends EngineConfig {
    void stop();
}
