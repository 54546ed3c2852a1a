package pelmelix.common;

/** The binding of one client to a TMSModule, told apart by its key. */
public class ModuleListener {
    private final Object key;

    public ModuleListener(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
