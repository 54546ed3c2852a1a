package app.resources;

import android.content.Context;

import java.util.List;

public abstract class ListDataSource {

    protected ContactIndexAdapter adapter;

    /**
     * 构造方法
     *
     * @param context
     */
    public ListDataSource(Context context) {
        // The adapter exists before createKeyProvider runs.
        adapter = new ContactIndexAdapter(context);
        // createKeyProvider is called from this constructor, before any subclass constructor body,
        // so an override cannot rely on subclass fields. A null result leaves the adapter to build
        // its pinyin table on its first setItems.
        adapter.setKeyProvider(createKeyProvider());
    }

    /***
     * Creates and returns an instance of {@link ListItem} list objects.
     *
     * @return a List of {@link ListItem} objects for display
     */
    public abstract List<ListItem> createModelListData();

    /**
     * @return the itemAdapter
     */
    public final ContactIndexAdapter getAdapter() {
        return adapter;
    }

    /**
     * Whether scrolling the list updates the letter overlay. Subclasses may
     * override this.
     *
     * @return true by default
     */
    public boolean isScrollEnabled() {
        return true;
    }

    /**
     * Returns the key provider for the adapter, or null to let the adapter
     * build its own pinyin key table.
     * @return an instance of {@link ContactIndexAdapter.KeyProvider}, or null.
     */
    public ContactIndexAdapter.KeyProvider createKeyProvider() {
        return null;
    }
}
