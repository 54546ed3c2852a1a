package app.resources;

import android.graphics.drawable.Drawable;

/** A list row with a title, a summary under it and an optional summary on the right. */
public class SummaryItem extends AccountItem {

    private CharSequence rightSummary;

    public SummaryItem(Drawable icon, CharSequence title, CharSequence summary, CharSequence rightSummary) {
        super(icon, title, summary);
        this.rightSummary = rightSummary;
    }

    public CharSequence getRightSummary() {
        return rightSummary;
    }

    public void setRightSummary(CharSequence rightSummary) {
        this.rightSummary = rightSummary;
    }
}
