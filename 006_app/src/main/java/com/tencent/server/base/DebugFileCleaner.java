/*
 * Deletes debug leftovers: one fixed file on external storage, then each name in
 * DebugPaths.debugFileNames resolved under DebugPaths.debugDir.
 */
package com.tencent.server.base;

import java.io.File;

import app.resources.Config;
import app.resources.DebugPaths;

public class DebugFileCleaner {

    // Outside debug mode, removes leftover debug files
    public static void deleteDebugFiles() {
        if(Config.debugMode) return;
        try {
            File debugFile = new File("/sdcard/pimsecure_debug");
            // isFile() skips directories and missing paths. Any exception silently ends the whole
            // sweep, so names later in the list stay undeleted.
            if(debugFile.isFile() && debugFile.exists()){
                debugFile.delete();
            }

            for(String filestr : DebugPaths.debugFileNames) {
                debugFile = new File(DebugPaths.debugDir,filestr);
                if(debugFile.isFile() && debugFile.exists()){
                    debugFile.delete();
                }
            }
        }catch (Exception e){
        }
    }

}
