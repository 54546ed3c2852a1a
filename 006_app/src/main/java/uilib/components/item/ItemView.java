package uilib.components.item;

import android.view.View;

import app.resources.ListItem;

/**
 * Shows list items of one kind. Either the row view itself implements it (then createView() is
 * the view), or it is a holder kept as the row's tag that makes the row view and binds data to
 * it. The list adapter calls updateView() with each item the row shows.
 */
public interface ItemView<T extends ListItem> {

    void updateView(ListItem item);

    default View createView() {
        return this instanceof View ? (View) this : null;
    }

    @SuppressWarnings("unchecked")
    default void bindData(T data) {
        updateView(data);
    }
}
