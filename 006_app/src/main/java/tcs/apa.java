package tcs;

import android.view.View;

import app.resources.ButtonItem;

/**
 * Short name of a titled menu action (text, style, click listener); the host's ButtonItem carries it.
 */
public class apa extends ButtonItem {

    public apa(String text, int style, View.OnClickListener listener) {
        super(text, style, listener);
    }
}
