package uilib.components;

import android.content.Context;

/** Short name of ToastUtil used by some pages: B() shows a text, d() a string resource. */
public class g extends ToastUtil {

    public static void B(Context context, CharSequence text) {
        show(context, text);
    }

    public static void d(Context context, int resId) {
        show(context, resId);
    }
}
