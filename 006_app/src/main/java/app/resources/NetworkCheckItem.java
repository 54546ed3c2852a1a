/*
 * Network check item. refreshState copies a state code, a flag and a status string from
 * HealthHelper.getHealthBundle into fields, and needsFix, getTip, getActionText, getStatusText and
 * getPriority all derive their answers from those fields through isSafe. Until the first
 * successful refresh, the defaults make the item safe. isSafe also records in unchangedCount that
 * an unsafe result was seen, which later switches getStatusText to the well-done text. Ignoring is
 * persisted through PhoneCheckDao's network flag.
 */
package app.resources;

import android.os.Bundle;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;

import meri.pluginsdk.PluginIntent;

/**
 * 检测项目 ：流量
 */

public class NetworkCheckItem extends OptimizeItem {
    /**
     * Never assigned in this class, so both score methods return 0.
     */
    private int score;

    private int healthState = -1;
    private boolean wellFlag = true;
    /**
     * Set to 1 by isSafe on an unsafe result and never reset in this class.
     */
    private int unchangedCount;
    private String statusText = AppResources.getInstance().getString(R.string.network_check_well_down);

    // 刷新检测项目状态
    @Override
    public void refreshState() {
        Bundle bundle = HealthHelper.getHealthBundle();
        // A null bundle keeps the previous values; keys missing from the bundle give 0, false and
        // null.
        if (bundle != null) {
            healthState = bundle.getInt("vkWPQw");
            wellFlag = bundle.getBoolean("UtMDqQ");
            statusText = bundle.getString("tDdfKA");
        }
    }

    // 计算分数
    @Override
    public int calculateScore() {
        return score;
    }

    @Override
    public int getScore() {
        return score;
    }

    // 修复检测项目
    @Override
    public void onTriggered(boolean directly) {
        if (directly) {
            PluginIntent intent = new PluginIntent(9240577);
            // State 3 passes 0, state 4 passes 1, and any other state opens the page without the
            // extra; nothing happens unless directly is true.
            if (healthState == 3)
                intent.putExtra("launch_network_from_health", 0);
            else if (healthState == 4)
                intent.putExtra("launch_network_from_health", 1);
            PiMain.getInstance().startIntent(intent, false);
        }
    }

    // 问题数量
    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public int getWeight() {
        return 5;
    }

    // 是否安全
    @Override
    public boolean isSafe() {
        // Safe when the state is 2 or the flag is set; for example, state 3 with the flag false is
        // unsafe.
        boolean safe = healthState == 2 || wellFlag;
        if(!safe) {
            unchangedCount = 1;
        }
        return safe;
    }

    // 获取检测项目名称
    @Override
    public String getName() {
        return "Network";
    }

    // 是否支持修复
    @Override
    public boolean isSupported() {
        return true;
    }

    // 是否可以忽略修复
    @Override
    public boolean isIgnorable() {
        return false;
    }

    // 修复提示文案
    @Override
    public String getTip(boolean needFix, int imageHint) {
        String tip;
        // needFix or a safe result gives the single tip. Otherwise state 3 gives the warning
        // title, and other states format statusText into the exceed title.
        if (needFix || isSafe()) {
            tip = AppResources.getInstance().getString(R.string.network_check_single);
        } else if (healthState == 3) {
            tip = AppResources.getInstance().getString(R.string.network_check_warn_title);
        } else {
            tip = String.format(AppResources.getInstance().getString(R.string.network_check_exceed_title), statusText);
        }
        return tip;
    }

    // 修复按钮文案
    @Override
    public String getActionText(boolean needFix, int imageHint) {
        String action = null;
        // Null unless the item is unsafe and needFix is false.
        if (!needFix && !isSafe()) {
            if (healthState == 3) {
                action = AppResources.getInstance().getString(R.string.network_check_warn_tip);
            } else {
                action = AppResources.getInstance().getString(R.string.network_check_exceed_tip);
            }
        }
        return action;
    }

    // 状态文案
    @Override
    public String getStatusText(boolean needFix, int imageHint) {
        String text;
        // Branches are checked in order, and because isSafe runs again here, an unsafe result also
        // sets unchangedCount for later calls.
        if (!isSafe() && !needFix) { //未安全，并且不需要修复
            text = "";
        } else if (isSafe() && unchangedCount == 1) { //安全
            text = AppResources.getInstance().getString(R.string.network_check_well_down);
        } else if (!isSafe() && needFix && healthState == 3) { //未安全，需要修复
            text = AppResources.getInstance().getString(R.string.network_check_not_enough);
        } else {
            text = statusText;
        }
        return text;
    }

    /**
     * 是否需要修复
     * @return 未安全时，需要进行修复
     */
    @Override
    public boolean needsFix() {
        return !isSafe();
    }

    // 是否已忽略
    @Override
    public boolean isIgnored() {
        return PhoneCheckDao.getInstance().isNetworkDis();
    }

    // 忽略（不再检测）
    @Override
    public void ignore() {
        PhoneCheckDao.getInstance().setNetworkDis(true);
    }

    // 优先级
    @Override
    public int getPriority() {
        // 2 when unsafe, otherwise 0.
        return isSafe() ? 0 : 2;
    }

}
