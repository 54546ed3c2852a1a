package tcs;

import android.content.Context;

/**
 * Unit conversion for layouts.
 */
public class DisplayUtil {

    /** dp to pixels at the context's density, rounded to the nearest pixel. */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
