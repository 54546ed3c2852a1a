package app.resources;

import android.graphics.drawable.Drawable;

/** Header of a group in a pinned-header list: its title and background. */
public class PinnedHeader {

    private final CharSequence title;
    private Drawable background;

    public PinnedHeader(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
}
