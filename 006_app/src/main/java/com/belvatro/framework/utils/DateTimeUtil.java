/*
 * Formats millisecond timestamps as a plain date, or as a today or yesterday label with a time,
 * and counts whole days or minutes between two times.
 */
package com.belvatro.framework.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtil {
	public static final int MIN = 1000 * 60;
	/**
	 * MIN is 60000 ms, so DAY is 86400000 ms, which still fits in an int.
	 */
	public static final int DAY = MIN * 60 * 24;

	public static String formatTime(long time) {
		String ret = "";
		try {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			ret = sd.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String formatTime(Context ctx, long time) {
		Time t = new Time();
		t.set(time);

		Time nowt = new Time();
		nowt.setToNow();

		// A different year, or a day two or more back, gives the plain yyyy-MM-dd form. So Dec 31
		// viewed on Jan 1 shows a date, not the yesterday label.
		if (t.year != nowt.year) {
			return formatTime(time);
		} else if (t.yearDay != nowt.yearDay) {
			if (nowt.yearDay - t.yearDay == 1) {
				return "昨天 "
						+ DateUtils.formatDateTime(ctx, time, 527233);
			} else {
				return formatTime(time);
			}
		} else {
			return "今天 "
					+ DateUtils.formatDateTime(ctx, time, 527233);
		}
	}

	public static int computeDay(Long old, Long now) {
		if (now > old) {
			// Division truncates, so 1.9 days gives 1. Equal or reversed times give 0.
			long tmp = (now - old) / DAY;
			return (int) tmp;
		} else {
			return 0;
		}

	}

	public static int computeMin(Long old, Long now) {
		if (now > old) {
			long tmp = (now - old) / MIN;
			return (int) tmp;
		} else {
			return 0;
		}

	}

}
