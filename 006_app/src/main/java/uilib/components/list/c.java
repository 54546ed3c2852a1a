package uilib.components.list;

import android.content.Context;

import java.util.List;

import app.resources.ListItem;

/** Short name of ItemListAdapter used by some pages; L() is setData(). */
public class c extends ItemListAdapter {

    public c(Context context, List<? extends ListItem> items, a factory) {
        super(context, items, factory);
    }

    public void L(List<? extends ListItem> items) {
        setData(items);
    }
}
