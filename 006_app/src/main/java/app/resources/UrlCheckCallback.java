package app.resources;

import pelmelix.common.module.urlcheck.UrlCheckResultV3;

/** Told the verdict of a URL check (UrlChecker.checkUrl with a callback). */
public interface UrlCheckCallback {
    void onResult(UrlCheckResultV3 result);
}
