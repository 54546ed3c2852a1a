package uilib.components.list;

import android.content.Context;

import java.util.List;

import app.resources.ListItem;

/** The item list adapter under the name some pages use; setItems() is setData(). */
public class ModelListAdapter extends ItemListAdapter {

    public ModelListAdapter(Context context, List<? extends ListItem> items, ItemViewFactory factory) {
        super(context, items, factory);
    }

    public List<ListItem> getItems() {
        return dataList;
    }

    public void setItems(List<? extends ListItem> items) {
        setData(items);
    }
}
