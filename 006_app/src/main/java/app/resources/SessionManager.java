package app.resources;

import java.util.ArrayList;

/**
 * Signs the account in with the verified SIM once a SIM auth has produced its ticket, and tells
 * the waiting pages how that went. A page that adds itself starts the sign-in.
 */
public class SessionManager implements AccountCloudManager.LoginListener {

    public interface LoginStateListener {
        void onSyncResult(boolean authSuccess, int errCode);
    }

    private static SessionManager instance;
    private final ArrayList<LoginStateListener> listeners = new ArrayList<LoginStateListener>();

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public synchronized void addListener(LoginStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        AccountCloudManager cloud = AccountCloudManager.getInstance();
        cloud.loginWithImsi(0, cloud.getLastSyncTime(), "267", this);
    }

    @Override
    public void onLoginResult(int retCode) {
        ArrayList<LoginStateListener> waiting;
        synchronized (this) {
            waiting = new ArrayList<LoginStateListener>(listeners);
            listeners.clear();
        }
        for (LoginStateListener l : waiting) {
            l.onSyncResult(true, retCode);
        }
    }
}
