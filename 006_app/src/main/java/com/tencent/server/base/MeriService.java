package com.tencent.server.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the host's services (BackEngine, ForeService). The platform callbacks are passed on
 * under the engine's names: onBind to onBindService, onUnbind to onUnbindService, onStartCommand
 * to onStartService, which in turn calls onHandleStart.
 */
public abstract class MeriService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return onBindService(intent);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return onUnbindService(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return onStartService(intent, flags, startId);
    }

    public IBinder onBindService(Intent intent) {
        return null;
    }

    public boolean onUnbindService(Intent intent) {
        return false;
    }

    /** Runs onHandleStart; 2 is START_NOT_STICKY. */
    public int onStartService(Intent intent, int flags, int startId) {
        onHandleStart(intent, startId);
        return START_NOT_STICKY;
    }

    public void onHandleStart(Intent intent, int startId) {
    }

    /**
     * Marks a service as a foreground service on the old platforms that allowed it without a
     * notification; later platforms ignore the request.
     */
    public static class ForegroundHelper {
        private final Service service;

        public ForegroundHelper(Service service) {
            this.service = service;
        }

        public void setForeground(boolean foreground) {
            if (!foreground && service != null) {
                service.stopForeground(true);
            }
        }
    }
}
