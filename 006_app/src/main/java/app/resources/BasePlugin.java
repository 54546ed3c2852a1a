package app.resources;

/** An engine module kept by ManagerRegistry; its cache mode is called the service type here. */
public abstract class BasePlugin extends BaseManager {

    public int getServiceType() {
        return 1;
    }

    @Override
    public int getManagerType() {
        return getServiceType();
    }
}
