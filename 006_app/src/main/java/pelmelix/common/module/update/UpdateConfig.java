package pelmelix.common.module.update;

/** Names of the data files the update module keeps (installed from assets, then updated). */
public final class UpdateConfig {
    /** Number-location table: lines "prefix<TAB>province<TAB>city", and "Y<TAB>number" for yellow pages. */
    public static final String LOCATION_DB = "location.db";

    private UpdateConfig() {
    }
}
