/*
 * Seven int state codes valued 0 through 6, declared out of numeric order with eInstallOK at 0.
 */
package app.resources;

public final class StateCodes2 {
    public static final int eInstall = 1;
    public static final int eDownload = 2;
    public static final int eSilence = 3;
    public static final int eInstallOK = 0;
    public static final int eInstallErr = 4;
    public static final int eDownloadCanceled = 5;
    public static final int eNonExistApp = 6;
}
