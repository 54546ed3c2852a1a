package com.tencent.qqpimsecure.plugin.quickpanel.bg;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

import app.resources.QuickPanelResources;

/** Quick-panel bitmaps decoded from the plugin's assets, kept by file name until released. */
public class BitmapCache {
    private static BitmapCache instance;
    private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /** reload decodes again even when a copy is cached; null when the asset is missing. */
    public synchronized Bitmap getBitmap(String assetName, Context context, boolean reload) {
        if (assetName == null) {
            return null;
        }
        Bitmap bitmap = reload ? null : cache.get(assetName);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = QuickPanelResources.getInstance().loadAssetBitmap(assetName);
            if (bitmap != null) {
                cache.put(assetName, bitmap);
            }
        }
        return bitmap;
    }

    public synchronized void release(String assetName) {
        cache.remove(assetName);
    }
}
