package uilib.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import app.resources.ListItem;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;

/**
 * Dialog with a list of items (choices or actions) under its title and message. A tap on an item
 * goes to the item's click listener; in single-choice mode (not multi choice) the dialog closes
 * after an item without a listener is tapped.
 */
public class ListDialog extends QDialog {

    private final QListView listView;
    private ItemListAdapter adapter;
    private boolean multiChoice;
    private int itemGravity = -1;

    public ListDialog(Context context) {
        super(context);
        listView = new QListView(context);
        setContentView(listView, new FrameLayout.LayoutParams(-1, -2), true);
    }

    public void setItems(List<? extends ListItem> items) {
        adapter = new ItemListAdapter(getContext(), items, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                if (itemGravity != -1 && row instanceof TextView) {
                    ((TextView) row).setGravity(itemGravity);
                }
                return row;
            }

            @Override
            protected void onItemClicked(ListItem item) {
                if (!multiChoice && item.getClickListener() == null) {
                    dismiss();
                }
            }
        };
        listView.setAdapter(adapter);
    }

    public void setActionItems(List<? extends ListItem> items) {
        setItems(items);
    }

    public void setMultiChoice(boolean multi) {
        multiChoice = multi;
    }

    public void setItemGravity(int gravity) {
        itemGravity = gravity;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
