package app.resources;

import android.content.Context;
import android.view.View;

import java.util.List;

import uilib.components.list.ListExtension;
import uilib.components.list.PinnedHeaderListAdapter;
import uilib.components.list.QPinnedHeaderListView;
import uilib.frame.BasePage;

/**
 * A page whose content is a grouped list with pinned group headers. The subclass builds the
 * content view and assigns mListView, mAdapter and mFooterView from the groups
 * {@link #createPinnedDataList()} gives and the item views {@link #getExtensionImpl()} makes.
 */
public abstract class PinnedHeaderListPage extends BasePage {

    protected QPinnedHeaderListView mListView;
    protected PinnedHeaderListAdapter mAdapter;
    protected View mFooterView;

    public PinnedHeaderListPage(Context context) {
        super(context);
    }

    /** The groups the list starts with. */
    protected abstract List<PinnedData> createPinnedDataList();

    /** Makes the item views of the list. */
    protected abstract ListExtension getExtensionImpl();

    /** A view below the last row; none by default. */
    protected View createFooterView() {
        return null;
    }

    /** Rebuilds the list rows from the adapter's groups. */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
