/*
 * A serializable key and value string pair whose fields are never null. The constructors start
 * both fields as empty strings and replace them only with non-null arguments, the setters ignore
 * null, and copyFrom ignores a null source.
 */
package app.resources;

import java.io.Serializable;

public final class PairItem implements Serializable {
    private static final long serialVersionUID = 1;
    String key;
    String value;

    public PairItem() {
        this.key = "";
        this.value = "";
    }

    public PairItem(String key2, String value2) {
        this.key = "";
        this.value = "";
        // For example, new PairItem(null, "v") gives key "" and value "v".
        this.key = key2 != null ? key2 : this.key;
        this.value = value2 != null ? value2 : this.value;
    }

    /**
     * source itself must not be null, because its fields are read directly.
     */
    public PairItem(PairItem source) {
        this(source.key, source.value);
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key2) {
        if (key2 != null) {
            this.key = key2;
        }
    }

    public void setValue(String value2) {
        if (value2 != null) {
            this.value = value2;
        }
    }

    public void copyFrom(PairItem source) {
        if (source != null) {
            setKey(source.key);
            setValue(source.value);
        }
    }
}
