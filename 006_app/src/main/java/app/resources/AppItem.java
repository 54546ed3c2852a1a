package app.resources;

import android.graphics.drawable.Drawable;

/** A row for one app: its icon model (a default icon and the app's icon URI), name and summaries. */
public class AppItem extends SummaryItem {
    /** How the row lays out its parts (a list's own style code; 0 default). */
    private int displayMode;

    public AppItem(IconModel icon, CharSequence title, CharSequence summary, CharSequence rightSummary) {
        super((Drawable) null, title, summary, rightSummary);
        setIconModel(icon);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }
}
