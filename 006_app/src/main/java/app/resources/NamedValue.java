/*
 * A serializable, mutable pair of name and value strings. Either field may be null, since the
 * constructors and setters store their arguments as given; copying shares the same string
 * references.
 */
package app.resources;

import java.io.Serializable;

public final class NamedValue implements Serializable {
    private static final long serialVersionUID = 1;
    String mName;
    String value;

    public NamedValue() {
    }

    public NamedValue(String name, String value2) {
        this.mName = name;
        this.value = value2;
    }

    /**
     * source must not be null, because its fields are read directly.
     */
    public NamedValue(NamedValue source) {
        this(source.mName, source.value);
    }

    public String getName() {
        return this.mName;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setValue(String value2) {
        this.value = value2;
    }

    public void copyFrom(NamedValue source) {
        this.mName = source.mName;
        this.value = source.value;
    }
}
