/*
 * Flattens the groups into rows: buildRows turns each group into an optional header row and then
 * item rows of up to spanCount items, kept in three parallel lists indexed by row. getCount,
 * getItemViewType and getView read those lists, and getView builds or reuses a row view that
 * bindRow fills cell by cell through bindCell. buildRows must run again whenever the groups
 * change, which setData and notifyDataSetChanged do. getGroupHeaderRow, createHeaderView and
 * bindHeader are package-level so QPinnedHeaderListView can draw the pinned header with the same
 * look.
 */
package uilib.components.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources.ListItem;
import app.resources.PinnedData;
import app.resources.PinnedHeader;
import uilib.components.QTextView;
import uilib.components.item.ItemStyle;
import uilib.components.item.ItemView;
import uilib.components.item.ModelItemView;

/**
 * Adapter of a grouped list: each group shows its header row, then its items in rows of the
 * extension's span count (one item a row unless the extension is a PinnedHeaderExtension with a
 * larger span). Item views come from the extension; a click on an item goes to its click
 * listener with action code 0. QPinnedHeaderListView keeps the current group's header on top.
 */
public class PinnedHeaderListAdapter extends BaseListAdapter {

    /**
     * Header rows always use view type 0, so item types are numbered from 1 up to typeCount - 1.
     */
    private static final int TYPE_HEADER = 0;

    private final Context mContext;
    private final ListExtension extension;
    private final int spanCount;
    private final int typeCount;
    /**
     * Maps an item's getItemType() to an adapter view type in first-seen order; it is never
     * cleared, so mappings last across setData.
     */
    private final Map<Integer, Integer> itemTypes = new HashMap<Integer, Integer>();
    private List<PinnedData> groups;
    /** Row i shows header rowHeader.get(i) (when rowItems.get(i) is null) or the items rowItems.get(i). */
    private final List<PinnedHeader> rowHeaders = new ArrayList<PinnedHeader>();
    /**
     * A null entry marks a header row; any other entry holds between 1 and spanCount items.
     */
    private final List<List<ListItem>> rowItems = new ArrayList<List<ListItem>>();
    /**
     * For each row, the row of its group's header, or -1 when the group has no header.
     */
    private final List<Integer> rowGroupHeader = new ArrayList<Integer>();

    public PinnedHeaderListAdapter(Context context, List<PinnedData> data, ListExtension extension) {
        mContext = context;
        this.extension = extension;
        // A span below 1 is clamped, so getSpanCount() of 0 still gives one item per row.
        spanCount = extension instanceof PinnedHeaderExtension
                ? Math.max(1, ((PinnedHeaderExtension) extension).getSpanCount()) : 1;
        // One extra type for header rows: an extension reporting 3 gives 4 types, items using 1 to
        // 3.
        typeCount = 1 + Math.max(1, extension.getViewTypeCount());
        groups = data;
        // Rows are built here as well, since the ListView may call getCount before any notify.
        buildRows();
    }

    public void setData(List<PinnedData> data) {
        groups = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are rebuilt before super so the ListView's observers read the new rows.
        buildRows();
        super.notifyDataSetChanged();
    }

    private void buildRows() {
        rowHeaders.clear();
        rowItems.clear();
        rowGroupHeader.clear();
        if (groups == null) {
            return;
        }
        for (PinnedData group : groups) {
            // A group without a header keeps -1, so its item rows get no pinned header.
            int headerRow = -1;
            if (group.getHeader() != null) {
                // The header's row index is the row count taken before the add.
                headerRow = rowItems.size();
                rowHeaders.add(group.getHeader());
                rowItems.add(null);
                rowGroupHeader.add(headerRow);
            }
            List<ListItem> items = group.getItems();
            if (items == null) {
                continue;
            }
            // Example: 5 items with spanCount 2 give rows [0,1], [2,3], [4]; each slice is copied
            // into its own list.
            for (int i = 0; i < items.size(); i += spanCount) {
                rowHeaders.add(null);
                rowItems.add(new ArrayList<ListItem>(items.subList(i, Math.min(items.size(), i + spanCount))));
                rowGroupHeader.add(headerRow);
            }
        }
    }

    /** Row of the header of the group that the row belongs to, or -1. */
    int getGroupHeaderRow(int row) {
        return row >= 0 && row < rowGroupHeader.size() ? rowGroupHeader.get(row) : -1;
    }

    /** Redraws the row that shows the item, if it is on screen. */
    public void notifyPart(ListView listView, ListItem item) {
        // Adapter row shown by the first child, with the ListView's own header views taken off.
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        for (int row = 0; row < rowItems.size(); row++) {
            List<ListItem> items = rowItems.get(row);
            if (items != null && items.contains(item)) {
                // Only a row with a child on screen is rebound; off-screen rows are bound when
                // getView shows them. The search stops at the first row holding the item.
                int child = row - first;
                if (child >= 0 && child < listView.getChildCount()) {
                    bindRow(listView.getChildAt(child), items);
                }
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        List<ListItem> items = rowItems.get(position);
        // For a row of several items only the first is returned.
        return items == null ? rowHeaders.get(position) : items.get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        List<ListItem> items = rowItems.get(position);
        if (items == null) {
            return TYPE_HEADER;
        }
        // Multi-cell rows are built anew in getView each time, so they opt out of recycling.
        if (spanCount > 1) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int itemType = items.get(0).getItemType();
        Integer type = itemTypes.get(itemType);
        if (type == null) {
            // Once typeCount - 1 kinds are mapped, further kinds are not recycled: with typeCount
            // 3, the first two kinds get 1 and 2, a third gets IGNORE_ITEM_VIEW_TYPE.
            if (itemTypes.size() >= typeCount - 1) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            type = 1 + itemTypes.size();
            itemTypes.put(itemType, type);
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return rowItems.get(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<ListItem> items = rowItems.get(position);
        if (items == null) {
            TextView header = convertView instanceof TextView ? (TextView) convertView : createHeaderView();
            bindHeader(header, rowHeaders.get(position));
            return header;
        }
        View row = convertView;
        if (spanCount == 1) {
            // A null convertView, or one of another class, gets a fresh view from the extension.
            if (!(row instanceof ModelItemView || row instanceof ItemView)) {
                row = createItemView(items.get(0));
            }
        } else {
            LinearLayout line = new LinearLayout(mContext);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < spanCount; i++) {
                // Plain views pad a short last row; width 0 with weight 1 keeps every cell an
                // equal share of the row.
                View cell = i < items.size() ? createItemView(items.get(i)) : new View(mContext);
                line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            row = line;
        }
        bindRow(row, items);
        return row;
    }

    TextView createHeaderView() {
        TextView header = new QTextView(mContext, "e_gray");
        // 16 dp in pixels: at density 2 this gives 32 px at the sides and 16 px above and below.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad / 2, pad, pad / 2);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(0xFFF5F5F5);
        return header;
    }

    void bindHeader(TextView view, PinnedHeader header) {
        view.setText(header.getTitle());
        if (header.getBackground() != null) {
            // Without a header background the view keeps the background it already has.
            view.setBackgroundDrawable(header.getBackground());
        }
    }

    private View createItemView(ListItem item) {
        View view = extension.createItemView(item);
        // A null from the extension becomes an empty view so the row always has a cell to bind.
        return view != null ? view : new View(mContext);
    }

    @SuppressWarnings("unchecked")
    private void bindRow(View row, List<ListItem> items) {
        if (spanCount == 1) {
            bindCell(row, items.get(0));
            return;
        }
        ViewGroup line = (ViewGroup) row;
        // Bounded by both counts, since the last row may hold fewer items than it has cells.
        for (int i = 0; i < items.size() && i < line.getChildCount(); i++) {
            bindCell(line.getChildAt(i), items.get(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void bindCell(View cell, final ListItem item) {
        if (cell instanceof ModelItemView) {
            ((ModelItemView<ListItem>) cell).updateView(item);
        } else if (cell instanceof ItemView) {
            ((ItemView<?>) cell).updateView(item);
        }
        // A click listener is set only when the item has one.
        final ItemStyle listener = item.getClickListener();
        if (listener != null) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isEnabled is read at click time, so changes after binding still count.
                    if (item.isEnabled()) {
                        listener.onItemClick(item, 0);
                    }
                }
            });
        }
    }
}
