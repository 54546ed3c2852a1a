package uilib.components.list;

import android.view.View;

import app.resources.ListItem;

/** Short name of ItemViewFactory used by some pages: d() is createView(), WR() getViewTypeCount(). */
public interface a extends ItemViewFactory {

    View d(ListItem item);

    int WR();

    @Override
    default View createView(ListItem item) {
        return d(item);
    }

    @Override
    default int getViewTypeCount() {
        return WR();
    }
}
