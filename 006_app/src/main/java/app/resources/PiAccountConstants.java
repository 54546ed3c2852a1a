/*
 * Collects string and integer constants: three action strings, the keys that go with them, and
 * nested groups of key names, port priorities, token types and flags, and error, request and
 * result codes. No code runs here. Every member is a compile-time constant, so its value is
 * inlined into the code that reads it and that code must be rebuilt when a value changes.
 */
package app.resources;

public class PiAccountConstants {
    /**
     * The three action strings share one prefix and differ only in their last segment, which keeps
     * request, result and callback apart.
     */
    public static final String callCallbackAction = "qqpimsecure.piaccount.action.call_callback";
    public static final String callRequestAction = "qqpimsecure.piaccount.action.call_request";
    public static final String callResultAction = "qqpimsecure.piaccount.action.call_result";
    /**
     * Four further key strings for the in bundle, out bundle, result code and session id, kept at
     * class level beside the actions.
     */
    public static final String inBundleKey = "in_bundle";
    public static final String outBundleKey = "out_bundle";
    public static final String resultCodeKey = "result_code";
    public static final String sessionIdKey = "session_id";

    /**
     * Lower-case string keys with underscores; the sso ones share the key_sso prefix. operatorKey
     * equals PortConstants.operatorKey and tokenTypeKey equals TokenConstants.tokenTypeKey, so
     * either copy yields the same key.
     */
    public interface KeyNames {
        public static final String KEY_ACCOUNT_TYPE = "account_type";
        public static final String KEY_TOKEN = "token";
        public static final String accountInfoKey = "account_info";
        public static final String accountInfosKey = "account_infos";
        public static final String accountKey = "account";
        public static final String authModeKey = "auth_mode";
        public static final String authPolicyKey = "auth_policy";
        public static final String authorizedKey = "authorized";
        public static final String descKey = "desc";
        public static final String faceKey = "face";
        public static final String forceKey = "force";
        public static final String imsiKey = "imsi";
        public static final String innerGuideKey = "inner_guide";
        public static final String mainAccountInfoKey = "main_account_info";
        public static final String mobileKey = "mobile";
        public static final String nameKey = "name";
        public static final String operatorKey = "operator";
        public static final String outsideKey = "outside";
        public static final String portListKey = "port_list";
        public static final String remindPayKey = "remind_pay";
        public static final String resultKey = "result";
        public static final String smsPortKey = "sms_port";
        public static final String sourceKey = "source";
        public static final String ssoAppIdKey = "key_sso_appid";
        public static final String ssoAppNameKey = "key_sso_appname";
        public static final String ssoErrMsgKey = "key_sso_err_msg";
        public static final String ssoGuidKey = "key_sso_guid";
        public static final String ssoQrcodeDataKey = "key_sso_qrcode_data";
        public static final String ssoQrcodeKey = "key_sso_qrcode";
        public static final String ssoQrcodeTimeKey = "key_sso_qrcode_time";
        public static final String ssoRetCodeKey = "key_sso_ret_code";
        public static final String ssoUinKey = "key_sso_uin";
        public static final String ssoUserAccountKey = "key_sso_user_account";
        public static final String ssoWtloginUrlKey = "key_sso_wtlogin_url";
        public static final String ssoWtloginUrlResultKey = "key_sso_wtlogin_url_result";
        public static final String titleKey = "title";
        public static final String tokenTypeKey = "token_type";
        public static final String tokenTypesKey = "token_types";
        public static final String tokensKey = "tokens";
        public static final String valueKey = "value";
    }

    /**
     * Port entry keys plus three priorities ordered low 1, mid 2, high 3. flagMask 255 keeps only
     * the lowest eight bits, as in 0x1A7 & 255 = 0xA7.
     */
    public interface PortConstants {
        public static final String KEY_PRIORITY = "priority";
        public static final String operatorKey = "operator";
        public static final String portKey = "port";
        public static final int flagMask = 255;
        public static final int priorityHigh = 3;
        public static final int priorityLow = 1;
        public static final int priorityMid = 2;
    }

    /**
     * Two error codes that share no value with any other integer group in this class.
     */
    public interface ErrorCodes {
        public static final int errorA = 1001;
        public static final int errorB = 1002;
    }

    /**
     * Flags, states, levels, modes and token types in one group. flagA to flagF are each a single,
     * different bit, so they can be OR-ed together and tested one by one. Masking with flagMask
     * keeps flagA, flagB and flagE but drops flagC, flagD and flagF, e.g. (4096 | 64) & 255 = 64.
     */
    public interface TokenConstants {
        public static final int activeState = 1;
        public static final int defaultState = 0;
        public static final int flagA = 64;
        public static final int flagB = 128;
        public static final int flagC = 4096;
        public static final int flagD = 131072;
        public static final int flagE = 32;
        public static final int flagF = 524288;
        public static final int flagFour = 4;
        public static final int flagMask = 255;
        public static final int flagNone = 0;
        public static final int flagOne = 1;
        public static final int flagThree = 3;
        public static final int flagTwo = 2;
        public static final int levelOne = 1;
        public static final int levelTwo = 2;
        public static final int modeNone = 0;
        public static final int modeOne = 1;
        public static final int oneValue = 1;
        public static final int stateNone = 0;
        public static final int stateOne = 1;
        public static final int stateThree = 3;
        public static final int stateTwo = 2;
        /**
         * Several token type names share a value: A and G are 5, B and K 9, C and L 10, D and M
         * 11, E and N 12, H and P 6, J and R 8. A switch over these constants therefore cannot
         * list both names of a pair as case labels.
         */
        public static final int tokenTypeA = 5;
        public static final int tokenTypeB = 9;
        public static final int tokenTypeC = 10;
        public static final int tokenTypeD = 11;
        public static final int tokenTypeE = 12;
        public static final String tokenTypeKey = "token_type";
        public static final int tokenTypeF = 4;
        public static final int tokenTypeG = 5;
        public static final int tokenTypeH = 6;
        public static final int tokenTypeI = 3;
        public static final int tokenTypeJ = 8;
        public static final int tokenTypeK = 9;
        public static final int tokenTypeL = 10;
        public static final int tokenTypeM = 11;
        public static final int tokenTypeN = 12;
        public static final int tokenTypeO = 13;
        public static final int tokenTypeP = 6;
        public static final int tokenTypeQ = 7;
        public static final int tokenTypeR = 8;
        public static final int tokenTypeS = 14;
        public static final String tokenValueKey = "token_value";
        public static final int twoValue = 2;
        public static final int typeTwo = 2;
        public static final int typeThree = 3;
        public static final int typeFour = 4;
        public static final int typeFive = 5;
        public static final int typeSix = 6;
        public static final int typeSeven = 7;
        public static final int zeroValue = 0;
    }

    /**
     * Same mask and zero value as the matching TokenConstants members.
     */
    public interface CommonConstants {
        public static final int flagMask = 255;
        public static final int flagNone = 0;
    }

    /**
     * Request, extra request and result codes all lie between 17498115 and 17498424, and no value
     * repeats across the three groups, so one integer names a single constant. The extra request
     * codes 17498421 and 17498423 sit between result codes 17498420, 17498422 and 17498424.
     */
    public interface RequestCodes {
        public static final int codeA = 17498148;
        public static final int codeB = 17498151;
        public static final int codeC = 17498115;
    }

    public interface ExtraRequestCodes {
        public static final int codeA = 17498421;
        public static final int codeB = 17498423;
    }

    public interface ResultCodes {
        public static final int codeA = 17498147;
        public static final int codeB = 17498149;
        public static final int codeC = 17498150;
        public static final int codeD = 17498413;
        public static final int codeE = 17498414;
        public static final int codeF = 17498415;
        public static final int codeG = 17498416;
        public static final int codeH = 17498417;
        public static final int codeI = 17498418;
        public static final int codeJ = 17498419;
        public static final int codeK = 17498420;
        public static final int codeL = 17498422;
        public static final int codeM = 17498424;
        public static final int codeN = 17498136;
        public static final int codeO = 17498137;
        public static final int codeP = 17498138;
        public static final int codeQ = 17498139;
        public static final int codeR = 17498140;
        public static final int codeS = 17498145;
        public static final int codeT = 17498146;
    }
}
