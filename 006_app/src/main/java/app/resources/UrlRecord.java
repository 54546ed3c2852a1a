package app.resources;

import pelmelix.common.module.urlcheck.UrlCheckResultV3;

/** The cloud's verdict on one URL, as cached by UrlCheckCache: the url, its level and the APK found behind it. */
public class UrlRecord {
    public String url;
    /** 1 dangerous, 2-3 risky, 4-5 safe, other unknown. */
    public int level;
    /** The APK behind the link, or null when there is none. */
    public UrlCheckResultV3.ApkDetail apk;

    public String getUrl() {
        return url;
    }
}
