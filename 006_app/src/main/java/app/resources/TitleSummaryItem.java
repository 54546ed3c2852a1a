/*
 * A list row with a title and a summary, set once and read through getters; it passes type -1 to
 * ListItem, sets position -2, and its icon stays null.
 */
package app.resources;

import android.graphics.drawable.Drawable;

public class TitleSummaryItem extends ListItem {
    private Drawable icon;
    private CharSequence summary;
    private CharSequence title;

    public TitleSummaryItem(CharSequence title, CharSequence summary) {
        super((short) -1);
        this.icon = null;
        this.title = title;
        this.summary = summary;
        setPosition(-2);
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public CharSequence getSummary() {
        return this.summary;
    }
}
