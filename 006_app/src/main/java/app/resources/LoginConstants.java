/*
 * Gathers the login feature's fixed keys, modes, states and codes into nested interfaces, which
 * callers refer to as LoginKeys.X, ResultStates.X and so on. Nothing here runs. Interface fields
 * are compile-time constants that get inlined into callers, so changing a value means rebuilding
 * every caller.
 */
package app.resources;

public class LoginConstants {

    public interface LoginKeys {
        String PACKAGE_NAME = "G/6TBA";
        String KEY_SOURCE = "9xfHkw";
        String LOGIN_RESULT = "LoginResult";

        String KEY_MODE = "D7IgDg";
        String KEY_TARGET = "JreN";
        String KEY_CATEGORY = "j+B3MA";
        String KEY_ENTRY = "6Fqzhg";
        /**
         * Mode values count up from 1 in steps of one, so MODE_SILENT (3) has the same bits as
         * MODE_NORMAL | MODE_QUICK; compare them as single values, not as combined flags.
         */
        int MODE_NORMAL = 0x00000001;

        int MODE_QUICK = 0x00000002;
        int MODE_SILENT = 0x00000003;
        int MODE_GUIDE = 0x00000004;

        String KEY_ICON = "554M5g";
        String KEY_NICK = "LrLV/A";
        String KEY_NUMBER = "PfUSFg";
        String KEY_INVITE = "CIgIOw";
        String KEY_ACCOUNT = "6UDphA";
        String KEY_SECRET = "yhT3vw";
        String KEY_TOKEN = "jMshrw";
        String KEY_EXPIRY = "LrKVpw";
        String KEY_EXTRA = "/FDgfA";

        String KEY_SCAN = "yJfoOQ";
        String KEY_VIP = "xrGHXA";
        String KEY_TICKET = "IIz7eg";
    }

    public interface ResultStates {
        int INIT = 1;
        int SUCCESS = 2;
        int PENDING = 3;
        int STOP = 4;
        int FAILED = 5;
    }

    public interface StartStates {
        int START = 1;
        int RUNNING = 2;
        int PAUSED = 3;
        int FINISHED = 4;
    }

    public interface StartCodes{
        int CMD_LOGIN = 11862017;
        int CMD_QUERY = 11862019;
        int CMD_REFRESH = 11862020;
        int CMD_LOGOUT = 11862021;
    }

    /**
     * Error codes are listed out of numeric order and reuse the StartCodes numbers: ERROR_AUTH
     * equals CMD_LOGIN, ERROR_TOKEN equals CMD_QUERY, and so on, so a bare int does not tell the
     * two groups apart.
     */
    public interface ErrorCodes{
        int ERROR_AUTH = 11862017;
        int ERROR_NETWORK = 11862018;
        int ERROR_TIMEOUT = 11862024;
        int ERROR_CANCEL = 11862025;
        int ERROR_TOKEN = 11862019;
        int ERROR_ACCOUNT = 11862020;
        int ERROR_SERVER = 11862021;
        int ERROR_PARAM = 11862022;
        int ERROR_INTERNAL = 11862023;
    }
}
