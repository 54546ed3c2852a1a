package pelmelix.common.internal.utils;

import java.lang.reflect.Field;

/** Reads fields by name, for platform constants that not every Android version has. */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    /** The static field's value, or null when the class or field does not exist. */
    public static Object getStaticFieldValue(String className, String fieldName) {
        try {
            Field f = Class.forName(className).getField(fieldName);
            return f.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
