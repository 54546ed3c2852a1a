// Stand-in for the URL-check SDK's answer (the SDK and its cloud cannot be had): an error code,
// or the cloud's record of the URL.
package pelmelix.common.module.urlcheck;

import app.resources.UrlRecord;

public class UrlCheckResult {
    /** 0 with a record; else the failure code (-1006 empty url, -5006 no record, ...). */
    public final int errorCode;
    public final UrlRecord record;

    public UrlCheckResult(int errorCode) {
        this.errorCode = errorCode;
        this.record = null;
    }

    public UrlCheckResult(UrlRecord record) {
        this.errorCode = 0;
        this.record = record;
    }
}
