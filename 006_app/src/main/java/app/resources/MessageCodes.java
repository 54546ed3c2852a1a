package app.resources;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Holds the message ids and bundle keys shared between host and plugins, together with the
 * listener types used to exchange them. The register, send, request, notify and unregister methods
 * have empty bodies here, so any real dispatch must come from a subclass override. The alias
 * methods at the end only forward to those base methods, so overriding the base methods also
 * covers every alias. BroadcastResultHolder keeps per-delivery result state for one receiver.
 */
public abstract class MessageCodes extends EventDispatcher implements tcs.ahi {
    public static final int MSG_1032 = 1032;
    public static final int MSG_1033 = 1033;
    public static final int MSG_1052 = 1052;
    /**
     * Short string keys for values carried in the bundles that go with these messages.
     */
    public static final String APP_INFO = "appinf";
    public static final String KEY_PACKAGE_NAME = "pkgnm";
    public static final String KEY_UPDATE_TYPE = "upttp";
    public static final String KEY_RT_STATE = "rtstt";
    public static final String KEY_INFO_LIST = "inflst";
    public static final String KEY_MSG_ID = "msgid";
    public static final String KEY_PID_LIST = "pidlt";
    public static final String KEY_NETWORK_CONFIG = "nwcfg";
    public static final String KEY_CALLER_TYPE = "clltp";
    public static final String KEY_CALLER_NAME = "cllnm";
    public static final String KEY_DESKTOP_TYPE = "dsktp";
    public static final String KEY_PKG_OFFICIAL_TYPE = "pkg.offical.type";
    public static final String KEY_NEED_SCAN = "need.scan";
    public static final int MSG_1001 = 1001;
    public static final int MSG_1002 = 1002;
    public static final int MSG_1003 = 1003;
    public static final int MSG_1004 = 1004;
    public static final int MSG_1005 = 1005;
    public static final int MSG_1006 = 1006;
    public static final int MSG_1007 = 1007;
    public static final int MSG_1008 = 1008;
    public static final int MSG_1009 = 1009;
    public static final int MSG_1010 = 1010;
    public static final int MSG_1011 = 1011;
    public static final int MSG_1012 = 1012;
    public static final int MSG_1013 = 1013;
    public static final int MSG_1014 = 1014;
    public static final int MSG_1015 = 1015;
    public static final int MSG_1016 = 1016;
    public static final int MSG_1017 = 1017;
    public static final int MSG_1018 = 1018;
    public static final int MSG_1019 = 1019;
    public static final int MSG_1020 = 1020;
    public static final int MSG_1021 = 1021;
    public static final int MSG_1022 = 1022;
    public static final int MSG_1023 = 1023;
    public static final int MSG_1024 = 1024;
    public static final int MSG_1025 = 1025;
    public static final int MSG_1026 = 1026;
    public static final int MSG_1027 = 1027;
    public static final int MSG_1028 = 1028;
    public static final int MSG_1029 = 1029;
    public static final int MSG_1030 = 1030;
    public static final int MSG_1031 = 1031;
    public static final int MSG_1034 = 1034;
    public static final int MSG_1035 = 1035;
    public static final int MSG_1036 = 1036;
    public static final int MSG_1053 = 1053;
    public static final int MSG_1042 = 1042;
    public static final int MSG_1043 = 1043;
    public static final int MSG_1054 = 1054;
    public static final int MSG_1044 = 1044;
    public static final int MSG_1045 = 1045;
    public static final int MSG_1046 = 1046;
    public static final int MSG_1049 = 1049;
    public static final int MSG_1050 = 1050;
    public static final int MSG_1051 = 1051;
    public static final int MSG_1037 = 1037;
    public static final int MSG_1038 = 1038;
    public static final int MSG_1039 = 1039;
    public static final int MSG_1040 = 1040;

    /**
     * Result constants for callers; -1, 1, 2 and 3 are the only values defined.
     */
    public final class ResultCodes {
        public static final int VALUE_NEG_1 = -1;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    public interface ResultListener {
        public void onResult(int i, int i2, Bundle bundle);
    }

    /**
     * An IntentReceiver that also exposes an include list and an exclude list of strings.
     */
    public interface ResultListenerWithList extends IntentReceiver {
        public List<String> getIncludeList();

        public List<String> getExcludeList();
    }

    public interface IntentReceiver {
        public void onReceive(int i, Intent intent);
    }

    /**
     * Keeps broadcast-style result state for one receiver, namely result extras and an abort flag,
     * which stay set between deliveries until reset clears both.
     */
    public static abstract class BroadcastResultHolder implements IntentReceiver {
        private boolean aborted;
        private Bundle resultExtras;

        public final void setResultExtras(Bundle extras) {
            this.resultExtras = extras;
        }

        /**
         * With make true, a missing bundle is created and kept, so later calls return that same
         * bundle; with make false, null comes back until extras are set.
         */
        public final Bundle getResultExtras(boolean make) {
            Bundle e = this.resultExtras;
            if (make && e == null) {
                e = new Bundle();
                this.resultExtras = e;
            }
            return e;
        }

        /**
         * Only sets the flag; nothing in this class stops a delivery, so the dispatcher has to
         * read getAbortBroadcast itself.
         */
        public final void abortBroadcast() {
            this.aborted = true;
        }

        public final boolean getAbortBroadcast() {
            return this.aborted;
        }

        public final void reset() {
            this.resultExtras = null;
            this.aborted = false;
        }
    }

    /**
     * Empty in this class; without a subclass override, registering, sending and requesting do
     * nothing.
     */
    public void register(IntentReceiver receiver) {
    }

    public void register(int i, IntentReceiver receiver) {
    }

    public void register(int i, int i2, IntentReceiver receiver) {
    }

    public void send(int i, int i2, Bundle bund) {
    }

    public void request(int i, int i2, ResultListener resultListener) {
    }

    public void notifyListener(int i, int i2, ResultListener resultListener) {
    }

    public void send(int i, String str, boolean z, Bundle bund) {
    }

    public void unregister(IntentReceiver receiver) {
    }

    public void onPackageStatus(int type, String pkgName, boolean added, Bundle data) {
    }

    // Other names the callers use for the calls above: a receiver of one host message id, its
    // removal from every id, a listener of one plugin's (spid, msgid) push, and that push.

    public void registerListener(int msgId, IntentReceiver receiver) {
        // Each of these receiver aliases calls the two-argument register, so all of them behave
        // alike and take effect only through a subclass override.
        register(msgId, receiver);
    }

    public void registerReceiver(int msgId, IntentReceiver receiver) {
        register(msgId, receiver);
    }

    public void addListener(int msgId, IntentReceiver receiver) {
        register(msgId, receiver);
    }

    public void addReceiver(int msgId, IntentReceiver receiver) {
        register(msgId, receiver);
    }

    /**
     * This two-argument notifyListener registers the receiver for msgId; it is a different
     * overload from the three-argument notifyListener that takes a ResultListener.
     */
    public void notifyListener(int msgId, IntentReceiver receiver) {
        register(msgId, receiver);
    }

    /**
     * The removal aliases all forward to unregister, which is also empty here.
     */
    public void unregisterReceiver(IntentReceiver receiver) {
        unregister(receiver);
    }

    public void unregisterListener(IntentReceiver receiver) {
        unregister(receiver);
    }

    public void removeListener(IntentReceiver receiver) {
        unregister(receiver);
    }

    public void removeReceiver(IntentReceiver receiver) {
        unregister(receiver);
    }

    /**
     * Unlike the receiver aliases, this one forwards to request with the plugin id and the message
     * id.
     */
    public void registerListener(int spid, int msgId, ResultListener listener) {
        request(spid, msgId, listener);
    }

    /**
     * Forwards to the three-argument send and passes the bundle on unchanged.
     */
    public void sendMessage(int spid, int msgId, Bundle data) {
        send(spid, msgId, data);
    }
}
