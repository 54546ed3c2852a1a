package com.belvatro.security.plugin.T9Search.util;

import android.content.Context;

import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.T9Search.model.SearchContactResult;

public class T9SearchUtil {
    private static String pinyinDataPath;
    public static String polyphonePath;

    private static T9SearchUtil instance = new T9SearchUtil();
    public static T9SearchUtil getInstance() {
        return instance;
    }
    
    public native int Native_searchContactInit(String dataFilePath);

    public native int Native_addSearchContactInfo(int id, String name, String num);

    public native int Native_replaceContact(int id, String name, String num);
    
    public native SearchContactResult[] Native_searchContactWitchT9KeyMatch(String key, String mode, String[] ret);
    
    public native void Native_searchContactDealloc();

    public native int Native_deleteContact(int id);
    
    /**
     * Loads the native library, copies missing assets, then starts the native search. Returns the
     * copy result, not the native init result.
     */
    public boolean init(Context context) {
        pinyinDataPath = context.getFilesDir().getAbsolutePath() + "/PY/PinyinData.txt";
        polyphonePath = context.getFilesDir().getAbsolutePath() + "/PY/polyphone.dat";
        AssetCopier copier = new AssetCopier(context);
        boolean ret = false;
        // Must run before any native method is called. A load failure is an Error, not an
        // Exception, so the catch below does not stop it.
        System.loadLibrary("T9SearchUtil");
        try {
            ret = copier.copyMissingAssets();
            MyLog.logDebug("COPY", String.valueOf(ret));
            if (ret) {
                // Native init runs only after the copy succeeds and receives the polyphone path.
                // Its return code is only logged.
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
