/*
 * Holds one opaque integer and one short string key in nested interfaces.
 */
package app.resources;

public class StringConstants {

    public interface IntConstants {
        public static final int valueA = 21299201;
    }

    public interface KeyConstants {
        public static final String keyA = "JAKvBA";
    }
}
