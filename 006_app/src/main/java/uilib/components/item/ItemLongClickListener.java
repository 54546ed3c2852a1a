package uilib.components.item;

import app.resources.ListItem;

/** Listener of a long press on a list item (action code 0 for the row). */
public interface ItemLongClickListener {

    void onItemLongClick(ListItem item, int actionCode);
}
