/*
 * Tracks whether two booleans from the Bundle returned by HealthHelper.getSecurityStatus are both
 * true, and turns that into a fixed score and risk-specific texts. refreshState leaves every field
 * unchanged when the Bundle is null. riskState is latched by the first unhealthy refresh and kept
 * afterwards, so tips and action texts keep describing that first risk. calculateScore must follow
 * refreshState to turn the healthy flag into 0 or 3, and ignoring is stored through
 * PhoneCheckDao's pick-proof flag.
 */
package app.resources;

import android.os.Bundle;

import com.belvatro.security.R;

public class PickproofItem extends OptimizeItem {
    private final int levelNormal = 1;
    private final int levelRisk = 2;
    private boolean healthy = true;
    /**
     * Stays 0 until the first risk is seen, then becomes 2 if the first key was true and 1 if it
     * was false. Nothing in this class resets it.
     */
    private int riskState;
    private int score;
    private PhoneCheckDao settings;
    private AppResources resources;
    private boolean mIsOpen;
    private boolean wasOpened;

    public PickproofItem() {
        this.resources = AppResources.getInstance();
        this.healthy = true;
        this.settings = PhoneCheckDao.getInstance();
    }

    @Override
    public void refreshState() {
        Bundle b = HealthHelper.getSecurityStatus();
        // A null Bundle keeps healthy, both flags and riskState from the previous refresh.
        if (b != null) {
            this.mIsOpen = b.getBoolean("eigZgw", false);
            this.wasOpened = b.getBoolean("ZQv8+Q", false);
            if (this.mIsOpen && this.wasOpened) {
                this.healthy = true;
                return;
            } else {
                this.healthy = false;
                // The first detected risk decides whether an update (2) or an opening (1) is needed
                if (this.riskState == 0) {
                    this.riskState = this.mIsOpen ? 2 : 1;
                    return;
                }
                return;
            }
        }
    }

    @Override
    public int calculateScore() {
        if (this.healthy) {
            this.score = 0;
            return 0;
        }
        this.score = 3;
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
    public void onTriggered(boolean b) {
        if (b) {
            HealthHelper.launchPluginPage(9109505);
        }
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public String getName() {
        return "pickproof";
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    @Override
    public String getTip(boolean b, int type) {
        // When the item is fixed or healthy, the tip depends on riskState. A value of 2 gives the
        // update text, and anything else, including 0 on a device that was never at risk, gives
        // the open text.
        if (b || isSafe()) {
            if (this.riskState == 2) {
                return this.resources.getString(R.string.pickproof_has_update);
            }
            return this.resources.getString(R.string.pickproof_has_open);
        } else if (this.riskState == 2) {
            return this.resources.getString(R.string.fix_secure_danger);
        } else {
            return this.resources.getString(R.string.has_risk);
        }
    }

    @Override
    public String getActionText(boolean b, int type) {
        if (b || isSafe()) {
            return null;
        }
        if (this.riskState == 2) {
            return this.resources.getString(R.string.pickproof_update_tip);
        }
        return this.resources.getString(R.string.pickproof_open_tip);
    }

    @Override
    public String getStatusText(boolean b, int type) {
        // No score text is shown while healthy or before calculateScore has set a positive score.
        // After calculateScore, an unhealthy item shows 3.
        if (isSafe() || getScore() <= 0) {
            return null;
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
        return this.settings.isPickProofDis();
    }

    @Override
    public void ignore() {
        this.settings.setPickProofDis(true);
    }

    @Override
    public int getPriority() {
        return isSafe() ? 0 : 2;
    }

    @Override
    public int getWeight() {
        return 17;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
