/*
 * Turns a call timestamp into display text. Today and the day before get a resource label plus
 * HH:mm, and any other day gets yyyy-MM-dd, in the default locale.
 */
package com.belvatro.security.plugin.T9Search.util;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctsubnumber.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallTimeFormatter {

    /**
     * 显示拨号的时间
     */
    public static String formatCallTime(long time) {
        long cur = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(cur));
        int today = now.get(Calendar.DATE);
        now.setTime(new Date(time));
        int day = now.get(Calendar.DATE);
        String pattern;
        if (today == day) {
            // The loaded label becomes part of a SimpleDateFormat pattern, so any letters in it
            // are read as pattern symbols unless quoted.
            pattern = PiInstance.getResUtil(503).loadString(
                    R.string.b7)
                    + " HH:mm";
        } else if (today == ++day) {
            pattern = PiInstance.getResUtil(503).loadString(
                    R.string.b8)
                    + " HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(time));
    }
}
