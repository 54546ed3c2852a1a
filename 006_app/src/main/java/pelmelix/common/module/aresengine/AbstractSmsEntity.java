package pelmelix.common.module.aresengine;

/**
 * Common base of what the interception pipelines handle (an SMS or a call record): the other
 * party's number.
 */
public abstract class AbstractSmsEntity {
    public String address;

    public String getAddress() {
        return address;
    }
}
