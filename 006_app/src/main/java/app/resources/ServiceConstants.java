/*
 * Holds one operation number, two app codes and one encoded string in nested interfaces; the ints
 * fall between 14876673 and 14876677.
 */
package app.resources;

public class ServiceConstants {
    public interface OperationIds {
        public static final int opNumber = 14876673;
    }

    public interface AppIds {
        public static final int app = 14876676;
        public static final int classCode = 14876677;
    }

    public interface EncodedStrings {
        public static final String encodedText = "ATyB";
    }
}
