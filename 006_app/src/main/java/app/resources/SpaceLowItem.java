/*
 * Reads a "low" flag from the Bundle returned by HealthHelper.getTipBundle and turns it into a
 * fixed 4-point issue with matching tip, action and status texts. refreshState must come before
 * calculateScore, because the score is derived from isSafe, which reflects only the last refresh.
 * A fix request opens a plugin page, and ignoring is persisted through PhoneCheckDao's space-low
 * flag.
 */
package app.resources;

import com.belvatro.security.R;

public class SpaceLowItem extends OptimizeItem {
    private boolean lowSpace;
    private int score;

    @Override
    public void refreshState() {
        // Bundle.getBoolean returns false for an absent key, so a missing entry reads as enough
        // space.
        this.lowSpace = HealthHelper.getTipBundle().getBoolean("low");
    }

    @Override
    public int calculateScore() {
        if (isSafe()) {
            this.score = 0;
        } else {
            this.score = 4;
        }
        return this.score;
    }

    @Override
    public int getScore() {
        return this.score;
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
    public boolean isSafe() {
        return !this.lowSpace;
    }

    @Override
    public String getName() {
        return "SpaceLow";
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return AppResources.getInstance().getString(R.string.optimize_space_state);
        }
        return AppResources.getInstance().getString(R.string.optimize_space_low);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return null;
        }
        return AppResources.getInstance().getString(R.string.optimize_handle_space_low);
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        if (isSafe()) {
            return AppResources.getInstance().getString(R.string.optimize_space_good);
        }
        // While space is low, a fixed item shows the bad-space text instead of the score.
        if (fixed) {
            return AppResources.getInstance().getString(R.string.optimize_space_bad);
        }
        return String.format(AppResources.getInstance().getString(R.string.plus_score), new Object[] {
            Integer.valueOf(getScore())
        });
    }

    @Override
    public boolean needsFix() {
        return !isSafe();
    }

    @Override
    public boolean isIgnored() {
        return PhoneCheckDao.getInstance().isSpaceLowDis();
    }

    @Override
    public void ignore() {
        PhoneCheckDao.getInstance().setSpaceLowDis(true);
    }

    @Override
    public int getPriority() {
        // Priority is 2 while space is low and 0 otherwise.
        return isSafe() ? 0 : 2;
    }

    @Override
    public int getWeight() {
        return 12;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
