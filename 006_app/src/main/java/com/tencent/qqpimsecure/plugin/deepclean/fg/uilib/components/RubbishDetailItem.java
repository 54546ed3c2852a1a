/*
 * Holds the data of one detail row: an icon, a fixed title and size text, a mutable checked flag
 * and a link to its group row. It also carries optional background, height and separator-line
 * settings for the view that draws it. Both constructors end in the Drawable one, which gives
 * ListItem the row type and stores the icon through setIcon.
 */
package com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components;

import android.graphics.drawable.Drawable;

import app.resources.IconModel;
import app.resources.ListItem;
import uilib.components.item.ItemStyle;

/**
 * Detail row under an expanded group (item type 28, drawn by DetailSLCheckView): icon, name, size
 * and a check box (checked). parentItem is the group row it belongs to.
 */
public class RubbishDetailItem extends ListItem {
    private final CharSequence title;
    private final CharSequence sizeText;
    /**
     * Public and changed in place; the check box reflects a change only on the next updateView.
     */
    public boolean checked;
    /**
     * Not set by any constructor; the caller links it afterwards, so it can be null.
     */
    public RubbishGroupItem parentItem;
    private Drawable background;
    /**
     * Defaults to 0, meaning no minimum height is applied.
     */
    private int height;
    private boolean showLine = true;

    public RubbishDetailItem(IconModel icon, CharSequence title, CharSequence sizeText, boolean checked) {
        // A null icon model gives a row without an icon, which DetailSLCheckView then hides.
        this(icon != null ? icon.getIconDrawable() : null, title, sizeText, checked);
    }

    public RubbishDetailItem(Drawable icon, CharSequence title, CharSequence sizeText, boolean checked) {
        super(TYPE_28);
        setIcon(icon);
        this.title = title;
        this.sizeText = sizeText;
        this.checked = checked;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSizeText() {
        return sizeText;
    }

    /**
     * Goes through the same setIcon as the constructor, so getIcon returns the new drawable.
     */
    public void setIconDrawable(Drawable icon) {
        setIcon(icon);
    }

    public Drawable getBackgroundDrawable() {
        return background;
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    /** Row height in px; 0 wraps the content. */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public void setOnItemClickListener(ItemStyle listener) {
        // The listener is stored through ListItem's own click handling.
        setClickListener(listener);
    }
}
