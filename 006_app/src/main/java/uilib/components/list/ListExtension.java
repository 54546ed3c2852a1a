package uilib.components.list;

import android.view.View;

import app.resources.ListItem;

/** Makes the item views of a grouped (pinned-header) list. */
public interface ListExtension {

    View createItemView(ListItem item);

    int getViewTypeCount();
}
