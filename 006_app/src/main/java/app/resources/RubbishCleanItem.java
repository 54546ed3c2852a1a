/*
 * Flags the item as unhealthy when HealthHelper.getStorageLimit, divided down to whole megabytes,
 * exceeds 250, and then scores it a fixed 4. refreshState must run first: it sets rubbishSize,
 * which the tip and fixed-status texts print before a resource suffix, and it sets the healthy
 * flag behind isSafe, needsFix and getPriority. A fix request opens a plugin page, and ignoring is
 * persisted through PhoneCheckDao's clean-rubbish flag.
 */
package app.resources;

import com.belvatro.security.R;

public class RubbishCleanItem extends OptimizeItem {
    private AppResources resources = AppResources.getInstance();
    private boolean healthy = true;
    private PhoneCheckDao settings = PhoneCheckDao.getInstance();
    private long rubbishSize;
    private int score;

    @Override
    public void refreshState() {
        // Integer division by 1048576 (1024 × 1024) truncates. For example, 263,192,576 gives 251,
        // which is unhealthy, while any smaller value truncates to 250 or less and stays healthy.
        this.rubbishSize = HealthHelper.getStorageLimit() / 1048576;
        if (this.rubbishSize > 250) {
            this.healthy = false;
        } else {
            this.healthy = true;
        }
    }

    @Override
    public int calculateScore() {
        if (this.healthy) {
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
    public boolean isSafe() {
        return this.healthy;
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
        return "RubbishClean";
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return this.resources.getString(R.string.rubbish_clean_text_1);
        }
        // The megabyte count is concatenated straight onto the resource text, with no separator.
        return this.rubbishSize + this.resources.getString(R.string.rubbish_clean_text_2);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return null;
        }
        return this.resources.getString(R.string.rubbish_clean_tip_1);
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        if (isSafe()) {
            return this.resources.getString(R.string.rubbish_clean_tip_2);
        }
        if (fixed) {
            return this.rubbishSize + this.resources.getString(R.string.rubbish_clean_m);
        }
        // The score text appears only when the item is unhealthy and not fixed. It reads the score
        // field, so calculateScore must already have run.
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
        return this.settings.isCleanRubbishDis();
    }

    @Override
    public void ignore() {
        this.settings.setCleanRubbishDis(true);
    }

    @Override
    public int getPriority() {
        return isSafe() ? 0 : 2;
    }

    @Override
    public int getWeight() {
        return 18;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
