/*
 * Groups int codes and short strings into four nested constant interfaces: one service number, one
 * route code, three channel codes and five encoded strings. The five int codes all fall between
 * 8978433 and 8978441, and nothing here decodes the strings.
 */
package app.resources;

public class ChannelConstants {
    public interface ServiceNumbers {
        public static final int serviceNumber = 8978433;
    }

    public interface RouteIds {
        public static final int routeCode = 8978435;
    }

    public interface ChannelIds {
        public static final int sessionCode = 8978436;
        public static final int channelCode = 8978440;
        public static final int serverCode = 8978441;
    }

    public interface EncodedStrings {
        public static final String encodedText = "ATyB";
        public static final String encodedText1 = "OMj7tQ";
        public static final String encodedText2 = "2KCAhA";
        public static final String encodedText3 = "86z97A";
        public static final String encodedText4 = "grfUpw";
    }
}
