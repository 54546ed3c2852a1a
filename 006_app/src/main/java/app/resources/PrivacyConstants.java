/*
 * Holds a privacy code, a privacy id and a result key string as constants, each in its own nested
 * interface.
 */
package app.resources;

public class PrivacyConstants {

    public interface PrivacyCodeConstants {
        public static final int privacyCode = 16187394;
    }

    public interface PrivacyIdConstants {
        public static final int privacyId = 16187393;
    }

    public interface PrivacyResultKeys {
        public static final String privacyResultKey = "key_privacy_space_result";
    }
}
