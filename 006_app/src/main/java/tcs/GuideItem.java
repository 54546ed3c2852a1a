package tcs;

import android.graphics.drawable.Drawable;

import app.resources.ListItem;
import uilib.components.item.ItemStyle;

/** A card row that points the user to another tool: icon, title and optionally an arrow. */
public class GuideItem extends ListItem {
    private final CharSequence title;
    private boolean showArrow;

    public GuideItem(Drawable icon, CharSequence title) {
        super(TYPE_20);
        setIcon(icon);
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setOnItemClickListener(ItemStyle listener) {
        setClickListener(listener);
    }
}
