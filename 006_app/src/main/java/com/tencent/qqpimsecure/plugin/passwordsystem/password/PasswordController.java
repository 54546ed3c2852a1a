package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.resources.ResourceHelper;
import app.resources.StatReporter;

/**
 * The logic behind the pattern pages: it counts wrong tries and hands the page's answer back to
 * the caller as the activity result (RESULT_OK with the bundle, RESULT_CANCELED, or
 * RESULT_SWITCH_UNLOCK when the user asks for another unlock method).
 */
public class PasswordController {
    public static final int RESULT_SWITCH_UNLOCK = Activity.RESULT_FIRST_USER;

    private final Context context;

    private PasswordController(Context context) {
        this.context = context;
    }

    /** One controller per page: the context is the page's activity. */
    public static PasswordController getInstance(Context context) {
        return new PasswordController(context);
    }

    public void onWrongPassword() {
        PasswordUtils.addWrongTry();
    }

    public void finishWithResult(Bundle result) {
        PasswordUtils.resetTries();
        setResult(Activity.RESULT_OK, new Intent().putExtras(result));
    }

    public void onCancel() {
        setResult(Activity.RESULT_CANCELED, null);
    }

    public void onSwitchUnlock() {
        setResult(RESULT_SWITCH_UNLOCK, null);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void reportStat(int id) {
        StatReporter.sendWithType(ResourceHelper.getInstance().getSessionId(), id, 4);
    }

    private void setResult(int code, Intent data) {
        if (context instanceof Activity) {
            ((Activity) context).setResult(code, data);
        }
    }
}
