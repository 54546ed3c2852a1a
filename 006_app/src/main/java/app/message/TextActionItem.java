package app.message;

import app.resources.ButtonElementBinder;
import app.resources.ElementGroupModel;
import app.resources.IconElementBinder;
import app.resources.IconModel;
import app.resources.ListItem;
import uilib.components.item.ItemStyle;

/** A list row with an icon, a title, a summary and an action button on the right. */
public class TextActionItem extends ElementGroupModel {

    public TextActionItem(final TextButtonItem button, IconModel icon, CharSequence title, CharSequence summary,
                          final ItemStyle listener) {
        super((short) 0x7703);
        if (icon != null) {
            elements[0] = new IconElementBinder(icon);
        }
        elements[2] = CheckableItem.text(title);
        elements[3] = CheckableItem.text(summary);
        elements[6] = new ButtonElementBinder(button);
        // the button (action code 1) runs its own click; the row goes to the listener
        setClickListener(new ItemStyle() {
            @Override
            public void onItemClick(ListItem item, int actionCode) {
                if (actionCode == 1) {
                    button.click(null);
                } else if (listener != null) {
                    listener.onItemClick(item, actionCode);
                }
            }
        });
    }
}
