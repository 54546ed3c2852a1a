/*
 * Groups opaque integer codes and short string keys under nested interfaces; nothing in this class
 * computes with them.
 */
package app.resources;

public class NumericConstants {

    public interface CodeConstants {
        public static final int codeA = 10420227;
        public static final int codeB = 10420228;
        public static final int codeC = 10420229;
    }

    public interface KeyConstants {
        public static final String keyA = "NLtyRw";
        public static final String keyB = "860Y+Q";
        public static final String keyC = "bHDr7A";
    }

    public interface IdConstants {
        public static final int idA = 10420225;
    }
}
