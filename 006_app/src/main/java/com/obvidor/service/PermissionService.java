package com.obvidor.service;

/**
 * The back process's permission-control service as BackEngine drives it: started in startup state
 * 2 and stopped on shutdown. Its binder side (app.resources.PermissionService) talks to the
 * system permission framework, which this build does not have, so only the running state is kept.
 */
public class PermissionService {
    private static PermissionService sInstance;
    private volatile boolean running;

    public static synchronized PermissionService getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionService();
        }
        return sInstance;
    }

    public void onCreate() {
        running = true;
    }

    public void onDestroy() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
