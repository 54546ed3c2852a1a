package pelmelix.common.module.aresengine;

/** The phone's contacts as a call rule reads them. */
public interface ContactsList {
    boolean contains(String number);
}
