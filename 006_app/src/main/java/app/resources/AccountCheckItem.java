/*
 * Implements one security check item that looks at whether the account has a password and a
 * security question, as read from HealthHelper.getAccountStatus. refreshState must run first: it
 * fills the two flags and, on the first call that finds a gap, latches the issue kind into mState.
 * The other methods read that latched kind together with the current flags. Once the missing piece
 * is added, a later refresh makes isSafe true again while the kind stays the same. Score, tip,
 * action and status texts all branch on that kind and on isSafe.
 */
package app.resources;

import com.belvatro.security.R;

public class AccountCheckItem extends OptimizeItem {
    private int mState;
    private boolean hasPassword;
    private boolean hasSecurityQuestion;

    /**
     * The two issue kinds. mState stays 0 while no issue has been found.
     */
    private final int TYPE_UNBOUND = 1;
    private final int TYPE_UNSAFE = 2;

    private int mScore;

    @Override
    public void refreshState() {
        // Index 0 of the returned array is read as the password flag and index 1 as the security
        // question flag.
        boolean[] status = HealthHelper.getAccountStatus();
        hasPassword = status[0];
        hasSecurityQuestion = status[1];

        // The kind is set only while it is still 0, so it is kept across later refreshes. For
        // example, no password on the first refresh gives TYPE_UNBOUND; a password added later
        // keeps that kind but sets hasPassword, so isSafe turns true.
        if (mState == 0) {
            if (!hasPassword) {
                mState = TYPE_UNBOUND;
            } else if (!hasSecurityQuestion) {
                mState = TYPE_UNSAFE;
            }
        }
    }

    @Override
    public int calculateScore() {
        // A pending issue scores 5 and a resolved or absent one scores 0. The result is cached in
        // mScore for getScore.
        if (mState == TYPE_UNBOUND) {
            if (hasPassword)
                mScore = 0;
            else
                mScore = 5;
        } else if (mState == TYPE_UNSAFE) {
            if (hasSecurityQuestion)
                mScore = 0;
            else
                mScore = 5;
        } else
            mScore = 0;
        return mScore;
    }

    @Override
    public int getScore() {
        // Returns the value from the last calculateScore call, or 0 before any call.
        return mScore;
    }

    @Override
    public boolean isSafe() {
        if (mState == TYPE_UNBOUND)
            return hasPassword;
        else if (mState == TYPE_UNSAFE)
            return hasSecurityQuestion;

        return true;
    }

    @Override
    public void onTriggered(boolean passed) {
        // Only a passed trigger opens a plugin page, chosen by the latched issue kind. With no
        // issue, nothing happens.
        if (passed) {
            switch (mState) {
                case TYPE_UNBOUND:
                    HealthHelper.launchPluginPage(15532033);
                    break;
                case TYPE_UNSAFE:
                    HealthHelper.launchPluginPage(15532034);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public boolean needsFix() {
        return !isSafe();
    }

    @Override
    public int getPriority() {
        return isSafe() ? 0 : 2;
    }

    @Override
    public String getName() {
        return "Account";
    }

    @Override
    public String getTip(boolean forHome, int type) {
        // The home view and an item whose isSafe is true share the neutral check text. Otherwise
        // the text follows the issue kind.
        if (forHome || isSafe()) {
            return AppResources.getInstance().getString(R.string.optimize_account_security_check);
        } else {
            if (mState == TYPE_UNBOUND) {
                return AppResources.getInstance().getString(R.string.optimize_account_security_risk);
            } else {
                return AppResources.getInstance().getString(R.string.optimize_account_security_unbind);
            }
        }
    }

    @Override
    public String getActionText(boolean forHome, int type) {
        // There is no action text on the home view or when isSafe is true.
        if (forHome || isSafe())
            return null;
        else {
            if (mState == TYPE_UNBOUND) {
                return AppResources.getInstance().getString(R.string.optimize_handle_account_security);
            } else {
                return AppResources.getInstance().getString(R.string.optimize_handle_account_bind);
            }
        }
    }

    @Override
    public String getStatusText(boolean forHome, int type) {
        String tip = "";
        if (isSafe()) {
            tip = AppResources.getInstance().getString(R.string.optimize_protecting);
        } else {
            if (forHome) {
                if (mState == TYPE_UNBOUND)
                    tip = AppResources.getInstance().getString(R.string.optimize_disable);
                else
                    tip = AppResources.getInstance().getString(R.string.optimize_NoUpgrade);
            } else {
                // Outside the home view, an item with an open issue shows its score formatted into
                // plus_score. calculateScore must have run for this to be 5 rather than 0.
                int score = getScore();
                tip = String.format(AppResources.getInstance().getString(R.string.plus_score), score);
            }
        }
        return tip;
    }

    @Override
    public int getWeight() {
        return 10;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isIgnored() {
        // The ignored flag lives in PhoneCheckDao, so ignore outlasts this object.
        return PhoneCheckDao.getInstance().isAccountSecurityDis();
    }

    @Override
    public void ignore() {
        PhoneCheckDao.getInstance().setAccountSecurityDis(true);
    }
}
