package app.resources;

import android.graphics.drawable.Drawable;

/**
 * List row with a title, a summary and an on/off switch. By default a click flips the switch
 * before the click listener hears of it; with auto-toggle off the listener decides (setChecked).
 */
public class SwitchListItem extends AccountItem {
    private boolean checked;
    private boolean autoToggle = true;

    public SwitchListItem(IconModel icon, CharSequence title, CharSequence summary, boolean checked) {
        super((Drawable) null, title, summary);
        setIconModel(icon);
        this.checked = checked;
    }

    public SwitchListItem(Drawable icon, CharSequence title, CharSequence summary, boolean checked) {
        super(icon, title, summary);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setAutoToggleOnClick(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    public boolean isAutoToggleOnClick() {
        return autoToggle;
    }

    @Override
    public uilib.components.item.ItemStyle getClickListener() {
        final uilib.components.item.ItemStyle listener = super.getClickListener();
        if (!autoToggle || listener == null) {
            return listener;
        }
        return new uilib.components.item.ItemStyle() {
            @Override
            public void onItemClick(ListItem item, int actionCode) {
                checked = !checked;
                listener.onItemClick(item, actionCode);
            }
        };
    }
}
