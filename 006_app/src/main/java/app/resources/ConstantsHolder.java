/*
 * Holds one integer version flag constant in a nested interface.
 */
package app.resources;

public class ConstantsHolder {

    public interface VersionFlags {
        public static final int VERSION_FLAG = 10289153;
    }
}
