package app.resources;

import java.util.List;

/** Answer to a batch of report items: one result code (0 = delivered) and the items sent. */
public interface ListListener {
    void onItems(int result, List<ContactItem> items);
}
