package pelmelix.common.module.update;

/** Names of the data files the update module keeps (installed from assets, then updated). */
public final class UpdateConfig {
    /** Number-location table: lines "prefix<TAB>province<TAB>city", and "Y<TAB>number" for yellow pages. */
    public static final String LOCATION_DB = "location.db";

    /** Folder under the app's files folder that holds the downloaded update files (see getFileName). */
    public static final String UPDATE_DIR = "update";

    /** Name of the update file with this id inside UPDATE_DIR, e.g. 100004 (rocket skins) -> "100004.dat". */
    public static String getFileName(int fileId) {
        return fileId + ".dat";
    }

    private UpdateConfig() {
    }
}
