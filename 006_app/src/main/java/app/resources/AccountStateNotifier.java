package app.resources;

import android.content.Intent;

import meri.pluginsdk.PluginBase;

/**
 * Tells the app that the sign-in state changed: an in-app broadcast
 * "qqpimsecure.piaccount.action.state" with the boolean extra "logged_in".
 */
public class AccountStateNotifier {
    public static final String ACTION = "qqpimsecure.piaccount.action.state";
    private static AccountStateNotifier instance;

    public static synchronized AccountStateNotifier getInstance() {
        if (instance == null) {
            instance = new AccountStateNotifier();
        }
        return instance;
    }

    public void notifyAccountState(boolean loggedIn) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(PluginBase.getApplicationContext().getPackageName());
        intent.putExtra("logged_in", loggedIn);
        PluginBase.getApplicationContext().sendBroadcast(intent);
    }
}
