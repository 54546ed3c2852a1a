/*
 * Wraps T9SearchLib behind one shared instance, and each Native_ method passes its arguments and
 * result through unchanged. init must run before those calls. It builds data paths under the files
 * directory, tries to load the T9SearchUtil library, has AssetCopier place missing files, and
 * calls the search init with polyphonePath only when the copier returns true. The value of that
 * init is logged and does not change init's result.
 */
package com.belvatro.security.plugin.T9Search.util;

import android.content.Context;

import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.T9Search.model.SearchContactResult;
import com.belvatro.security.plugin.T9Search.nativelib.T9SearchLib;

public class T9SearchUtil {
    private static String pinyinDataPath;
    public static String polyphonePath;

    private static T9SearchUtil instance = new T9SearchUtil();
    public static T9SearchUtil getInstance() {
        return instance;
    }
    
    public int Native_searchContactInit(String dataFilePath) { return T9SearchLib.init(dataFilePath); }

    public int Native_addSearchContactInfo(int id, String name, String num) { return T9SearchLib.add(id, name, num); }

    public int Native_replaceContact(int id, String name, String num) { return T9SearchLib.replace(id, name, num); }
    
    public SearchContactResult[] Native_searchContactWitchT9KeyMatch(String key, String mode, String[] ret) { return T9SearchLib.search(key, mode, ret); }
    
    public void Native_searchContactDealloc() { T9SearchLib.dealloc(); }

    public int Native_deleteContact(int id) { return T9SearchLib.delete(id); }
    
    public boolean init(Context context) {
        // These files exist only if assets.lst lists /PY/PinyinData.txt and /PY/polyphone.dat,
        // since AssetCopier writes each entry to the same path under the files directory.
        pinyinDataPath = context.getFilesDir().getAbsolutePath() + "/PY/PinyinData.txt";
        polyphonePath = context.getFilesDir().getAbsolutePath() + "/PY/polyphone.dat";
        AssetCopier copier = new AssetCopier(context);
        boolean ret = false;
        // Must run before any native method is called. A load failure is an Error, not an
        // Exception, so the catch below does not stop it.
        // The native library can't be had; its stand-in T9SearchLib answers the Native_ calls.
        try {
            System.loadLibrary("T9SearchUtil");
        } catch (UnsatisfiedLinkError e) {
            MyLog.logDebug("T9", "native T9 library absent, using the Java stand-in");
        }
        try {
            // The copier returns false only for a null files directory. An IOException while
            // reading or copying also leads to false here.
            ret = copier.copyMissingAssets();
            MyLog.logDebug("COPY", String.valueOf(ret));
            if (ret) {
                // Calls through the shared instance, not this, and the native init's return value
                // only goes to the log.
                MyLog.logDebug("SC", instance.Native_searchContactInit(
                        polyphonePath) + "   " + polyphonePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
