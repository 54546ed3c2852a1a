package uilib.frame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads resources and inflates layouts for views built outside a page. Calls without a context
 * use {@link FrameContext#getContext()}.
 */
public class ResUtil {

    private static final ResUtil INSTANCE = new ResUtil();

    public static ResUtil getInstance() {
        return INSTANCE;
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root, root != null);
    }

    public static View inflate(int layoutId, ViewGroup root) {
        return inflate(FrameContext.getContext(), layoutId, root);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getString(int resId) {
        return getString(FrameContext.getContext(), resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /** The view with this id under root, or null when root is null or holds none. */
    public static View findView(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
