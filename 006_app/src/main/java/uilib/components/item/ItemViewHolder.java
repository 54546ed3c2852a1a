package uilib.components.item;

import app.resources.ListItem;

/** Holder of a row's views, kept as the row's tag; the adapter hands it each item the row shows. */
public interface ItemViewHolder<T> {

    void updateView(ListItem item);
}
