package uilib.components.item;

import app.resources.ListItem;

/**
 * Listener of a list item: told when the item is clicked, with the action code (0 for the row
 * itself, other codes for widgets inside the row). getInstance() gives the shared item metrics.
 */
public interface ItemStyle {

    void onItemClick(ListItem item, int actionCode);

    static ItemLayoutHelper getInstance() {
        return ItemLayoutHelper.getInstance();
    }
}
