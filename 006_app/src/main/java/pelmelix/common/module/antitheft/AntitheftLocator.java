/*
 * Runs one location session at a time through the Tencent SOSO map LBS API and fans every event
 * out to registered observers on the shared thread pool. requestLocation starts the session,
 * LocationCallback.b handles each fix, and stopLocate ends it. A session ends in one of four ways:
 * on the first successful fix when no accuracy threshold is set, when a fix meets the threshold,
 * when a 60-second timer started by the first successful fix expires, or when errors have lasted
 * over a minute. Observers are cleared at every stop, so each registration covers one session.
 */
package pelmelix.common.module.antitheft;

import android.content.Context;

import com.tencent.map.lbsapi.api.SOSOMapLBSApi;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiListener;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.resources.BaseManager;
import app.resources.HookRegistry;
import app.resources.BackgroundWorker;

import pelmelix.common.PELMELIXContext;

public class AntitheftLocator extends BaseManager {
    private final String TAG = "AntitheftLocator";
    private final String appName = "YOUR_APP_NAME";
    private final String regCode = "YOUR_REG_CODE";
    private final double defaultDistance = 0.0D;

    private LocationCallback locationListener;
    private Context mContext = PELMELIXContext.getApplicaionContext();
    /**
     * Most accurate error-free fix of the current session; reset to null when a new session
     * starts.
     */
    private SOSOMapLBSApiResult lastResult = null;
    /**
     * -1 means no run of consecutive errors is in progress.
     */
    private long firstErrorTime = -1L;
    private double accuracyThreshold = 0.0D;
    /**
     * Guarded by this instance's monitor in every method that reads or changes it.
     */
    private List<LocationObserver> observers = new LinkedList();
    private boolean locating = false;

    private Timer locationTimer;

    public AntitheftLocator() {
    }

    @Override
    public void init(Context context) {
    }

    public void addObserver(LocationObserver observer) {
        // contains() keeps an observer from being added twice and so getting duplicate callbacks.
        synchronized (AntitheftLocator.this) {
            if (!observers.contains(observer))
                observers.add(observer);
            return;
        }
    }

    private void notifyObserversStopLocate() {
        synchronized (AntitheftLocator.this) {
            BackgroundWorker _taskScheduler = HookRegistry.getThreadPool();
            // Each callback is posted as its own task, so observers run on pool threads and the
            // lock is held only while posting.
            for (final LocationObserver observer : observers) {
                _taskScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onLocateStopped();
                    }
                }, "locate---notifyObserverStopLocate");
            }
            return;
        }
    }

    private void notifyObserversLocationFailed() {
        synchronized (AntitheftLocator.this) {
            BackgroundWorker _taskScheduler = HookRegistry.getThreadPool();
            for (final LocationObserver observer : observers) {
                _taskScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onLocateFailed();
                    }
                }, "locate---notifyObserverGetLocationFailed");
            }
            return;
        }
    }

    private void notifyObserversLocateTimeout() {
        synchronized (AntitheftLocator.this) {
            BackgroundWorker _taskScheduler = HookRegistry.getThreadPool();
            for (final LocationObserver observer : observers) {
                _taskScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onLocateTimeout();
                    }
                }, "locate---notifyObserverLocateTimeout");
            }
            return;
        }
    }

    private void notifyObserversLocationUpdate(final SOSOMapLBSApiResult result, final boolean isAccurate) {
        synchronized (AntitheftLocator.this) {
            BackgroundWorker _taskScheduler = HookRegistry.getThreadPool();
            for (final LocationObserver observer : observers) {
                _taskScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onLocationUpdate(result, isAccurate);
                    }
                }, "locate---notifyObserverLocationUpdate");
            }
            return;
        }
    }

    private void clearObservers() {
        synchronized (AntitheftLocator.this) {
            observers.clear();
            return;
        }
    }

    private void requestLocation(double accuracyThreshold) {
        // Created on first use and reused for every later session.
        if (locationListener == null)
            locationListener = new LocationCallback(1, 1, 3, 1);
        // While a session runs, no new request is made; the best fix so far is only re-reported.
        // The new threshold is used for this report only and is not stored. Example: threshold 50
        // and lastResult.Accuracy 30 gives isMoreAccurate true.
        if (locating) {
            if (SOSOMapLBSApi.getInstance().getLatestLocationResult() != null)
                if ((lastResult != null) && (observers.size() > 0)) {
                    boolean isMoreAccurate = false;
                    if (!isAccuracyUnset(accuracyThreshold)) {
                        if (lastResult.Accuracy <= accuracyThreshold)
                            isMoreAccurate = true;
                    }
                    notifyObserversLocationUpdate(lastResult, isMoreAccurate);
                }
        } else {
            // Stores the threshold and clears lastResult before requesting, so stale fixes from an
            // earlier session are never reported.
            this.accuracyThreshold = accuracyThreshold;
            locating = true;
            lastResult = null;
            // The registration code is verified before updates are requested.
            SOSOMapLBSApi.getInstance().verifyRegCode("YOUR_APP_NAME", "YOUR_REG_CODE");
            SOSOMapLBSApi.getInstance().requestLocationUpdate(mContext, locationListener);
        }
    }

    public void startLocate() {
        // A threshold of 0 counts as unset, so the first successful fix ends the session.
        requestLocation(0.0);
    }

    public void startLocateWithAccuracy(double accuracyThreshold) {
        requestLocation(accuracyThreshold);
    }

    private void stopLocate() {
        // Observers are notified before they are cleared, so the current set still gets the stop
        // event.
        notifyObserversStopLocate();
        clearObservers();
        removeLocationUpdates();
        locating = false;
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    private void removeLocationUpdates() {
        SOSOMapLBSApi.getInstance().removeLocationUpdate();
    }

    // Keeps the most accurate successful result seen so far.
    private void updateLastResult(SOSOMapLBSApiResult result) {
        // Error results are ignored, and ties go to the newer fix; with a stored accuracy of 40, a
        // new fix of 40 replaces it.
        if ((result != null) && (result.ErrorCode == 0))
            if (lastResult == null)
                this.lastResult = result;
            else if (result.Accuracy <= lastResult.Accuracy)
                lastResult = result;
    }

    // A threshold of (about) zero means no accuracy target was requested.
    private boolean isAccuracyUnset(double d) {
        // Example: 0.00005 counts as unset, while 0.001 is a real threshold.
        return (d < 1.0E-4D) && (d > -1.0E-4D);
    }


    /**
     * An inner class, so it reads and updates the outer locator's session fields directly.
     */
    public class LocationCallback extends SOSOMapLBSApiListener {
        public LocationCallback(int recTypes, int reqLevel,
                                int minTimeInterval, int minDistanceInterval) {
            super(recTypes, reqLevel, minTimeInterval, minDistanceInterval);
        }

        /**
         * b is called by the SDK for each location result.
         */
        @Override
        public void b(SOSOMapLBSApiResult result) {
            boolean isMoreAccurate = false;

            // The first error records its time, and every error notifies the observers. Once
            // errors have continued for more than 60000 ms since that first one, the session is
            // stopped.
            if (result.ErrorCode != 0) {
                // Give up after errors have lasted for more than a minute.
                if (firstErrorTime < 0L)
                    firstErrorTime = System.currentTimeMillis();
                if (System.currentTimeMillis() - firstErrorTime > 60000L) {
                    updateLastResult(result);
                    stopLocate();
                }
                notifyObserversLocationFailed();
            } else {
                // A successful fix ends any error run, so the one-minute error window starts over
                // on the next error.
                firstErrorTime = -1L;
                updateLastResult(result);
                if ((!isAccuracyUnset(accuracyThreshold)) && (result.Accuracy <= accuracyThreshold)) {
                    isMoreAccurate = true;
                }
                if (!isAccuracyUnset(accuracyThreshold)) {
                    // Armed only once per session, by the first successful fix. When it fires, it
                    // reports the best fix as accurate, signals a timeout, and stops.
                    if (locationTimer == null) {
                        locationTimer = new Timer();
                        locationTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (lastResult != null)
                                    notifyObserversLocationUpdate(lastResult, true);
                                notifyObserversLocateTimeout();
                                stopLocate();
                            }
                        }, 60000L);
                    }
                    // Each fix reports the best result so far, which may come from an earlier fix.
                    if (lastResult != null)
                        notifyObserversLocationUpdate(lastResult, isMoreAccurate);
                    // Example: threshold 20 with fixes of 50, then 15. The first reports (50,
                    // false) and arms the timer; the second reports (15, true), cancels the timer
                    // and stops.
                    if ((result.ErrorCode == 0) && (isMoreAccurate)) {
                        if (locationTimer != null) {
                            locationTimer.cancel();
                            locationTimer = null;
                        }
                        stopLocate();
                    }
                } else {
                    // With no threshold, the first successful fix is reported as accurate and ends
                    // the session.
                    if (lastResult != null)
                        notifyObserversLocationUpdate(lastResult, true);
                    stopLocate();
                }
            }
        }

        @Override
        public void onLocationDataUpdate(byte[] bytes, int type) {

        }

        @Override
        public void lL(int status) {

        }
    }
}
