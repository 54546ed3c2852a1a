package uilib.components.list;

/** A grouped-list extension that lays the items of a group out in rows of getSpanCount() cells. */
public interface PinnedHeaderExtension extends ListExtension {

    int getSpanCount();

    @Override
    default int getViewTypeCount() {
        return 1;
    }
}
