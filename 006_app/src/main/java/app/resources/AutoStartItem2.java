/*
 * Reports the boot-start check as healthy or not, based on a boot app count from PhoneCheckDao
 * and, when that count reaches 10, on whether a service fetched from the plugin context lists a
 * tagged entry. refreshState must run before isSafe, needsFix, getPriority or the text getters,
 * because they all read the healthy flag it sets, and that flag starts as true. calculateScore
 * always stores and returns 0, so when the item is unsafe and not fixed, getStatusText takes its
 * empty-string branch. Ignoring is persisted through PhoneCheckDao's force-speed flag, and a fix
 * request navigates to another page.
 */
package app.resources;

import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;

public class AutoStartItem2 extends OptimizeItem {
    private final String serviceTag = "pandaria";
    private AppResources resources = AppResources.getInstance();
    private boolean healthy = true;
    /**
     * Boot app count from the last refreshState; getStatusText prints it when the item is unsafe
     * but marked fixed.
     */
    private int startupCount;
    private int score = 0;
    private PhoneCheckDao settings = PhoneCheckDao.getInstance();

    @Override
    public void refreshState() {
        this.startupCount = PhoneCheckDao.getInstance().getAppBootAppCount();
        // Below 10 boot apps the item counts as healthy without probing any service. At 10 or
        // more, for example a count of 12, the service check below decides.
        if (this.startupCount < 10) {
            this.healthy = true;
        } else {
            SharkServiceBase service = (SharkServiceBase) PiMain.getInstance().getContext().getService(11);
            // A missing service is treated as healthy rather than as a risk.
            if (service == null) {
                this.healthy = true;
            } else {
                // Healthy only when the tagged service shows up in the service list
                String dump = service.execute(1000, "service list");
                // TextUtils.isEmpty covers both null and "", so a dump that fails or returns
                // nothing also makes the item unhealthy.
                if (TextUtils.isEmpty(dump) || !dump.contains("pandaria")) {
                    this.healthy = false;
                } else {
                    this.healthy = true;
                }
            }
        }
    }

    @Override
    public int calculateScore() {
        this.score = 0;
        return this.score;
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public int getScore() {
        return this.score;
    }

    @Override
    public String getName() {
        return "autoStart";
    }

    @Override
    public int getWeight() {
        return 19;
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return this.resources.getString(R.string.reboot_task_check);
        }
        return this.resources.getString(R.string.reboot_task_tip);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        if (fixed || isSafe()) {
            return null;
        }
        return this.resources.getString(R.string.reboot_task_opt);
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        if (isSafe()) {
            return this.resources.getString(R.string.optimize_normal);
        }
        if (fixed) {
            return String.format(this.resources.getString(R.string.optimize_x_auto_startup), new Object[] {
                Integer.valueOf(this.startupCount)
            });
        } else if (getScore() <= 0) {
            return "";
        } else {
            return String.format(AppResources.getInstance().getString(R.string.plus_score), new Object[] {
                Integer.valueOf(getScore())
            });
        }
    }

    @Override
    public boolean needsFix() {
        return !isSafe();
    }

    @Override
    public boolean isIgnored() {
        return this.settings.isForceSpeedDis();
    }

    @Override
    public void ignore() {
        this.settings.setForceSpeedDis(true);
    }

    @Override
    public int getPriority() {
        return isSafe() ? 0 : 2;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isSafe() {
        return this.healthy;
    }

    @Override
    public void onTriggered(boolean isFix) {
        if (isFix) {
            // Only a fix request navigates; a false argument does nothing.
            PageNavigator.navigate(268435458, 3);
        }
    }
}
