/*
 * Small text helpers: one colours a range of a CharSequence and one tests a string for blankness.
 */
package com.belvatro.security.plugin.pictsms.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class TextUtil {

	public static CharSequence highlightText(CharSequence text, int start, int length, int highlightColor) {
		SpannableStringBuilder result = new SpannableStringBuilder(text);
		ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
		// The span is applied only if the range ends within the text; for text abc with start 1
		// and length 3, the end is 4 > 3, so the text is returned uncoloured.
		if ((start + length) <= text.length()) {
			result.setSpan(span, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	public static boolean isBlank(String text) {
		// Null, empty and whitespace-only strings such as "  " count as blank.
		return (text == null) || "".equals(text.trim()) ;
	}
}
