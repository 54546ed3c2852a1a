package pelmelix.common.internal.utils;

/** The named request channel of the module host ("wup"); requests go through the shark layer. */
public class WupHelper {
    private final String name;

    public WupHelper(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WupHelper(" + name + ")";
    }
}
