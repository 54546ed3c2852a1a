package uilib.components.list;

import android.content.Context;

import java.util.List;

import app.resources.ListItem;

/** The item list adapter under the name some pages use, taking its factory as an ItemExtension. */
public class ItemAdapter extends ItemListAdapter {

    public ItemAdapter(Context context, List<? extends ListItem> items, ItemExtension extension) {
        super(context, items, extension);
    }
}
