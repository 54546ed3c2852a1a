package app.resources;

/** A list item whose row is built from element views (see ElementViewFactory). */
public abstract class ElementModel extends ListItem {

    protected ElementModel(short itemType) {
        super(itemType);
    }
}
