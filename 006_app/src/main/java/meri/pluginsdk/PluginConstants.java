/*
 * Shared constants for the plugin SDK: Bundle and property key strings at the top level, and
 * groups of int and string codes in nested classes. PluginBase uses some of them: setProperty
 * reads "p.id" and "p.rt", and CallbackOps holds the register and unregister ops of its callback
 * methods. ResultCallback and BundleCallback are the callback types its result and reply methods
 * take. Every value is a compile-time constant, so code that uses one gets the value copied in at
 * compile time and has to be rebuilt when it changes.
 */
package meri.pluginsdk;

import android.os.Bundle;

/**
 * Top-level keys are plain Strings with no shared prefix. A new key must differ from every
 * existing one, including those in the nested key groups, whenever both can end up in the same
 * Bundle.
 */
public final class PluginConstants
{
    /**
     * PluginBase.setProperty reads this key to set pluginId. pluginIdExtraKey is a different
     * string, so the two keys never match each other in a Bundle.
     */
    public static final String pluginIdKey = "p.id";
    public static final String pluginIdExtraKey = "pluginId";
    public static final String todoKey = "todo";
    public static final String pluginStateKey = "plugin.state";
    public static final String flagKey = "flag";
    public static final String networkIntervalKey = "nw.int";
    @Deprecated
    public static final String retKey = "ret";
    public static final String pluginPreloadListKey = "p.p.l";
    public static final String pluginInstallListKey = "p.i.l";
    public static final String fadeInOutKey = "fade_in_out";
    public static final String retSecondKey = "ret2";
    public static final String previousTypeKey = "prevt";
    public static final int previousTypeOne = 1;
    public static final int previousTypeTwo = 2;
    public static final String requestResultKey = "rq.ret";
    public static final String interceptSmsKey = "intercept_sms";
    public static final String pluginUnloadStateKey = "p.ul.st";
    public static final String runtimeStateKey = "rt.st";
    /**
     * commonKey01 to commonKey07 are scattered through this list rather than grouped, but their
     * strings follow one numbered pattern.
     */
    public static final String sendDataKey = "bsndt";
    public static final String commonKey06 = "commonkey06";
    public static final String rawIntentKey = "rawit";
    public static final String commonKey03 = "commonkey03";
    public static final String commonKey04 = "commonkey04";
    public static final String commonKey05 = "commonkey05";
    public static final String commonKey07 = "commonkey07";
    public static final String galleryTaskKey = "gallery_task";
    public static final String commonKey02 = "commonkey02";
    public static final String usedResultKey = "used_result";
    /**
     * PluginBase.setProperty reads this key to set runType.
     */
    public static final String runTypeKey = "p.rt";
    /**
     * Same string as ProcessNames.PACKAGE_PROCESS. Changing one without the other makes them
     * differ.
     */
    public static final String securityAppPackage = "com.belvatro.security";
    public static final String callbackActionKey = "callback.action";
    public static final String pluginInfoTableName = "plugin.info.database.table";
    public static final String phoneKey = "phn";
    public static final String errorCodeKey = "errcode";
    public static final String callbackMsgKey = "callback.msg";
    public static final String backgroundPluginInfoListKey = "bg.p.i.l";
    public static final String commonKey01 = "commonkey01";
    public static final String callbackShellKey = "callback.shell";
    public static final String optionTypeKey = "opt_type";
    public static final String callbackIdKey = "callback.id";
    public static final String foregroundPluginInfoListKey = "fg.p.i.l";
    public static final String cpsKey = "cps";
    /**
     * A single-bit int value (binary 10000) among the string keys.
     */
    public static final int pluginFlagMask = 16;
    public static final String optionStrategyKey = "opt_strategy";
    public static final String localPluginInfoListKey = "plugin.local.info.list";
    public static final String callbackTypeKey = "callback.type";
    public static final String pluginDataTypeKey = "p.d.t";
    public static final String pluginRequestKey = "plugin.request";
    public static final String pluginInfoKey = "plugin.info";
    public static final String desktopWindowTypeKey = "key_desktop_window_type";
    public static final String pividKey = "pivid";

    /**
     * Values are not in numeric order and have gaps. Two names share -50000, so a switch cannot
     * have a case for both, and a value cannot be mapped back to a single name.
     */
    public final class ErrorCodes
    {
        /**
         * PluginBase.dispatchMessage returns -1 when no callback is registered for the id.
         */
        public static final int ERROR_MINUS_1 = -1;
        public static final int ERROR_MINUS_2 = -2;
        public static final int ERROR_MINUS_3 = -3;
        public static final int ERROR_MINUS_4 = -4;
        public static final int ERROR_MINUS_5 = -5;
        public static final int ERROR_MINUS_6 = -6;
        public static final int ERROR_MINUS_7 = -7;
        public static final int ERROR_MINUS_8 = -8;
        /**
         * PluginBase.postCallbackOp returns -9 for a null callback.
         */
        public static final int ERROR_MINUS_9 = -9;
        public static final int ERROR_MINUS_10 = -10;
        public static final int ERROR_MINUS_11 = -11;
        public static final int ERROR_MINUS_12 = -12;
        public static final int ERROR_MINUS_13 = -13;
        public static final int ERROR_MINUS_14 = -14;
        public static final int ERROR_MINUS_15 = -15;
        public static final int ERROR_MINUS_16 = -16;
        public static final int ERROR_MINUS_17 = -17;
        public static final int ERROR_MINUS_18 = -18;
        public static final int ERROR_MINUS_22 = -22;
        public static final int ERROR_MINUS_23 = -23;
        public static final int ERROR_MINUS_24 = -24;
        public static final int ERROR_MINUS_25 = -25;
        public static final int ERROR_MINUS_26 = -26;
        public static final int ERROR_MINUS_46 = -46;
        public static final int ERROR_MINUS_132 = -132;
        public static final int ERROR_MINUS_126 = -126;
        public static final int ERROR_MINUS_20 = -20;
        public static final int ERROR_MINUS_21 = -21;
        public static final int ERROR_MINUS_127 = -127;
        public static final int ERROR_MINUS_128 = -128;
        public static final int ERROR_MINUS_129 = -129;
        public static final int ERROR_MINUS_27 = -27;
        public static final int ERROR_MINUS_28 = -28;
        public static final int ERROR_MINUS_19 = -19;
        public static final int ERROR_MINUS_30 = -30;
        public static final int ERROR_MINUS_29 = -29;
        public static final int ERROR_MINUS_32 = -32;
        public static final int ERROR_MINUS_31 = -31;
        public static final int ERROR_MINUS_33 = -33;
        public static final int ERROR_MINUS_34 = -34;
        public static final int ERROR_MINUS_35 = -35;
        public static final int ERROR_MINUS_36 = -36;
        public static final int ERROR_MINUS_37 = -37;
        public static final int ERROR_MINUS_38 = -38;
        public static final int ERROR_MINUS_39 = -39;
        public static final int ERROR_MINUS_40 = -40;
        public static final int ERROR_MINUS_41 = -41;
        public static final int ERROR_MINUS_42 = -42;
        public static final int ERROR_MINUS_43 = -43;
        public static final int ERROR_MINUS_44 = -44;
        public static final int ERROR_MINUS_45 = -45;
        public static final int ERROR_MINUS_48 = -48;
        public static final int ERROR_MINUS_49 = -49;
        /**
         * Values from -10000 to -70000 in steps of 10000 are spread over this class; -10000 and
         * -20000 appear further down.
         */
        public static final int ERROR_MINUS_30000 = -30000;
        public static final int ERROR_MINUS_40000 = -40000;
        public static final int ERROR_MINUS_50000 = -50000;
        public static final int ERROR_MINUS_60000 = -60000;
        public static final int ERROR_MINUS_70000 = -70000;
        /**
         * 0 is what the default handleRequest and dispatchRequest return and what sendCallbackOp
         * always returns.
         */
        public static final int ERROR_NONE = 0;
        public static final int ERROR_ONE = 1;
        public static final int ERROR_MINUS_101 = -101;
        public static final int ERROR_MINUS_102 = -102;
        public static final int ERROR_MINUS_103 = -103;
        public static final int ERROR_MINUS_104 = -104;
        public static final int ERROR_MINUS_105 = -105;
        public static final int ERROR_MINUS_106 = -106;
        public static final int ERROR_MINUS_107 = -107;
        public static final int ERROR_MINUS_108 = -108;
        public static final int ERROR_MINUS_109 = -109;
        public static final int ERROR_MINUS_110 = -110;
        public static final int ERROR_MINUS_111 = -111;
        public static final int ERROR_MINUS_112 = -112;
        public static final int ERROR_MINUS_113 = -113;
        public static final int ERROR_MINUS_114 = -114;
        public static final int ERROR_MINUS_115 = -115;
        public static final int ERROR_MINUS_116 = -116;
        public static final int ERROR_MINUS_117 = -117;
        public static final int ERROR_MINUS_118 = -118;
        public static final int ERROR_MINUS_119 = -119;
        public static final int ERROR_MINUS_120 = -120;
        public static final int ERROR_MINUS_121 = -121;
        public static final int ERROR_MINUS_122 = -122;
        public static final int ERROR_MINUS_123 = -123;
        public static final int ERROR_MINUS_124 = -124;
        public static final int ERROR_MINUS_125 = -125;
        /**
         * Same value as ERROR_MINUS_50000.
         */
        public static final int ERROR_MINUS_50000_ALT = -50000;
        public static final int ERROR_MINUS_133 = -133;
        public static final int ERROR_MINUS_47 = -47;
        public static final int ERROR_MINUS_10000 = -10000;
        public static final int ERROR_MINUS_20000 = -20000;
        public static final int ERROR_MINUS_52 = -52;
        public static final int ERROR_MINUS_50 = -50;
        public static final int ERROR_MINUS_51 = -51;
        public static final int ERROR_MINUS_130 = -130;
        public static final int ERROR_MINUS_131 = -131;
        public static final int ERROR_MINUS_998 = -998;
        /**
         * PluginBase.dispatchMessage returns -999 when the callback declines the message.
         * StatusCodes.UNKNOWN has the same value.
         */
        public static final int ERROR_MINUS_999 = -999;

        /**
         * A public constructor of a non-static inner class, so an instance can only be made
         * through a PluginConstants instance and carries no state. The same holds for every other
         * nested class here, but not for the two interfaces.
         */
        public ErrorCodes()
        {
        }
    }

    /**
     * PluginBase.deliverResult calls onSuccess(request bundle, reply bundle) on success. On
     * failure it calls onFailure(reply's "err.code", reply's "err.msg", request bundle). A missing
     * "err.code" arrives as 0 and a missing "err.msg" as null.
     */
    public static abstract interface ResultCallback
    {
        public abstract void onSuccess(Bundle paramBundle1, Bundle paramBundle2);

        public abstract void onFailure(int paramInt, String paramString, Bundle paramBundle);
    }

    /**
     * The callback type taken by PluginBase.onReply, whose default body ignores it.
     */
    public static abstract interface BundleCallback
    {
        public abstract void onReceive(Bundle paramBundle);
    }

    /**
     * Sixteen consecutive values, 0 to 15.
     */
    public final class CommandCodes
    {
        public static final int CMD_0 = 0;
        public static final int CMD_1 = 1;
        public static final int CMD_2 = 2;
        public static final int CMD_3 = 3;
        public static final int CMD_4 = 4;
        public static final int CMD_5 = 5;
        public static final int CMD_6 = 6;
        public static final int CMD_7 = 7;
        public static final int CMD_8 = 8;
        public static final int CMD_9 = 9;
        public static final int CMD_10 = 10;
        public static final int CMD_11 = 11;
        public static final int CMD_12 = 12;
        public static final int CMD_13 = 13;
        public static final int CMD_14 = 14;
        public static final int CMD_15 = 15;

        public CommandCodes()
        {
        }
    }

    /**
     * Values run from 0 to 27, with MSG_23 and MSG_23_ALT both 23, so a switch cannot list both
     * names as cases.
     */
    public final class MessageCodes
    {
        public static final int MSG_0 = 0;
        public static final int MSG_1 = 1;
        public static final int MSG_2 = 2;
        public static final int MSG_3 = 3;
        public static final int MSG_4 = 4;
        public static final int MSG_5 = 5;
        public static final int MSG_6 = 6;
        public static final int MSG_7 = 7;
        public static final int MSG_8 = 8;
        public static final int MSG_9 = 9;
        public static final int MSG_10 = 10;
        public static final int MSG_11 = 11;
        public static final int MSG_12 = 12;
        public static final int MSG_13 = 13;
        public static final int MSG_14 = 14;
        public static final int MSG_15 = 15;
        public static final int MSG_16 = 16;
        public static final int MSG_17 = 17;
        public static final int MSG_18 = 18;
        public static final int MSG_19 = 19;
        public static final int MSG_20 = 20;
        public static final int MSG_21 = 21;
        public static final int MSG_22 = 22;
        public static final int MSG_23 = 23;
        public static final int MSG_23_ALT = 23;
        public static final int MSG_24 = 24;
        public static final int MSG_25 = 25;
        public static final int MSG_26 = 26;
        public static final int MSG_27 = 27;
        /**
         * 999, 1000 and 1999 sit well above 27, so they never clash with the numbered messages.
         */
        public static final int MSG_System = 999;
        public static final int MSG_Pi_Offset = 1000;
        public static final int MSG_Pi_Invalid = 1999;

        public MessageCodes()
        {
        }
    }

    public final class SingleCodes
    {
        public static final int SINGLE_ONE = 1;

        public SingleCodes()
        {
        }
    }

    /**
     * PluginBase's callback runnables put the callback in their map for the first value and remove
     * it for the second. Any other value changes nothing locally.
     */
    public final class CallbackOps
    {
        public static final int OP_REGISTER_CALLBACK = 65537;
        public static final int OP_UNREGISTER_CALLBACK = 65538;

        public CallbackOps()
        {
        }
    }

    /**
     * KindCodes, StepCodes, ActionModes and LevelCodes start at 0, while ScopeCodes starts at 1. A
     * zero-initialized int is therefore a named value in the first four groups but not in
     * ScopeCodes.
     */
    public final class KindCodes
    {
        public static final int KIND_FIRST = 0;
        public static final int KIND_SECOND = 1;
        public static final int KIND_THIRD = 2;
        public static final int KIND_FOURTH = 3;

        public KindCodes()
        {
        }
    }

    public final class StepCodes
    {
        public static final int STEP_ZERO = 0;
        public static final int STEP_ONE = 1;
        public static final int STEP_TWO = 2;
        public static final int STEP_THREE = 3;
        public static final int STEP_FOUR = 4;
        public static final int STEP_FIVE = 5;

        public StepCodes()
        {
        }
    }

    public final class ScopeCodes
    {
        public static final int SCOPE_ONE = 1;
        public static final int SCOPE_TWO = 2;
        public static final int SCOPE_THREE = 3;

        public ScopeCodes()
        {
        }
    }

    public final class ActionModes
    {
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;

        public ActionModes()
        {
        }
    }

    /**
     * 128 is a single bit (binary 10000000), distinct from pluginFlagMask's 16.
     */
    public final class FlagCodes
    {
        public static final int FLAG_NONE = 0;
        public static final int FLAG_EXTENDED = 128;

        public FlagCodes()
        {
        }
    }

    /**
     * Values start at 4; there are no names here for 0 to 3.
     */
    public final class StateCodes
    {
        public static final int STATE_FOUR = 4;
        public static final int STATE_FIVE = 5;
        public static final int STATE_SIX = 6;
        public static final int STATE_SEVEN = 7;
        public static final int STATE_EIGHT = 8;

        public StateCodes()
        {
        }
    }

    /**
     * UNKNOWN equals ErrorCodes.ERROR_MINUS_999, and STATUS_MINUS_ONE equals ERROR_MINUS_1.
     */
    public final class StatusCodes
    {
        public static final int UNKNOWN = -999;
        public static final int STATUS_MINUS_ONE = -1;
        public static final int STATUS_ONE = 1;

        public StatusCodes()
        {
        }
    }

    /**
     * PluginBase.getPriority2 returns 0 by default, the value of PRIORITY_LOWEST.
     */
    public final class PriorityCodes
    {
        public static final int PRIORITY_LOWEST = 0;
        public static final int PRIORITY_LOW = 1;
        public static final int PRIORITY_HIGH = 2;
        public static final int PRIORITY_HIGHEST = 3;

        public PriorityCodes()
        {
        }
    }

    /**
     * TASK_PROCESS and FORE_PROCESS are PACKAGE_PROCESS with ":task" and ":fore" appended. On
     * Android, a process name made of the package followed by a colon suffix is private to that
     * app.
     */
    public final class ProcessNames
    {
        public static final String PACKAGE_PROCESS = "com.belvatro.security";
        public static final String TASK_PROCESS = "com.belvatro.security:task";
        public static final String FORE_PROCESS = "com.belvatro.security:fore";

        public ProcessNames()
        {
        }
    }

    /**
     * Fully qualified class names held as strings. The compiler does not catch a rename or move of
     * those classes, so the strings must be changed by hand.
     */
    public final class ComponentNames
    {
        public static final String BACK_ENGINE_CLASS = "com.belvatro.security.back.BackEngine";
        public static final String FORE_SERVICE_CLASS = "com.belvatro.security.fore.ForeService";
        public static final String DESKTOP_ACTIVITY_CLASS = "com.belvatro.security.fore.DeskTopActivity";

        public ComponentNames()
        {
        }
    }

    /**
     * NONE (-1) lies below the three modes 0 to 2.
     */
    public final class ModeCodes
    {
        public static final int NONE = -1;
        public static final int MODE_DEFAULT = 0;
        public static final int MODE_SECONDARY = 1;
        public static final int MODE_TERTIARY = 2;

        public ModeCodes()
        {
        }
    }

    /**
     * Unlike most groups here it is not final, so it can be subclassed. Its values run from 0 to
     * 4.
     */
    public class SourceTypes
    {
        public static final int SOURCE_NONE = 0;
        public static final int SOURCE_LOCAL = 1;
        public static final int SOURCE_REMOTE = 2;
        public static final int SOURCE_CACHE = 3;
        public static final int SOURCE_OTHER = 4;

        public SourceTypes()
        {
        }
    }

    public final class LevelCodes
    {
        public static final int LEVEL_ZERO = 0;
        public static final int LEVEL_ONE = 1;
        public static final int LEVEL_TWO = 2;
        public static final int LEVEL_THREE = 3;

        public LevelCodes()
        {
        }
    }

    /**
     * Each value begins with "/". "/execSQL" is the only mixed-case one, which matters to
     * case-sensitive comparisons such as String.equals.
     */
    public final class DbPaths
    {
        public static final String INSERT_PATH = "/insert";
        public static final String REPLACE_PATH = "/replace";
        public static final String DELETE = "/delete";
        public static final String UPDATE_PATH = "/update";
        public static final String QUERY = "/query";
        public static final String RAW_QUERY_PATH = "/rawquery";
        public static final String EXEC_SQL_PATH = "/execSQL";
        public static final String CLOSE_PATH = "/close";
        public static final String CLOSE_CURSOR_PATH = "/closecursor";

        public DbPaths()
        {
        }
    }

    /**
     * A single action string that starts with the same package prefix as securityAppPackage.
     */
    public class BroadcastActions
    {
        public static final String securityBroadcastAction = "com.belvatro.security.INNER_BROCAST";

        public BroadcastActions()
        {
        }
    }

    public final class UnusedHolder
    {
        public UnusedHolder()
        {
        }
    }

    /**
     * All keys start with "s." except sessionHeaderTypeKey ("p.h.t"). All of them are distinct, so
     * they can share one Bundle.
     */
    public class SessionKeys
    {
        public static final String sessionBaseTimeKey = "s.b.t";
        public static final String sessionPhoneIdKey = "s.phid";
        public static final String sessionRetCodeKey = "s.rc";
        public static final String sessionDetailRetCodeKey = "s.drc";
        public static final String sessionPhoneDataKey = "s.phd";
        public static final String sessionNetworkRetryKey = "s.nr";
        public static final String sessionPluginSeqKey = "s.psn";
        public static final String sessionInstallNumberKey = "s.isn";
        public static final String sessionCiKey = "s.ci";
        public static final String sessionFlagKey = "s.f";
        public static final String sessionPidKey = "s.pid";
        public static final String sessionCommandKey = "s.cm";
        public static final String sessionHeaderTypeKey = "p.h.t";
        public static final String sessionSerialKey = "s.sn";
        public static final String sessionPhoneKey = "s.ph";
        public static final String sessionRequestKey = "s.rq";
        public static final String sessionRequestDataKey = "s.rqd";
        public static final String sessionResponseDataKey = "s.rpd";
        public static final String TIMEOUT = "s.t";

        public SessionKeys()
        {
        }
    }

    /**
     * Only the even values 2, 4 and 6 are named.
     */
    public class OptionCodes
    {
        public static final int OPTION_TWO = 2;
        public static final int OPTION_FOUR = 4;
        public static final int OPTION_SIX = 6;

        public OptionCodes()
        {
        }
    }

    /**
     * Every key starts with "profile.", which keeps them apart from the other key groups.
     */
    public class ProfileKeys
    {
        public static final String profileIdKey = "profile.id";
        public static final String profileActionIdKey = "profile.action_id";
        public static final String profileCiKey = "profile.ci";
        public static final String profileQuantityKey = "profile.quantity";
        public static final String profileFullUploadJceSizeKey = "profile.full_upload_jce_size";
        public static final String profileEnqueueRetcodeKey = "profile.enqueue_retcode";
        public static final String profileJcesKey = "profile.jces";

        public ProfileKeys()
        {
        }
    }
}
