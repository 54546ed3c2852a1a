/*
 * Callbacks AntitheftLocator posts to each observer on pool threads: stop, timeout, fix update
 * with accuracy flag, and failure.
 */
package pelmelix.common.module.antitheft;

import com.tencent.map.lbsapi.api.SOSOMapLBSApiResult;

public interface LocationObserver {
    public void onLocateStopped();

    public void onLocateTimeout();

    public void onLocationUpdate(SOSOMapLBSApiResult result, boolean isAccurate);

    public void onLocateFailed();
}
