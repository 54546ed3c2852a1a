/*
 * Flags storage as full when HealthHelper.isOverThreshold(13) is true, scoring that 4 and
 * otherwise 0. The tip and action texts depend only on the fixed argument, not on the stored
 * state, while getStatusText shows the score only when storage is full. needsFix and isIgnored
 * return false and ignore does nothing.
 */
package app.resources;

import com.belvatro.security.R;

public class StorageItem extends OptimizeItem {
    private boolean storageFull;
    private int score;

    @Override
    public void refreshState() {
        this.storageFull = HealthHelper.isOverThreshold(13);
    }

    @Override
    public int calculateScore() {
        if (this.storageFull) {
            this.score = 4;
        } else {
            this.score = 0;
        }
        return this.score;
    }

    @Override
    public int getScore() {
        return this.score;
    }

    @Override
    public boolean isSafe() {
        return !this.storageFull;
    }

    @Override
    public void onTriggered(boolean fix) {
        if (fix) {
            HealthHelper.launchPluginPage(11206657);
        }
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public String getName() {
        return "Storage";
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        if (fixed) {
            return AppResources.getInstance().getString(R.string.optimize_space_done);
        }
        return AppResources.getInstance().getString(R.string.optimize_space);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        if (fixed) {
            return null;
        }
        return AppResources.getInstance().getString(R.string.optimize_handle_space);
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        // Nothing is shown while storage is not full. Otherwise the score text is shown, so
        // calculateScore should have run first to fill it.
        if (isSafe()) {
            return null;
        }
        return String.format(AppResources.getInstance().getString(R.string.plus_score), new Object[] {
            Integer.valueOf(getScore())
        });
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
        // Priority is 2 while storage is full and 0 otherwise.
        return isSafe() ? 0 : 2;
    }

    @Override
    public int getWeight() {
        return 7;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
