/*
 * Formats a message timestamp with one of four date patterns from string resources. The pattern
 * depends on whether the time falls in another year, today, yesterday or earlier this year. Each
 * pattern is cached in a static field after its first lookup.
 */
package com.belvatro.security.plugin.pictsms.util;

import android.text.format.DateFormat;
import android.text.format.Time;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.utils.DateTimeUtil;
import com.belvatro.security.plugin.ctsubnumber.R;

public class SmsDateFormatter extends DateTimeUtil {
	private static String labelDifferentYear;
	private static String labelToday;
	private static String labelYesterday;
	private static String labelOtherDay;

	/**
	 * Formats the timestamp with a pattern chosen by how far it lies from today.
	 */
	public static String formatTimestamp(long timestamp) {
		String pattern;
		Time time = new Time();
		time.set(timestamp);
		Time nowTime = new Time();
		nowTime.setToNow();
		// The comparison uses Time fields in the device's default time zone.
		if (nowTime.year != time.year) {
			pattern = getLabelDifferentYear();
		} else if (nowTime.yearDay == time.yearDay) {
			pattern = getLabelToday();
		} else {
			// A yearDay difference of 1 means yesterday, for example now on day 40 and the message
			// on day 39. Dec 31 seen on Jan 1 takes the different-year branch, and a later day in
			// the same year takes the other-day pattern.
			if (nowTime.yearDay - time.yearDay == 1) {
				pattern = getLabelYesterday();
			} else {
				pattern = getLabelOtherDay();
			}
		}
		return formatWithPattern(timestamp, pattern);
	}

	public static String formatWithPattern(long timestamp, String pattern) {
		return DateFormat.format(pattern, timestamp).toString();
	}

	public static String getLabelDifferentYear() {
		// Each getter loads its resource once; later calls return the cached string, so a locale
		// change after first use is not reflected.
		if (labelDifferentYear == null) {
			labelDifferentYear = PiInstance.getResUtil(503).getString(R.string.e8);
		}
		return labelDifferentYear;
	}

	public static String getLabelToday() {
		if (labelToday == null) {
			labelToday = PiInstance.getResUtil(503).getString(R.string.e5);
		}
		return labelToday;
	}

	public static String getLabelYesterday() {
		if (labelYesterday == null) {
			labelYesterday = PiInstance.getResUtil(503).getString(R.string.e4);
		}
		return labelYesterday;
	}

	public static String getLabelOtherDay() {
		if (labelOtherDay == null) {
			labelOtherDay = PiInstance.getResUtil(503).getString(R.string.e3);
		}
		return labelOtherDay;
	}
}
