package tcs;

import app.resources.ListItem;

/**
 * List row model of a given view type (257 netwarn list rows, 258 netwarn detail rows); the
 * subclasses carry the payload.
 */
public class BaseItemData extends ListItem {

    public BaseItemData(short viewType) {
        super(viewType);
    }
}
