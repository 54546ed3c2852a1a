/*
 * Declares the contract for showing, querying and cancelling notifications, with entry points that
 * take either loose arguments or one of the nested data holders. The nested interfaces group
 * integer and string constants for those calls. The nested classes are plain mutable carriers, and
 * several of them default to public visibility, priority 1, PendingIntent.FLAG_UPDATE_CURRENT and
 * request code -1. The two default methods route cancellation through queryStatusA.
 */
package app.resources;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

public interface NotificationHost {
    String FROM_EXTRA = "from.nt";

    int showNotification(int type, String title, String content, int iconRes, Intent intent);

    int showWithFlag(int type, String title, String content, boolean isRed);

    int showForSim(String actionTag, int requestCode, int type, Intent intent);

    int showForChannel(String actionTag, String position, int type, int requestCode, Intent intent);

    int sendNotification(BaseNotifyData data);

    int sendExpanded(ExpandedNotifyData data);

    int sendLegacy(ActionInfo data);

    int queryStatusA(int type);

    int queryStatusB(int type);

    int queryStatusC(int type);

    int queryStatusD(int type);

    int cancelNotification(int requestCode, int type, String actionTag);

    /**
     * This is the only method declared to throw a checked exception, so callers must handle
     * Exception.
     */
    int getState() throws Exception;

    int handleIntent(Intent intent);

    /** Removes the notification shown under this id. */
    default int cancel(int id) {
        // Passes the id to queryStatusA as its type argument, so what cancel does depends entirely
        // on the implementation of that method.
        return queryStatusA(id);
    }

    /**
     * The call chain runs cancelNotify to cancel to queryStatusA, so an implementation that
     * overrides cancel also changes cancelNotify.
     */
    default int cancelNotify(int id) {
        return cancel(id);
    }

    /**
     * Fields in these nested interfaces are implicitly public static final constants.
     */
    interface Keys {
        String WIFI_TYPE_KEY = "wifi.type";
        @Deprecated
        String IS_RED_KEY = "is.red";
        String SHOW_ICON_KEY = "show.icon";
    }

    interface ClassNames {
        String CLASS_NAME_N = "a.n";
        String CLASS_NAME_A = "a.a";
        String CLASS_NAME_B = "a.b";
        String CLASS_NAME_C = "a.c";
        String CLASS_NAME_D = "a.d";
        String CLASS_NAME_E = "a.e";
        String CLASS_NAME_F = "a.f";
        String CLASS_NAME_G = "a.g";
        String CLASS_NAME_H = "a.h";
        String CLASS_NAME_I = "a.i";
        String CLASS_NAME_K = "a.k";
        String CLASS_NAME_L = "a.l";
        String CLASS_NAME_M = "a.m";
        String CLASS_NAME_R = "a.r";
        String CLASS_NAME_Q = "a.q";
        String CLASS_NAME_O = "a.o";
        String CLASS_NAME_P = "a.p";
        String CLASS_NAME_S = "a.s";
    }

    interface Channel {
        int CHANNEL_ONE = 0x01;
        int CHANNEL_TWO = 0x02;
    }

    /**
     * DEFAULT is 0, so an int field left at its zero default already equals Options.DEFAULT.
     */
    interface Options {
        int OPTION_ONE = 0x01;
        int DEFAULT = 0X00;
    }

    /**
     * NONE is 0x05, not 0, so a zero-initialised field does not equal Flags.NONE.
     */
    interface Flags {
        @Deprecated
        int TYPE_FOUR = 0x04;
        @Deprecated
        int TYPE_THREE = 0x03;
        int TYPE_TWO = 0x02;
        int TYPE_ONE = 0x01;
        int NONE = 0x05;
    }

    interface MsgType {
        int TYPE_SMS = 0x01;
        int TYPE_PUSH = 0x02;
        int TYPE_MMS = 0x03;
    }

    interface Settings2 {
        int OPTION_A = 0x01;
        int OPTION_B = 0x03;
    }

    /**
     * NORMAL is 0, but BaseNotifyData and ExpandedNotifyData start their style at STYLE_ONE, not
     * NORMAL.
     */
    interface Style {
        int NORMAL = 0x00;
        int STYLE_ONE = 0x01;
        int STYLE_TWO = 0x02;
    }

    interface Mode {
        int MODE_ONE = 0x01;
        int MODE_TWO = 0x02;
        int AD = 0x03;
    }

    /**
     * The levels rise numerically from LEVEL_NONE at 0 to LEVEL_HIGH at 3.
     */
    interface Levels {
        int LEVEL_NONE = 0;
        int LEVEL_LOW = 1;
        int LEVEL_MEDIUM = 2;
        int LEVEL_HIGH = 3;
    }

    interface Durations {
        int OFFSET_ONE = 1;
        int OFFSET_MINUS_ONE = -1;
        int OFFSET_MINUS_TWO = -2;
        int OFFSET_TWELVE = 12;
        int HOURS_DAY = 24;
    }

    /**
     * Holder passed to sendNotification. title and content start as empty strings rather than
     * null, intent and notification start null, and requestCode starts at -1.
     */
    class BaseNotifyData {
        public CharSequence title = "";
        public CharSequence content = "";
        public Intent intent = null;
        public int flags = 0;
        public int priority = 1;
        public int visibility = Notification.VISIBILITY_PUBLIC;
        public int iconRes;
        public int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        public String tag;
        public Notification notification = null;
        public int requestCode = -1;
        public int style = Style.STYLE_ONE;
    }

    /**
     * Holder passed to sendExpanded, with six numbered text and icon slots, a title, two buttons,
     * a summary and a subtext. Every object field starts null, requestCode starts at -1 and style
     * starts at STYLE_ONE.
     */
    class ExpandedNotifyData {
        public CharSequence titleOne;
        public CharSequence textOne;
        public Bitmap iconOne;
        public CharSequence textTwo;
        public Bitmap iconTwo;
        public CharSequence textThree;
        public Bitmap iconThree;
        public CharSequence textFour;
        public Bitmap iconFour;
        public CharSequence textFive;
        public Bitmap iconFive;
        public CharSequence textSix;
        public Bitmap iconSix;

        public ButtonConfig buttonOne;
        public ButtonConfig buttonTwo = null;

        public String tag;
        public Notification notification = null;
        public int requestCode = -1;

        public CharSequence summary = null;
        public CharSequence subText = null;

        public int style = Style.STYLE_ONE;
    }

    /**
     * Per-button settings whose intent, flags, priority, visibility, icon and pending-intent flag
     * fields start at the same values as the matching fields of BaseNotifyData.
     */
    class ButtonConfig {
        public Intent intent = null;
        public int flags = 0;
        public int priority = 1;
        public int visibility = Notification.VISIBILITY_PUBLIC;
        public int iconRes;
        public int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Holder passed to sendLegacy. The deprecated legacyTitle and legacyIntent sit beside title
     * and intent, and all of these fields start null.
     */
    class ActionInfo {
        public String text;
        public String title;
        public Intent intent;
        @Deprecated
        public String legacyTitle;
        @Deprecated
        public Intent legacyIntent;
    }

    /**
     * Carries the same defaults as BaseNotifyData, but adds a largeIcon bitmap, uses contentIntent
     * in place of intent, and has no title, content or style.
     */
    class NotifyConfig {
        public Bitmap largeIcon;
        public Intent contentIntent = null;
        public int flags = 0;
        public int priority = 1;
        public int visibility = Notification.VISIBILITY_PUBLIC;
        public int iconRes;
        public int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        public String tag;
        public Notification notification = null;
        public int requestCode = -1;
    }
}
