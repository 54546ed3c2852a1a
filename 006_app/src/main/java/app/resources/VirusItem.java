/*
 * Scores results from HealthHelper.getAccountBackupCounts, using index 0 as a threat count and
 * index 2 as a level, together with a due check from HealthHelper.isBackupDue(13). Each
 * refreshState first copies the level from the previous refresh into previousLevel, so the due
 * check runs only when that earlier level was 0. calculateScore maps level 1 to 30, any other
 * nonzero level to 15 and level 0 to 0, then raises a zero score to 4 when the due check found a
 * risk. Texts and priority choose among three cases: safe, due without a scan result, and a scan
 * result at level 1 or at another level.
 */
package app.resources;

import com.belvatro.security.R;

public class VirusItem extends OptimizeItem {
    private int previousLevel;
    private boolean riskFound;
    private int score;
    private int threatCount;
    private int virusLevel;

    @Override
    public void refreshState() {
        // Saved before the new read, so a level seen last time suppresses the due check below. On
        // the first refresh it is 0.
        this.previousLevel = this.virusLevel;
        int[] statis = HealthHelper.getAccountBackupCounts();
        if (statis != null) {
            this.threatCount = statis[0];
            this.virusLevel = statis[2];
        } else {
            this.threatCount = 0;
            this.virusLevel = 0;
        }
        if (this.previousLevel == 0) {
            this.riskFound = HealthHelper.isBackupDue(13);
        } else {
            this.riskFound = false;
        }
    }

    @Override
    public int calculateScore() {
        // For example, level 1 gives 30 and level 2 gives 15. Level 0 gives 4 when riskFound is
        // true and 0 when it is false.
        if (this.virusLevel == 0) {
            this.score = 0;
        } else if (this.virusLevel == 1) {
            this.score = 30;
        } else {
            this.score = 15;
        }
        if (this.riskFound && this.score == 0) {
            this.score = 4;
        }
        return this.score;
    }

    @Override
    public int getScore() {
        return this.score;
    }

    public int getVirusLevel() {
        return this.virusLevel;
    }

    public int getPreviousLevel() {
        return this.previousLevel;
    }

    public boolean hasScanResult() {
        // A scan result needs both a positive count and a nonzero level, so a count of 3 at level
        // 0 is no result.
        if (this.threatCount <= 0 || this.virusLevel == 0) {
            return false;
        }
        return true;
    }

    public boolean isRiskFound() {
        return this.riskFound;
    }

    @Override
    public boolean isSafe() {
        // The item is unsafe when there is a scan result or the due check fired.
        return (hasScanResult() || this.riskFound) ? false : true;
    }

    @Override
    public void onTriggered(boolean fix) {
        if (fix) {
            HealthHelper.launchPluginPage(8716289);
        }
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public String getName() {
        return "Virus";
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return AppResources.getInstance().getString(R.string.optimize_virus);
        }
        // Reaching this point unsafe without a scan result means riskFound alone made the item
        // unsafe.
        if (!hasScanResult()) {
            return AppResources.getInstance().getString(R.string.optimize_virus_time);
        }
        if (getVirusLevel() == 1) {
            return AppResources.getInstance().getString(R.string.optimize_virus_danger);
        }
        return AppResources.getInstance().getString(R.string.optimize_virus_risk);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return null;
        }
        if (!hasScanResult()) {
            return AppResources.getInstance().getString(R.string.optimize_handle_virus_time);
        }
        if (getVirusLevel() == 1) {
            return AppResources.getInstance().getString(R.string.optimize_handle_virus_danger);
        }
        return AppResources.getInstance().getString(R.string.optimize_handle_virus_risk);
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        if (isSafe()) {
            return AppResources.getInstance().getString(R.string.optimize_safe);
        }
        if (fixed) {
            if (!hasScanResult()) {
                return AppResources.getInstance().getString(R.string.optimize_no_scan);
            }
            if (getVirusLevel() == 1) {
                return AppResources.getInstance().getString(R.string.optimize_danger);
            }
            return AppResources.getInstance().getString(R.string.optimize_risk);
        } else if (getScore() <= 0) {
            return null;
        } else {
            return String.format(AppResources.getInstance().getString(R.string.plus_score), new Object[] {
                Integer.valueOf(getScore())
            });
        }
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
        if (isSafe()) {
            return 0;
        }
        // An unsafe item with a scan result ranks 1; one made unsafe only by the due check ranks
        // 2.
        return hasScanResult() ? 1 : 2;
    }

    @Override
    public int getWeight() {
        return 4;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
