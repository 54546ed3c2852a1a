/*
 * Applies one foreground color span to a range of text, either on a new SpannableString copy or on
 * one the caller already holds.
 */
package app.resources;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public final class ColorSpanHelper {
    public static SpannableString colorize(CharSequence text, int color, int start, int end) {
        int length = text.length();
        SpannableString span = new SpannableString(text);
        // A range that is empty, reversed or past the text is skipped without error: for text of
        // length 5, 2..5 colors the last three characters, while 3..6 or 4..4 colors nothing. Flag
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not colored.
        if (start >= 0 && end <= length && start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, 33);
        }
        return span;
    }

    public static void colorizeInPlace(SpannableString span, int color, int start, int end) {
        int length = span.length();
        if (start >= 0 && end <= length && start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, 33);
        }
    }
}
