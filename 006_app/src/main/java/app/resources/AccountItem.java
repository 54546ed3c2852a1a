package app.resources;

import android.graphics.drawable.Drawable;

/**
 * List row of an account/settings page: icon, title and a summary on the right. A click goes to
 * the item's click listener (action code 0).
 */
public class AccountItem extends ListItem {
    private CharSequence title;
    private CharSequence summary;
    private IconModel iconModel;
    /** Summary width in px; -2 wraps the text. */
    private int summaryWidth = -2;
    private String summaryStyle;

    public AccountItem(Drawable icon, CharSequence title, CharSequence summary) {
        super(TYPE_1);
        setIcon(icon);
        this.title = title;
        this.summary = summary;
    }

    public AccountItem(CharSequence title, CharSequence summary) {
        this((Drawable) null, title, summary);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public void setSummaryWidth(int width) {
        summaryWidth = width;
    }

    public int getSummaryWidth() {
        return summaryWidth;
    }

    public void setSummaryStyle(String style) {
        summaryStyle = style;
    }

    public String getSummaryStyle() {
        return summaryStyle;
    }

    public void setIconModel(IconModel model) {
        iconModel = model;
    }

    public IconModel getIconModel() {
        return iconModel;
    }
}
