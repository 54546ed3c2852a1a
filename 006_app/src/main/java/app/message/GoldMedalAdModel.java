package app.message;

/**
 * One medal-pendant ad of the desk assistant's expanded panel: the ad id the ad plugin (261) gave,
 * and the local files of its medal and pendant pictures.
 */
public class GoldMedalAdModel {
    public String adId;
    /** Path of the medal picture on disk; without it only the medal background shows. */
    public String medalImage;
    /** Path of the pendant picture on disk; without it no rope hangs below the medal. */
    public String pendantImage;
}
