package pelmelix.common.module.update;

/**
 * Names of the cloud data files by file id: the entry of file id N is "N" and the file is
 * "N.dat" (as the feature tunnel reads "40254.dat" / "40254").
 */
public final class e {
    /** The cloud config rows ConfigLoader2 reads (file 40006). */
    public static final String cLB = ms(40006) + ".dat";
    /** The url rules of the web page (file 40256). */
    public static final String ecS = ms(40256) + ".dat";
    /** The licence file of the Optimus base-station engine (shipped in the assets when licensed). */
    public static final String ewX = "optimus_licence.dat";
    /** The secret-key file of the Optimus base-station engine (shipped in the assets when licensed). */
    public static final String dDc = "optimus_secret.dat";

    private e() {
    }

    /** The entry name of file id fileId. */
    public static String ms(int fileId) {
        return String.valueOf(fileId);
    }
}
