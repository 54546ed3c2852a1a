package app.resources;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.message.CheckableItem;
import uilib.components.item.ItemStyle;

/** One choice of a single-choice list dialog: its text and a check mark; a click chooses it. */
public class PickerItem extends CheckableItem {
    private final CharSequence title;

    public PickerItem(Drawable icon, CharSequence title) {
        super(icon != null ? new IconModel(icon, null) : null, title, null, null, false);
        this.title = title;
    }

    public PickerItem(Bitmap icon, CharSequence title) {
        super(icon != null ? new IconModel(null, icon) : null, title, null, null, false);
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    /** A click checks this item, then the listener hears of it. */
    public void setOnItemClickListener(final ItemStyle listener) {
        setClickListener(new ItemStyle() {
            @Override
            public void onItemClick(ListItem item, int actionCode) {
                setChecked(true);
                if (listener != null) {
                    listener.onItemClick(item, actionCode);
                }
            }
        });
    }
}
