/*
 * A serializable configuration that holds a label, a version starting at 2, one primary PairItem
 * and two lists. The setters for the pair and the lists copy the argument's contents into the
 * bundle's own objects, and the getters return those objects, so edits made through a getter
 * change the bundle. copyFrom runs each setter and does nothing for a null source.
 */
package app.resources;

import java.io.Serializable;

public final class SettingsBundle implements Serializable {
    private static final long serialVersionUID = 1;
    NamedValueList namedList = new NamedValueList();
    PairItemList pairList = new PairItemList();
    PairItem primaryPair = new PairItem();
    String label = "";
    int version = 2;

    public SettingsBundle() {
    }

    public SettingsBundle(SettingsBundle source) {
        this();
        copyFrom(source);
    }

    public void copyFrom(SettingsBundle source) {
        if (source != null) {
            setVersion(source.version);
            setLabel(source.label);
            setPrimaryPair(source.primaryPair);
            setPairList(source.pairList);
            setNamedList(source.namedList);
        }
    }

    public void setVersion(int version2) {
        this.version = version2;
    }

    public void setLabel(String label2) {
        // A null label is ignored and the previous value stays.
        if (label2 != null) {
            this.label = label2;
        }
    }

    public void setPrimaryPair(PairItem primaryPair2) {
        this.primaryPair.copyFrom(primaryPair2);
    }

    public void setPairList(PairItemList pairList2) {
        this.pairList.copyFrom(pairList2);
    }

    public void setNamedList(NamedValueList namedList2) {
        this.namedList.copyFrom(namedList2);
    }

    public int getVersion() {
        return this.version;
    }

    public String getLabel() {
        return this.label;
    }

    public PairItem getPrimaryPair() {
        return this.primaryPair;
    }

    public PairItemList getPairList() {
        return this.pairList;
    }

    public NamedValueList getNamedList() {
        return this.namedList;
    }
}
