package uilib.components.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/** Shared metrics of list items: minimum height, side padding, screen width; and a height setter. */
public class ItemLayoutHelper {

    private static final ItemLayoutHelper INSTANCE = new ItemLayoutHelper();

    public static ItemLayoutHelper getInstance() {
        return INSTANCE;
    }

    private float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public int getItemMinHeight() {
        return (int) (56 * density() + 0.5f);
    }

    public int getItemPadding() {
        return (int) (16 * density() + 0.5f);
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Sets the view's layout height (-2 wraps the content) and drops the minimum height when wrapping. */
    public void setItemHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
        view.setMinimumHeight(height > 0 ? height : getItemMinHeight());
    }
}
