package app.resources;

import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reaches the hidden android.content.pm.PackageParser across platform versions: its constructor
 * took the archive path before API 21 and nothing since, and parsePackage took
 * (File, String, DisplayMetrics, int) before API 21 and (File, int) since. Returns null on any
 * failure.
 */
public final class PackageParserCompat {

    private PackageParserCompat() {
    }

    public static Object newParser(String archivePath) {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser");
            try {
                return cls.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                Constructor<?> c = cls.getConstructor(String.class);
                return c.newInstance(archivePath);
            }
        } catch (Throwable t) {
            return null;
        }
    }

    public static Object parsePackage(Object parser, File file, String path, DisplayMetrics metrics, int flags) {
        if (parser == null) {
            return null;
        }
        try {
            Class<?> cls = parser.getClass();
            try {
                Method m = cls.getMethod("parsePackage", File.class, int.class);
                return m.invoke(parser, file, flags);
            } catch (NoSuchMethodException e) {
                Method m = cls.getMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
                return m.invoke(parser, file, path, metrics, flags);
            }
        } catch (Throwable t) {
            return null;
        }
    }
}
