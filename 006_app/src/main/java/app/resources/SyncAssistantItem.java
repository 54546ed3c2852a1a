/*
 * Marks a reminder as pending when HealthHelper.shouldRemindContacts is true, storing the result
 * in the field notInstalled. The item adds no score, needsFix returns false and ignore does
 * nothing, so the flag only affects isSafe and getPriority, while the tip and action texts depend
 * solely on the fixed argument. A fix request makes the same two HealthHelper calls as
 * SyncAssistantDownloadItem.
 */
package app.resources;

import com.belvatro.security.R;

public class SyncAssistantItem extends OptimizeItem {
    private boolean notInstalled;

    @Override
    public void refreshState() {
        // The flag keeps its value until the next refresh. Before any refresh it is false, so the
        // item reads as safe.
        this.notInstalled = HealthHelper.shouldRemindContacts();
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
        return "SyncAssistant";
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        if (fixed) {
            return AppResources.getInstance().getString(R.string.optimize_sync_done);
        }
        return AppResources.getInstance().getString(R.string.optimize_need_sync);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        if (fixed) {
            return null;
        }
        return AppResources.getInstance().getString(R.string.optimize_handle_need_sync);
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        return null;
    }

    @Override
    public boolean needsFix() {
        return false;
    }

    @Override
    public boolean isIgnored() {
        return false;
    }

    @Override
    public void ignore() {
    }

    @Override
    public int getPriority() {
        // Priority is 2 while a reminder is pending and 0 otherwise.
        return isSafe() ? 0 : 2;
    }

    @Override
    public int getWeight() {
        return 8;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
