/*
 * A serializable ordered list of PairItem objects in which addItem ignores nulls and duplicates.
 * copyFrom and setItems both replace the contents with fresh copies of each source item and keep
 * repeats. getItem also returns a copy, so edits to it do not reach the list, but getItems returns
 * a new list that holds the stored objects themselves.
 */
package app.resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class PairItemList implements Serializable {
    private static final long serialVersionUID = 1;
    ArrayList<PairItem> items;

    public PairItemList() {
        this.items = new ArrayList<>();
    }

    public PairItemList(PairItemList source) {
        this();
        copyFrom(source);
    }

    public ArrayList<PairItem> getItems() {
        return new ArrayList<>(this.items);
    }

    public void copyFrom(PairItemList source) {
        if (source != null) {
            this.items.clear();
            Iterator<PairItem> it = source.items.iterator();
            while (it.hasNext()) {
                this.items.add(new PairItem(it.next()));
            }
        }
    }

    public void setItems(ArrayList<PairItem> items2) {
        if (items2 != null) {
            this.items.clear();
            Iterator<PairItem> it = items2.iterator();
            while (it.hasNext()) {
                this.items.add(new PairItem(it.next()));
            }
        }
    }

    public void addItem(PairItem item) {
        if (item != null && !containsItem(item)) {
            this.items.add(item);
        }
    }

    public void remove(int pos) {
        if (isValidIndex(pos)) {
            this.items.remove(pos);
        }
    }

    public void clear() {
        this.items.clear();
    }

    public PairItem getItem(int pos) {
        if (isValidIndex(pos)) {
            return new PairItem(this.items.get(pos));
        }
        return null;
    }

    /**
     * Compares key and value joined into one string, so ("ab","c") and ("a","bc") count as the
     * same item. A stored ("k","") blocks adding ("k","v"), but a stored ("k","v") does not block
     * ("k",""), because "kv" differs from "k".
     */
    public boolean containsItem(PairItem item) {
        if (item != null) {
            String fullkey = item.getKey() + item.getValue();
            Iterator<PairItem> it = this.items.iterator();
            while (it.hasNext()) {
                PairItem pi = it.next();
                // an entry without a value matches on the key alone
                if (pi.getValue().length() == 0) {
                    if (pi.getKey().compareTo(item.getKey()) == 0) {
                        return true;
                    }
                } else if ((pi.getKey() + pi.getValue()).compareTo(fullkey) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isValidIndex(int pos) {
        return pos >= 0 && pos < this.items.size();
    }

    public int size() {
        return this.items.size();
    }

    public String describe() {
        StringBuilder s = new StringBuilder();
        s.append('[');
        Iterator<PairItem> it = this.items.iterator();
        while (it.hasNext()) {
            PairItem wi = it.next();
            // Key and value are joined with no separator and a trailing comma is left, so items
            // (a,1) and (b,2) give "[a1,b2,]", and an empty list gives "[]".
            s.append(wi.key + wi.value).append(',');
        }
        return s.append(']').toString();
    }
}
