package uilib.components.item;

import app.resources.ListItem;

/** Short name of ItemStyle used by some pages, whose a() is onItemClick(). */
public interface b extends ItemStyle {

    void a(ListItem item, int actionCode);

    @Override
    default void onItemClick(ListItem item, int actionCode) {
        a(item, actionCode);
    }
}
