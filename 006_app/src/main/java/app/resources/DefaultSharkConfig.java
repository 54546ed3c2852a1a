package app.resources;

/**
 * The shark settings used when none was set: they name the process (its tag) and read the server
 * setting (belvatro.shark.url) again on refresh.
 */
public class DefaultSharkConfig extends SharkManager {

    private final long processTag;
    private String serverUrl;

    public DefaultSharkConfig(long processTag) {
        this.processTag = processTag;
        refresh();
    }

    @Override
    public void refresh() {
        serverUrl = System.getProperty(SharkNetworkService.PROPERTY);
    }
}
