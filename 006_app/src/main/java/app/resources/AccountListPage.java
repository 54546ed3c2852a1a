/*
 * Keeps groups of list items, each with an optional title, and flattens them into one row list
 * that a single adapter and list view show. addGroup, setListItems and clearGroups change the
 * groups and then rebuild the flat rows, so the rows follow the group order. updateItem only
 * redraws. Each row is a Row view with an icon, a title, a summary and, for a SwitchListItem, a
 * check box whose tap goes to the item's click listener.
 */
package app.resources;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uilib.components.item.ItemStyle;
import uilib.components.item.ItemView;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.ItemViewFactory;
import uilib.components.list.QListView;
import uilib.frame.BasePage;

/**
 * Page showing groups of list rows (AccountItem, SwitchListItem) in one list under the page's
 * template: each group starts with its title row when it has a title.
 */
public class AccountListPage extends BasePage {
    protected QListView listView;
    /**
     * Kept parallel to groups: index i holds the title of group i, and null or empty means no
     * title row.
     */
    private final List<String> groupTitles = new ArrayList<String>();
    /**
     * Holds the caller's lists themselves; their contents are copied into rows only when rebuild
     * runs, so later changes to them show at the next addGroup or clearGroups.
     */
    private final List<List<ListItem>> groups = new ArrayList<List<ListItem>>();
    private final List<ListItem> rows = new ArrayList<ListItem>();
    private ItemListAdapter adapter;

    public AccountListPage(Context context) {
        super(context);
        listView = new QListView(context);
        // After a row click every row is redrawn, so a state the click changed on its item shows.
        adapter = new ItemListAdapter(context, rows, new RowFactory()) {
            @Override
            protected void onItemClicked(ListItem item) {
                notifyDataSetChanged();
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected View createContentView() {
        return listView;
    }

    /** Shows only this group. */
    public void setListItems(String title, List<? extends ListItem> items) {
        clearGroups();
        addGroup(title, items);
    }

    @SuppressWarnings("unchecked")
    public void addGroup(String title, List<? extends ListItem> items) {
        groupTitles.add(title);
        // A null list becomes an empty group, which still adds its title row when the title is
        // non-empty.
        groups.add(items != null ? (List<ListItem>) items : new ArrayList<ListItem>());
        rebuild();
    }

    public void clearGroups() {
        groupTitles.clear();
        groups.clear();
        rebuild();
    }

    /** Redraws the list after an item changed. */
    public void updateItem(ListItem item) {
        // The item is not looked up, so a change to any row shows after this redraw.
        adapter.notifyDataSetChanged();
    }

    /** The rows as shown, group titles included. */
    public List<ListItem> getRows() {
        return rows;
    }

    private void rebuild() {
        // Example: groups ("Mail", [a, b]) and (null, [c]) give rows [Mail header, a, b, c], where
        // the header is a disabled TitleSummaryItem with no summary.
        rows.clear();
        for (int i = 0; i < groups.size(); i++) {
            String title = groupTitles.get(i);
            if (title != null && title.length() > 0) {
                TitleSummaryItem header = new TitleSummaryItem(title, null);
                header.setEnabled(false);
                rows.add(header);
            }
            rows.addAll(groups.get(i));
        }
        adapter.setData(rows);
    }

    /** Title, summary, and a switch for SwitchListItem. */
    private class RowFactory implements ItemViewFactory {
        @Override
        public View createView(ListItem item) {
            return new Row(mContext);
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }
    }

    public static class Row extends LinearLayout implements ItemView<ListItem> {
        private final ImageView icon;
        private final TextView title;
        private final TextView summary;
        private final CheckBox toggle;
        private ListItem item;

        public Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // 14 dp turned into pixels for the screen, e.g. 28 px at a density of 2.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            setPadding(pad, pad, pad, pad);
            icon = new ImageView(context);
            addView(icon);
            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            // Width 0 with weight 1 lets the title take the space left, which pushes the summary
            // and check box to the right end.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            summary = new TextView(context);
            summary.setTextColor(Color.GRAY);
            addView(summary);
            toggle = new CheckBox(context);
            // These calls run before the click listener is set, and Android's setOnClickListener
            // makes the view clickable again, so the check box still gets taps.
            toggle.setClickable(false);
            toggle.setFocusable(false);
            addView(toggle);
            // the switch takes the tap (action 1); the item's listener decides the new state
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is null until updateView first runs, and then a tap only unchecks the
                    // box.
                    ItemStyle listener = item != null ? item.getClickListener() : null;
                    if (listener != null) {
                        listener.onItemClick(item, 1);
                    }
                    // The box shows the item's state after the listener has run, not the tap's own
                    // toggle, so a listener that keeps the old state leaves the box as it was.
                    toggle.setChecked(item instanceof SwitchListItem && ((SwitchListItem) item).isChecked());
                }
            });
        }

        @Override
        public void updateView(ListItem item) {
            this.item = item;
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(item.getIcon() != null ? VISIBLE : GONE);
            CharSequence t = null;
            CharSequence s = null;
            if (item instanceof AccountItem) {
                t = ((AccountItem) item).getTitle();
                s = ((AccountItem) item).getSummary();
                // Only a positive width is applied; the default -2 keeps whatever width the view
                // already has.
                if (((AccountItem) item).getSummaryWidth() > 0) {
                    summary.setWidth(((AccountItem) item).getSummaryWidth());
                }
            } else if (item instanceof TitleSummaryItem) {
                t = ((TitleSummaryItem) item).getTitle();
                s = ((TitleSummaryItem) item).getSummary();
            }
            title.setText(t);
            summary.setText(s);
            toggle.setVisibility(item instanceof SwitchListItem ? VISIBLE : GONE);
            if (item instanceof SwitchListItem) {
                toggle.setChecked(((SwitchListItem) item).isChecked());
            }
            // Header rows made by rebuild come out disabled here.
            setEnabled(item.isEnabled());
        }
    }
}
