/*
 * Lazily created singleton that decodes bitmaps from the plugin's asset files and caches them by
 * path. The host context from PluginContextHolder supplies the device density, so
 * PluginContextHolder.init must have run before the first getInstance. The assets themselves come
 * from PluginSingleton's resources. Nothing in this class removes or recycles a cached bitmap.
 */
package app.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AssetBitmapLoader {
    private static AssetBitmapLoader instance;
    private HashMap<String, Bitmap> bitmapCache;
    private Context mContext;

    public static synchronized AssetBitmapLoader getInstance() {
        if (instance == null) {
            instance = new AssetBitmapLoader();
        }
        return instance;
    }

    private AssetBitmapLoader() {
        mContext = PluginContextHolder.getInstance().getHost();
        bitmapCache = new HashMap<String, Bitmap>();
    }

    /**
     * A failed load stores null under the path, and HashMap.get returns null for it, so the next
     * call tries the load again.
     */
    public Bitmap getBitmap(String bitmapPath) {
        Bitmap res = bitmapCache.get(bitmapPath);
        if (res == null) {
            res = loadBitmapFromAssets(bitmapPath);
            bitmapCache.put(bitmapPath, res);
        }
        return res;
    }

    private Bitmap loadBitmapFromAssets(String bitmapPath) {
        Bitmap res = null;
        AssetManager assetManager = PluginSingleton.getInstance().getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(bitmapPath);
            res = BitmapFactory.decodeStream(is);
            if(res != null) {
                int deviceDensity = mContext.getResources().getDisplayMetrics().densityDpi;
                // assets are drawn for 240 dpi and scaled to the device density
                if (deviceDensity != 240) {
                    // At 320 dpi the ratio is 1.333, so a 90x60 asset becomes (int)(120+0.5)=120
                    // by (int)(80+0.5)=80, with the +0.5 rounding to the nearest pixel.
                    float ratio = (float)deviceDensity / 240f;
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(res,
                            (int)(res.getWidth() * ratio + 0.5f),
                            (int)(res.getHeight() *ratio + 0.5f),
                            true);
                    // Only the scaled copy is kept and cached, so the unscaled original is freed
                    // at once.
                    res.recycle();
                    res = scaledBitmap;
                    // Marking the copy with the device density stops later drawing from scaling it
                    // a second time.
                    res.setDensity(deviceDensity);
                }
            }
        } catch (IOException e) {
            // When the asset is missing or unreadable, res stays null and the caller receives
            // null.
            e.printStackTrace();
        } finally {
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
