/*
 * Builds one row view per LogItem: it makes a new LogItemHolder, inflates its layout, binds the
 * item, and stores the holder as the view's tag so the holder can be reached from the view.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import android.content.Context;
import android.view.View;

import app.resources.ListItem;

import uilib.components.list.ItemViewFactory;

public class LogItemFactory implements ItemViewFactory {
    private Context mContext;
    
    public LogItemFactory(Context context) {
        this.mContext = context;
    }
    
    public int getViewTypeCount() {
        return 1;
    }

    public View createView(ListItem listItem) {
        // A ListItem of any other class makes this cast throw.
        LogItem item = (LogItem) listItem;
        LogItemHolder holder = new LogItemHolder(mContext);
        View view = holder.inflateView();
        holder.bind(item);
        view.setTag(holder);
        return view;
    }

}
