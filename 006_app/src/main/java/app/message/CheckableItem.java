package app.message;

import app.resources.CheckBoxElementBinder;
import app.resources.CheckBoxModel;
import app.resources.ElementGroupModel;
import app.resources.IconElementBinder;
import app.resources.IconModel;
import app.resources.ListItem;
import app.resources.TextElementBinder;
import app.resources.TextModel;
import uilib.components.item.ItemStyle;

/**
 * A list row with an icon, a title, a summary and a check box on the right. A click on the row
 * or on the box toggles it before the row's listener is told.
 */
public class CheckableItem extends ElementGroupModel {
    private final CheckBoxModel box;

    public CheckableItem(IconModel icon, CharSequence title, CharSequence summary, Object extra, boolean checked) {
        super((short) 0x7701);
        if (icon != null) {
            elements[0] = new IconElementBinder(icon);
        }
        elements[2] = text(title);
        elements[3] = text(summary);
        box = new CheckBoxModel(checked);
        elements[6] = new CheckBoxElementBinder(box);
    }

    static TextElementBinder text(CharSequence s) {
        if (s == null) {
            return null;
        }
        TextModel model = new TextModel();
        model.setText(s);
        return new TextElementBinder(model);
    }

    public boolean isChecked() {
        return box.isChecked();
    }

    public void setChecked(boolean checked) {
        box.setChecked(checked);
    }

    /** Code 0 is a click on the row (toggled here); the box toggles itself. */
    public void setItemClickListener(final ItemStyle listener) {
        setClickListener(new ItemStyle() {
            @Override
            public void onItemClick(ListItem item, int actionCode) {
                if (actionCode == 0) {
                    box.setChecked(!box.isChecked());
                }
                if (listener != null) {
                    listener.onItemClick(item, actionCode);
                }
            }
        });
    }
}
