/*
 * Groups fixed values used by the scanning code: a key string, integer ids, short string keys and
 * a maximum of 256.
 */
package app.resources;

public class ScanConstants {

    public static final String COME_FROM_KEY = "key_come_from";

    public interface FlagIds {
        /**
         * FLAG_ID and DIALOG_ID_1 share the value 0x9b0001, and ID_B has the same value as
         * DIALOG_ID_3, so these ids are not distinct from one another.
         */
        int FLAG_ID = 0x9b0001;
    }

    public interface StringKeys {
        String KEY_1 = "q48MOQ";
        String KEY_2 = "LVPz2w";
        String KEY_3 = "yfXHPg";
        String KEY_4 = "uwuKYQ";
        String KEY_5 = "FC6AkQ";
        String KEY_6 = "WmojYA";
        String KEY_7 = "RgSnsw";
    }

    public interface DialogIds {
        int DIALOG_ID_1 = 0x9b0001;
        int DIALOG_ID_2 = 0x9b0002;
        int DIALOG_ID_3 = 0x9b0003;
        int DIALOG_ID_4 = 0x9b0004;
        int DIALOG_ID_5 = 0x9b0005;
        int DIALOG_ID_6 = 0x9b0006;
    }

    public interface MaxValues {
        int MAX_LIMIT = 256;
    }

    public interface BValues {
        int ID_B = 0x9b0003;
    }
}
