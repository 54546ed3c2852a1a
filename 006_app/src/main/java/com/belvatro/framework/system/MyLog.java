/*
 * Holds a static debug switch and log methods that rewrite their tag only while that switch is on;
 * d and D forward to logDebug. InitMyLogDebug sets the switch from the app channel, and until it
 * runs isDEBUG returns false.
 */
package com.belvatro.framework.system;

import android.content.Context;

import com.belvatro.framework.utils.SystemTool;

// Logging methods only format the tag; nothing is written out.
public class MyLog {
    /**
     * Starts false, so every log method skips its body until InitMyLogDebug enables it.
     */
    private static boolean DEBUG=false;

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void logError(String tag, String msg) {
        if (DEBUG) {
            tag = ">>" + tag + "<<";
        }
    }

    public static void logDebug(String tag, String msg) {
        if (DEBUG) {
            tag = ">>" + tag + "<<";
        }
    }

    public static void logDetail(String tag, String msg) {
        if (DEBUG) {
            tag = ">>" + tag + "<<";
        }
    }

    public static void logInfo(String tag, String msg) {
        if (DEBUG) {
            tag = ">>" + tag + "<<";
        }
    }

    public static void logFatal(String tag, String msg) {
        if (DEBUG) {
            tag = ">>" + tag + "<<";
        }
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void D(String tag, String msg) {
        logDebug(tag, msg);
    }
    
    public static boolean InitMyLogDebug(Context context){
    	// A channel of debug or 123456, compared case-insensitively, turns debug on; null or any
    	// other channel turns it off, so a later call can disable it again.
    	String channel=SystemTool.getChannel(context);
    	
    	if (channel!=null && (channel.equalsIgnoreCase("debug") || channel.equalsIgnoreCase("123456"))) {
			DEBUG=true;
		}else {
			DEBUG=false;
		}
    	
    	return DEBUG;
    	
    }
}
