/*
 * Two static helpers: a length check for phone numbers and creation of a launcher shortcut for the
 * module, which also records that the shortcut was made.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import android.graphics.drawable.BitmapDrawable;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.prefs.CtPreferences;

import app.resources.IntentChecker;

/**
 * Common utilities
 */
public class SubNumberUtil {

    /**
     * @return True if the param is not null and 11 characters long.
     */
    public static boolean isValidPhoneNumber(String number) {
        // Only the length is checked, so any 11-character string passes, digits or not.
        return (number != null && number.length() == 11);
    }

    public static void createShortcut() {
        IntentChecker.addShortcut(PiInstance.getResUtil(503).getString(R.string.b),
                ((BitmapDrawable) PiInstance.getResUtil(503).getDrawable(R.drawable.an)).getBitmap(), 32964609);
        // The flag is stored only after addShortcut returns; if the drawable is not a
        // BitmapDrawable, the cast throws before either step.
        CtPreferences.getCcPreference().saveBoolean("shortcut",true);
    }
}
