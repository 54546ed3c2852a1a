package tcs;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The host's screen helpers (pictsms ScreenUtil) plus the screen rectangle the desk assistant uses.
 */
public class ScreenUtil extends com.belvatro.security.plugin.pictsms.util.ScreenUtil {

    /** Current screen bounds in pixels, in the present orientation, starting at 0,0. */
    public static Rect getScreenRect(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }
}
