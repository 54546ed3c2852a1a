package app.resources;

import java.util.List;

/** One group of a pinned-header list: its header and its items. */
public class PinnedData {

    private PinnedHeader header;
    private List<ListItem> items;

    public PinnedHeader getHeader() {
        return header;
    }

    public void setHeader(PinnedHeader header) {
        this.header = header;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
    }
}
