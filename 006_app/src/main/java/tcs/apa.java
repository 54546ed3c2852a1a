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

    private int visibility = View.VISIBLE;
    private android.widget.Button shown;

    @Override
    public void attach(android.widget.Button view) {
        super.attach(view);
        shown = view;
        view.setVisibility(visibility);
    }

    /** Shows or hides the button of this action (View.VISIBLE, INVISIBLE or GONE). */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (shown != null) {
            shown.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        return visibility;
    }
}
