/*
 * A serializable ordered list of NamedValue items that treats two items as duplicates when their
 * values are equal, whatever their names. addItem and setItems drop nulls and duplicates. copyFrom
 * copies every item of another list, including repeats. getItems returns a new list holding the
 * same item objects, and getItem returns the stored object itself, so edits to either show up in
 * this list.
 */
package app.resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class NamedValueList implements Serializable {
    private static final long serialVersionUID = 1;
    ArrayList<NamedValue> items;

    public NamedValueList() {
        this.items = new ArrayList<>();
    }

    public NamedValueList(NamedValueList source) {
        this();
        copyFrom(source);
    }

    public ArrayList<NamedValue> getItems() {
        return new ArrayList<>(this.items);
    }

    public void copyFrom(NamedValueList source) {
        if (source != null) {
            this.items.clear();
            Iterator<NamedValue> it = source.items.iterator();
            while (it.hasNext()) {
                // This path does not go through addItem, so duplicate values in the source are
                // kept.
                this.items.add(new NamedValue(it.next()));
            }
        }
    }

    public void setItems(ArrayList<NamedValue> items2) {
        if (items2 != null) {
            this.items.clear();
            Iterator<NamedValue> it = items2.iterator();
            while (it.hasNext()) {
                addItem(new NamedValue(it.next()));
            }
        }
    }

    public void addItem(NamedValue item) {
        // For example, with an item valued "x" already present, adding ("other", "x") is ignored.
        if (item != null && !containsItem(item)) {
            this.items.add(item);
        }
    }

    public void remove(int pos) {
        if (isValidIndex(pos)) {
            this.items.remove(pos);
        }
    }

    public NamedValue getItem(int pos) {
        if (isValidIndex(pos)) {
            return this.items.get(pos);
        }
        return null;
    }

    public void clear() {
        this.items.clear();
    }

    public boolean containsItem(NamedValue item) {
        if (item != null) {
            Iterator<NamedValue> it = this.items.iterator();
            while (it.hasNext()) {
                if (StringUtils.isEqual(it.next().getValue(), item.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both remove and getItem use this check, so an out-of-range index is ignored or yields null
     * instead of throwing.
     */
    public boolean isValidIndex(int pos) {
        return pos >= 0 && pos < this.items.size();
    }

    public int size() {
        return this.items.size();
    }

    public String describe() {
        return this.items.toString();
    }
}
