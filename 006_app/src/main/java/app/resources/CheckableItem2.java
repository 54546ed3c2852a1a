package app.resources;

import android.graphics.drawable.Drawable;

public class CheckableItem2 extends CheckableItem {
    public boolean checked = false;

    /**
     * The checked field starts false whatever isChecked is. Only the superclass receives
     * isChecked.
     */
    public CheckableItem2(Drawable icon, CharSequence title, CharSequence summary, CharSequence action, boolean isChecked) {
        super(icon, title, summary, action, isChecked);
    }
}
