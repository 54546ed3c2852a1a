package uilib.components.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.resources.AccountItem;
import app.resources.AccountListPage;
import app.resources.ElementBinder;
import app.resources.ElementGroupModel;
import app.resources.ElementModel;
import app.resources.ElementViewFactory;
import app.resources.ListItem;
import app.resources.TitleSummaryItem;
import uilib.components.item.ItemLongClickListener;
import uilib.components.item.ItemStyle;
import uilib.components.item.ItemView;
import uilib.components.item.ItemViewHolder;
import uilib.components.item.ModelItemView;
import uilib.components.item.QAbsListRelativeItem;

/**
 * Shows list items (models) in a list view. Each row comes from the factory, or, for an element
 * model the factory makes no view for, from the element views it describes. A row is reused for
 * an item of the same class and item type when it can show another model (a model or item view,
 * or a row whose tag is a view holder or item view). A click on a row goes to the item's click
 * listener with action code 0; an item without one leaves the click to the list view's own item
 * click listener.
 */
public class ItemListAdapter extends QListAdapter {

    private static final int DEFAULT_TYPE_COUNT = 16;

    protected final Context mContext;
    protected List<ListItem> dataList;
    private final ItemViewFactory factory;
    private final int typeCount;
    private final Map<String, Integer> types = new HashMap<String, Integer>();
    private final Map<View, ListItem> boundItems = new WeakHashMap<View, ListItem>();
    private final Map<View, Integer> boundPositions = new WeakHashMap<View, Integer>();

    @SuppressWarnings("unchecked")
    public ItemListAdapter(Context context, List<? extends ListItem> items, ItemViewFactory factory) {
        mContext = context;
        dataList = items != null ? (List<ListItem>) items : new ArrayList<ListItem>();
        this.factory = factory;
        typeCount = factory != null ? Math.max(1, factory.getViewTypeCount()) : DEFAULT_TYPE_COUNT;
    }

    /** Shows another list (null shows none). */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends ListItem> items) {
        dataList = items != null ? (List<ListItem>) items : new ArrayList<ListItem>();
        notifyDataSetChanged();
    }

    public void updateItems(List<? extends ListItem> items) {
        setData(items);
    }

    /** Redraws the row of one item if it is on screen. */
    public void notifyPart(ListView listView, ListItem item) {
        int index = dataList.indexOf(item);
        if (listView == null || index < 0) {
            return;
        }
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int child = index - first;
        if (child >= 0 && child < listView.getChildCount()) {
            View row = listView.getChildAt(child);
            if (canUpdate(row)) {
                update(row, item, index);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return dataList.get(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = dataList.get(position);
        String key = item.getClass().getName() + '#' + item.getItemType();
        Integer type = types.get(key);
        if (type == null) {
            if (types.size() >= typeCount) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            type = types.size();
            types.put(key, type);
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = dataList.get(position);
        View row = convertView;
        ListItem bound = row == null ? null : boundItems.get(row);
        // a row made for another kind of item (one view type shares the scrap rows) is not reused
        if (row == null || !canUpdate(row) || (bound != null && bound.getClass() != item.getClass())) {
            row = createView(item);
        }
        update(row, item, position);
        return row;
    }

    protected View createView(ListItem item) {
        View view = factory != null ? factory.createView(item) : null;
        if (view == null && item instanceof ElementModel) {
            view = ElementViewFactory.createView(mContext, (ElementModel) item);
        }
        if (view == null && (item instanceof AccountItem || item instanceof TitleSummaryItem)) {
            view = new AccountListPage.Row(mContext); // title, summary (and switch) rows
        }
        if (view == null) {
            view = new View(mContext);
        }
        return view;
    }

    private static boolean canUpdate(View row) {
        return row instanceof ModelItemView || row instanceof ItemView
                || row.getTag() instanceof ItemViewHolder || row.getTag() instanceof ItemView;
    }

    @SuppressWarnings("unchecked")
    private void update(final View row, ListItem item, int position) {
        if (boundItems.get(row) != item && item instanceof ElementGroupModel) {
            // The elements were maybe last put on another row: show them all again on this one.
            for (ElementBinder binder : ((ElementGroupModel) item).getBinders()) {
                if (binder != null) {
                    binder.markDirty();
                }
            }
        }
        if (row instanceof ModelItemView) {
            ((ModelItemView<ListItem>) row).updateView(item);
        } else if (row instanceof ItemView) {
            ((ItemView<?>) row).updateView(item);
        } else if (row.getTag() instanceof ItemViewHolder) {
            ((ItemViewHolder<?>) row.getTag()).updateView(item);
        } else if (row.getTag() instanceof ItemView) {
            ((ItemView<?>) row.getTag()).updateView(item);
        }
        boundItems.put(row, item);
        boundPositions.put(row, position);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QAbsListRelativeItem) {
                    // The row passes the click to its model itself (and to its element listeners).
                    ((QAbsListRelativeItem<?>) v).onClick(v);
                    ListItem current = boundItems.get(v);
                    if (current != null) {
                        onItemClicked(current);
                    }
                } else {
                    onRowClick(v);
                }
            }
        });
        if (item.getLongClickListener() != null) {
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ListItem current = boundItems.get(v);
                    ItemLongClickListener l = current != null ? current.getLongClickListener() : null;
                    if (l == null) {
                        return false;
                    }
                    l.onItemLongClick(current, 0);
                    return true;
                }
            });
        }
    }

    private void onRowClick(View row) {
        ListItem item = boundItems.get(row);
        Integer position = boundPositions.get(row);
        if (item == null || position == null || !item.isEnabled()) {
            return;
        }
        ItemStyle listener = item.getClickListener();
        if (listener != null) {
            listener.onItemClick(item, 0);
            onItemClicked(item);
            return;
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int offset = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
            list.performItemClick(row, position + offset, getItemId(position));
        }
        onItemClicked(item);
    }

    /** Called after a row's click has been passed on (for lists in dialogs that close on a choice). */
    protected void onItemClicked(ListItem item) {
    }
}
