/*
 * Shows short or long toasts for a text or a string resource, from any thread. Every public method
 * ends in toast(). toast() drops the request when the context is null or the text is null or
 * empty, then does the display on the main thread: at once if the caller is already on it,
 * otherwise posted through a shared main-looper handler. The int overloads look the resource up
 * through text() first, so a null context gives null text and nothing is shown.
 */
package uilib.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread (posted to the main thread when needed). The many names are the
 * ones the pages call: short toasts for plain, notice, warning, tip and message texts, long ones
 * for showLongToast.
 */
public class ToastUtil {

    /**
     * Bound to the main looper once, so posts from any thread land on the thread that may build
     * and show a toast.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void toast(final Context context, final CharSequence text, final int duration) {
        // Empty input is ignored rather than shown as a blank toast; for example show(null, id)
        // stops here because text() already returned null.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        // On the main thread the toast is shown inline. From another thread the runnable holds the
        // context until the main loop runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static CharSequence text(Context context, int resId) {
        return context == null ? null : context.getText(resId);
    }

    public static void show(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        toast(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTipToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showNotice(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWarning(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showLongToast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        toast(context, text(context, resId), Toast.LENGTH_LONG);
    }
}
