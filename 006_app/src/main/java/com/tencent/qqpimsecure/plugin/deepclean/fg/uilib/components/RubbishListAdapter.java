package com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.resources.ListItem;
import app.resources.PinnedData;
import uilib.components.list.ItemViewFactory;
import uilib.components.list.ListExtension;
import uilib.components.list.PinnedHeaderListAdapter;

/**
 * The rubbish result list: sections (system, software) with their group and detail rows, row views
 * from an ItemViewFactory. getPosition finds the list row of an item.
 */
public class RubbishListAdapter extends PinnedHeaderListAdapter {

    public RubbishListAdapter(Context context, List<PinnedData> sections, final ItemViewFactory factory) {
        super(context, sections, new ListExtension() {
            @Override
            public View createItemView(ListItem item) {
                return factory.createView(item);
            }

            @Override
            public int getViewTypeCount() {
                return factory.getViewTypeCount();
            }
        });
    }

    /** Row of the item in the list, or -1. */
    public int getPosition(ListItem item) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
