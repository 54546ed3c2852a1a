package app.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a packed cloud rule file (tag 0). ConfigLoader2 reads them as items, the feature
 * tunnel as rules: both fields hold the same list after readFrom.
 */
public final class UrlRuleConfig extends ProtoMessage {
    public ArrayList<UrlRuleItem> items = null;
    public ArrayList<UrlRuleItem> rules = null;

    static ArrayList<UrlRuleItem> cacheItems = new ArrayList<UrlRuleItem>();
    static {
        cacheItems.add(new UrlRuleItem());
    }

    @Override
    public void writeTo(ProtoWriter w) {
        w.write(items != null ? items : rules, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(ProtoReader r) {
        items = new ArrayList<UrlRuleItem>((List<UrlRuleItem>) r.readList(cacheItems, 0, true));
        rules = items;
    }
}
