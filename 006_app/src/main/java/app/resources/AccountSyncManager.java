package app.resources;

/** Refreshes the bound-account list of the signed-in account from the account cloud. */
public class AccountSyncManager {
    private static AccountSyncManager instance;

    public static synchronized AccountSyncManager getInstance() {
        if (instance == null) {
            instance = new AccountSyncManager();
        }
        return instance;
    }

    /** listener may be null. */
    public void sync(AccountCloudManager.AccountListListener listener) {
        AccountCloudManager.getInstance().queryAccountList(listener);
    }
}
