package uilib.components.list;

/** The library's list adapter under the name some pages use. */
public abstract class QListAdapter extends BaseListAdapter {
}
