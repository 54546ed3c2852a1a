package app.resources;

import java.util.Locale;

/** A byte count as text for the user: 512B, 1.5KB, 20.3MB ... (precise: one decimal place). */
public final class SizeFormatter {

    private SizeFormatter() {
    }

    public static String format(long bytes, boolean precise) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + "B";
        }
        String[] units = { "KB", "MB", "GB", "TB" };
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, precise ? "%.1f%s" : "%.0f%s", value, units[unit]);
    }

    public static String formatSize(long bytes, boolean precise) {
        return format(bytes, precise);
    }
}
