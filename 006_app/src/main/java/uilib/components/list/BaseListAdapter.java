package uilib.components.list;

import android.widget.BaseAdapter;

/** Base of the library's list adapters (the item list adapter under its most general name). */
public abstract class BaseListAdapter extends BaseAdapter {
}
