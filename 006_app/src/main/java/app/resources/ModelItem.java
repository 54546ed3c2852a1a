package app.resources;

import uilib.components.item.ItemStyle;

/**
 * A choice row of a one-of-several list (HandlerBarModelPage): title, tips and a check mark. A
 * click does not flip the mark; the page that owns the rows checks the chosen one.
 */
public class ModelItem extends SwitchListItem {
    private final CharSequence extra;

    public ModelItem(CharSequence title, CharSequence tips, CharSequence extra, boolean checked) {
        super((android.graphics.drawable.Drawable) null, title, tips, checked);
        this.extra = extra;
        setAutoToggleOnClick(false);
    }

    /** Text shown after the tips; empty for none. */
    public CharSequence getExtra() {
        return extra;
    }

    public void setOnItemClickListener(ItemStyle listener) {
        setClickListener(listener);
    }
}
