package app.resources;

import android.graphics.drawable.Drawable;

/** A summary row with a check box; the box state is kept in the item. */
public class CheckableItem extends SummaryItem {

    private boolean checked;

    public CheckableItem(Drawable icon, CharSequence title, CharSequence summary, CharSequence rightSummary,
            boolean checked) {
        super(icon, title, summary, rightSummary);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
