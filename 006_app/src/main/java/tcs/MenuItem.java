package tcs;

import android.view.View;

import app.resources.ButtonItem;

/**
 * A titled action (text, style, click listener) in a page's title menu or button bar; the host's
 * ButtonItem carries it.
 */
public class MenuItem extends ButtonItem {

    public MenuItem(String text, int style, View.OnClickListener listener) {
        super(text, style, listener);
    }
}
