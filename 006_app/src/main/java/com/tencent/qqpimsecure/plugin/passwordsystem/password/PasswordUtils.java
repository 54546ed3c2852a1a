package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.belvatro.security.R;

import java.security.MessageDigest;
import java.util.List;

import app.resources.ResourceHelper;

/**
 * Rules of the pattern password: the count of wrong tries, the checker a pattern is encoded to,
 * and the dialog shown when a new pattern is the only password.
 */
public final class PasswordUtils {
    /** Wrong tries after which the forget link shows and a success asks to reset. */
    static final int MAX_TRIES = 5;
    /** Wrong tries after which recovery through the pattern is locked. */
    static final int RECOVERY_LOCK_TRIES = 10;
    /** The login type of a pattern set by another owner (another account). */
    static final int LOGIN_TYPE_DIFFERENT = 5;

    private PasswordUtils() {
    }

    static void addWrongTry() {
        PasswordStatus.prefs().edit().putInt("wrong_tries", tries() + 1).apply();
    }

    private static int tries() {
        return PasswordStatus.prefs().getInt("wrong_tries", 0);
    }

    public static boolean isTooManyTries() {
        return tries() >= MAX_TRIES;
    }

    public static boolean isRecoveryLocked() {
        return tries() >= RECOVERY_LOCK_TRIES;
    }

    public static void resetTries() {
        PasswordStatus.prefs().edit().putInt("wrong_tries", 0).apply();
    }

    public static boolean isDifferentLogin(int loginType) {
        return loginType == LOGIN_TYPE_DIFFERENT;
    }

    public static boolean isSafeQqValid(String safeQqChecker) {
        return !TextUtils.isEmpty(safeQqChecker);
    }

    /** Forgetting is offered when an account password stands behind the pattern. */
    public static boolean isForgetAllowed() {
        return !TextUtils.isEmpty(PasswordStore.getInstance().getStoredPassword());
    }

    /** The checker of a path: MD5 (hex) of its cell numbers, e.g. [0,1,2,5] -> md5("0125"). */
    public static String encodePath(List<Integer> path) {
        StringBuilder sb = new StringBuilder();
        if (path != null) {
            for (Integer cell : path) {
                sb.append(cell);
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return sb.toString();
        }
    }

    /**
     * Asks whether the new pattern alone guards the data (onSetupPassed) or the QQ account is to be
     * verified first (onSetupRequireAuth). withTip adds the software-lock hint.
     */
    public static void showSetupDialog(Activity activity, boolean withTip, final PasswordCheckCallback callback) {
        ResourceHelper res = ResourceHelper.getInstance();
        String message = res.getString(R.string.psw_setup_dialog_msg);
        if (withTip) {
            message = message + "\n" + res.getString(R.string.psw_setup_dialog_tip);
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(res.getString(R.string.psw_setup_dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSetupPassed();
                    }
                })
                .setNegativeButton(res.getString(R.string.set_qq_dlg_title), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSetupRequireAuth();
                    }
                })
                .show();
    }
}
