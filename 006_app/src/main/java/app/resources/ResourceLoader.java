/*
 * Keeps one shared loader. While init has not supplied a plugin context, or after a null one, it
 * reads from the host application's resources. getString and loadImage both go through
 * getResources, so the same choice applies to them.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;

/** Strings, layouts and asset images of the plugin that attached it (host resources until then). */
public class ResourceLoader {
    private static ResourceLoader instance;
    private PluginContext2 context;

    public static synchronized ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * A later call replaces the context, so the most recent init decides which resources every
     * later lookup uses.
     */
    public void init(PluginContext2 context) {
        this.context = context;
    }

    public Resources getResources() {
        return context != null ? context.getResources() : PluginBase.getApplicationContext().getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public View inflate(Context ctx, int layout, ViewGroup root) {
        // With a non-null root, the view is attached and LayoutInflater returns root itself, not
        // the inflated child.
        return LayoutInflater.from(ctx).inflate(layout, root, root != null);
    }

    /** Decodes an image from the assets; null when it is missing or cannot be decoded. */
    public Bitmap loadImage(String assetName) {
        // Any exception from opening, decoding or closing the asset gives null, and the stream is
        // closed even when decoding throws.
        try {
            InputStream in = getResources().getAssets().open(assetName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
