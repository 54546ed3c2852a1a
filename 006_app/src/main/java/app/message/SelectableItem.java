package app.message;

import app.resources.ElementGroupModel;
import app.resources.IconElementBinder;
import app.resources.IconModel;
import app.resources.ListItem;
import app.resources.RadioElementBinder;
import app.resources.RadioModel;
import uilib.components.item.ItemStyle;

/**
 * A list row with an icon, a title, a summary and a radio button on the right; a click on the
 * row or the button selects it (a second click clears it) before the row's listener is told.
 */
public class SelectableItem extends ElementGroupModel {
    private final RadioModel radio;

    public SelectableItem(IconModel icon, CharSequence title, CharSequence summary, boolean selected) {
        super((short) 0x7702);
        if (icon != null) {
            elements[0] = new IconElementBinder(icon);
        }
        elements[2] = CheckableItem.text(title);
        elements[3] = CheckableItem.text(summary);
        radio = new RadioModel(selected);
        elements[6] = new RadioElementBinder(radio);
    }

    public boolean isSelected() {
        return radio.isChecked();
    }

    public void setSelected(boolean selected) {
        radio.setChecked(selected);
    }

    /**
     * Code 0 is a click on the row: the row has toggled the radio through its binder
     * (RadioElementBinder) before this runs. The radio button toggles itself.
     */
    public void setItemClickListener(final ItemStyle listener) {
        setClickListener(new ItemStyle() {
            @Override
            public void onItemClick(ListItem item, int actionCode) {
                if (listener != null) {
                    listener.onItemClick(item, actionCode);
                }
            }
        });
    }
}
