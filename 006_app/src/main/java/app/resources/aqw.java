package app.resources;

import uilib.components.item.ItemPage;

/** One tab of a tabbed page (aqv): its title and the page it shows. */
public class aqw {
    public final String title;
    public final ItemPage page;

    public aqw(String title, ItemPage page) {
        this.title = title;
        this.page = page;
    }
}
