package uilib.components.list;

import android.view.View;

import app.resources.ListItem;

/** Makes the row view of a list item; the adapter reuses a row only for items of the same kind. */
public interface ItemViewFactory {

    View createView(ListItem item);

    int getViewTypeCount();
}
