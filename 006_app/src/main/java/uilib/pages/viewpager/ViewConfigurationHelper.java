package uilib.pages.viewpager;

import android.view.ViewConfiguration;

/** Distances and speeds of paging gestures. */
public final class ViewConfigurationHelper {

    private ViewConfigurationHelper() {
    }

    /** How far a finger moves before the move counts as paging. */
    public static int getTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
