/*
 * Item that becomes safe on every refresh, takes nothing from the score, and has no action when
 * triggered.
 */
package app.resources;

import com.belvatro.security.R;

public class InterceptItem extends OptimizeItem {

    /**
     * done is false until refreshState runs, so before the first check isSafe is false and
     * getStatusText shows the disable string.
     */
    private boolean done;

    @Override
    public void refreshState() {
        done = true;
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
        return done;
    }

    @Override
    public void onTriggered(boolean ignore) {

    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public String getName() {
        return "Intercept";
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public String getTip(boolean finished, int score) {
        return AppResources.getInstance().getString(R.string.optimize_intercept);
    }

    @Override
    public String getActionText(boolean finished, int score) {
        return null;
    }

    @Override
    public String getStatusText(boolean finished, int score) {
        return isSafe() ? AppResources.getInstance().getString(R.string.optimize_enable) : AppResources.getInstance().getString(R.string.optimize_disable);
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
        return 0;
    }

    @Override
    public int getWeight() {
        return 6;
    }

    @Override
    public boolean isSupported() {
        // With isSupported false, OptimizeManager.updateState never lets this item raise the check
        // state to 3, even while it is unsafe.
        return false;
    }

}
