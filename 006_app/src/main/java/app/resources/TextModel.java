package app.resources;

import android.graphics.drawable.Drawable;

/**
 * Text element of a list row: the text, its style name (see QTextView), an optional colour
 * (0 keeps the style's), a drawable, and whether it stays on one line.
 */
public class TextModel extends ItemModel {

    private CharSequence text;
    private String styleName;
    private int textColor;
    private Drawable drawable;
    private boolean singleLine = true;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
        setDirty(true);
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
        setDirty(true);
    }

    /** The style name under the name the element views read it. */
    public String getTextStyleName() {
        return styleName;
    }

    public int getTextColor() {
        return textColor;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isSingleLine() {
        return singleLine;
    }
}
