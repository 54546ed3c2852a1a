/*
 * A checkable list row that adds public, settable flags for showing an arrow and a check box on
 * top of CheckableItem.
 */
package app.resources;

import android.graphics.drawable.Drawable;

public class CheckableItem2 extends CheckableItem {
    /**
     * Starts false whatever isChecked the constructor gets; that value goes only to CheckableItem.
     */
    public boolean checked = false;
    /** Whether the row shows its arrow and its check box. */
    public boolean showArrow = true;
    public boolean showCheckBox = false;

    public CheckableItem2(Drawable icon, CharSequence title, CharSequence summary, CharSequence action, boolean isChecked) {
        super(icon, title, summary, action, isChecked);
    }

    public void setShowArrow(boolean show) {
        showArrow = show;
    }

    public void setShowCheckBox(boolean show) {
        showCheckBox = show;
    }
}
