/*
 * Makes sure every file named in the classpath resource /assets/assets.lst exists under the app's
 * files directory, copying it from the matching classpath resource when it is absent.
 * copyMissingAssets first reads the whole list, then collects the names with no file yet, then
 * copies each one. Presence alone decides, so an existing file is never compared or rewritten.
 */
package com.belvatro.security.plugin.T9Search.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** 
 * AssetCopier copies the assets listed in /assets/assets.lst into the
 * application's files directory when they are missing there.
 *
 */
public class AssetCopier {
    private final Context mContext;
    private final AssetManager assetManager;
    /**
     * Read once in the constructor. When it is null, copyMissingAssets copies nothing and returns
     * false.
     */
    private File filesDir;
    
    public AssetCopier(Context context) {
        mContext = context;
        assetManager = mContext.getAssets();
        filesDir = mContext.getFilesDir();
    }

    public boolean copyMissingAssets() throws IOException {
        List<String> missing = new ArrayList<String>();
        
        if (filesDir == null) return false;

        for (String asset : readAssetList()) {
            if (!new File(filesDir, asset).exists())
                missing.add(asset);
        }
        
        for (String asset : missing) {
            copyAssetFile(asset);
        }
        
        // Returns true even if some copies failed, because copyAssetFile ignores its own
        // exceptions. Returns false only when the files directory is null.
        return true;
    }
    
    /**
     * Read the list of all asset files.
     * 
     * @return list containing asset file paths
     * @throws IOException
     */
    protected List<String> readAssetList() throws IOException {
      List<String> list = new ArrayList<String>();
        // The list is read through the class's resources, not through assetManager, and each line
        // becomes one entry exactly as read.
        InputStream listIn = getClass().getResourceAsStream("/assets/assets.lst");
        BufferedReader rdr = new BufferedReader(new InputStreamReader(listIn));
        // A read error ends the loop early, and the lines read so far are still returned.
        try {
            String str;
            while ((str = rdr.readLine()) != null) {
                list.add(str);
            }
        } catch(Exception e) {
            // ignore
        } finally {
            try {
                if (rdr != null) rdr.close();
                if (listIn != null) listIn.close();
            } catch (Exception e) {}
        }
        
        return list;
    }

    /**
     * Copy asset file to the files directory.
     * 
     * @param asset path relative to /assets, with leading slash
     * @return target file in the files directory
     */
    protected File copyAssetFile(String asset) {
        // Each list line must begin with a slash. For example, /PY/polyphone.dat is read from
        // /assets/PY/polyphone.dat and written to PY/polyphone.dat under filesDir.
        InputStream assetIn = getClass().getResourceAsStream("/assets" +  asset);
        File target = new File(filesDir, asset);
        // Creates any missing directories on the relative path before the output is opened.
        target.getParentFile().mkdirs();
        
        OutputStream targetOut = null;
        // Any exception stops the copy without a report and leaves target as far as it was
        // written. Both streams are still closed in the finally block.
        try {
            targetOut = new FileOutputStream(target);

            byte[] buf = new byte[1024];
            int r;
            while ((r = assetIn.read(buf)) != -1) {
                // A read of zero bytes falls back to a one-byte read so the loop still moves
                // forward, and -1 from that read ends the copy.
                if (r == 0) {
                    r = assetIn.read();
                    if (r < 0)
                        break;
                    targetOut.write(r);
                    continue;
                }
                targetOut.write(buf, 0, r);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                if (targetOut != null) targetOut.close();
            } catch (Exception e) {}
            try {
                if (assetIn != null) assetIn.close();
            } catch (Exception e) {}
        }
        
        return target;
    }
}
