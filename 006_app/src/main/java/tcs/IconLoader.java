package tcs;

import android.graphics.drawable.Drawable;

/** Loads an icon picture from a file. */
public final class IconLoader {
    private IconLoader() {
    }

    /** The picture at path, or null when it cannot be read. */
    public static Drawable loadDrawable(String path) {
        return path == null ? null : Drawable.createFromPath(path);
    }
}
