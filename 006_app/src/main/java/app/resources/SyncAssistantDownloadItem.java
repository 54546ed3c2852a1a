/*
 * Reports a risk while the package named in the code is not installed, as checked by
 * PackageChecker in refreshState. It never contributes a score: calculateScore and getScore both
 * return 0, and getStatusText returns null. A fix request reports the package with code 13 and
 * records a contact count through HealthHelper. Ignoring is persisted through PhoneCheckDao's
 * sync-assistant-download flag, which isIgnored reads back.
 */
package app.resources;

import com.belvatro.security.R;

public class SyncAssistantDownloadItem extends OptimizeItem {
    /**
     * Set to true when refreshState finds the package missing. It starts false, so the item reads
     * as safe before the first refresh.
     */
    private boolean notInstalled;
    private PhoneCheckDao settings = PhoneCheckDao.getInstance();

    @Override
    public void refreshState() {
        if (PackageChecker.isInstalled("com.tencent.qqpim")) {
            this.notInstalled = false;
        } else {
            this.notInstalled = true;
        }
    }

    @Override
    public int calculateScore() {
        return 0;
    }

    @Override
    public int getScore() {
        return 0;
    }

    @Override
    public boolean isSafe() {
        return !this.notInstalled;
    }

    @Override
    public void onTriggered(boolean fix) {
        if (fix) {
            HealthHelper.reportPackageState("com.tencent.qqpim", 13);
            HealthHelper.recordContactCount();
        }
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public String getName() {
        return "SyncAssistantDownload";
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        // Tip and action texts depend only on the fixed argument, not on whether the package is
        // installed.
        if (fixed) {
            return AppResources.getInstance().getString(R.string.optimize_qq_sync_done);
        }
        return AppResources.getInstance().getString(R.string.optimize_qq_sync);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        if (fixed) {
            return null;
        }
        return AppResources.getInstance().getString(R.string.optimize_handle_sync);
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        return null;
    }

    @Override
    public boolean needsFix() {
        // A fix is needed exactly while the package is missing, which also gives priority 2.
        return !isSafe();
    }

    @Override
    public boolean isIgnored() {
        return this.settings.isSyncAssistantDownload();
    }

    @Override
    public void ignore() {
        this.settings.setSyncAssistantDownload(true);
    }

    @Override
    public int getPriority() {
        return isSafe() ? 0 : 2;
    }

    @Override
    public int getWeight() {
        return 16;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
