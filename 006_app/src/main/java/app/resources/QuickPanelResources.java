/*
 * Extends the plugin resource holder with a shared instance and with helpers that turn assets and
 * bitmaps into drawables. getInstance creates the object lazily, and attach gives it the plugin
 * context that loadAssetBitmap and hasSystemFeature later read. The drawable builders need no
 * stored state. Each helper catches its own failures and turns them into null or false.
 */
package app.resources;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;

import meri.pluginsdk.PluginContext;
import meri.pluginsdk.PluginResources;

public class QuickPanelResources extends PluginResources
{
    protected static QuickPanelResources instance;
    
    protected QuickPanelResources() {
    }
    
    /**
     * The outer null check skips the lock once an instance exists; the inner check stops two
     * threads that both saw null from creating two objects.
     */
    public static QuickPanelResources getInstance() {
        if (QuickPanelResources.instance == null) {
            synchronized (QuickPanelResources.class) {
                if (QuickPanelResources.instance == null) {
                    QuickPanelResources.instance = new QuickPanelResources();
                }
            }
        }
        return QuickPanelResources.instance;
    }
    
    @Override
    public void attach(final PluginContext context) {
        super.attach(context);
    }
    
    /**
     * After a reset, the next getInstance builds a new object that has not been attached, so
     * attach must run again before anything reads the plugin context.
     */
    public static void resetInstance() {
        QuickPanelResources.instance = null;
    }
    
    public Bitmap loadAssetBitmap(final String fileName) {
        Bitmap bitmap = null;
        // Goes through getInstance rather than this, so it reads the resource context of the
        // current shared instance.
        final AssetManager assets = getInstance().getResourceContext().getAssets();
        try {
            final InputStream stream = assets.open(fileName);
            // decodeStream returns null for data it cannot decode, and an IOException also leaves
            // null, so callers must handle a null bitmap.
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }
    
    public boolean hasSystemFeature(final String feature) {
        // The loop body returns on its first pass; the result is false when there is no package
        // manager or the lookup throws.
        while (true) {
            try {
                final PackageManager packageManager = this.getPluginContext().hostContext.getPackageManager();
                if (packageManager != null) {
                    final boolean systemFeature = packageManager.hasSystemFeature(feature);
                    return systemFeature;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                final boolean systemFeature = false;
                return systemFeature;
            }
            final boolean systemFeature = false;
            return systemFeature;
        }
    }
    
    public StateListDrawable createBitmapStateDrawable(final Context context, final Bitmap bitmap, final Bitmap bitmap2) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        final Drawable checkedDrawable = DensityUtil2.toDrawable(bitmap);
        final Drawable uncheckedDrawable = DensityUtil2.toDrawable(bitmap2);
        final int[] state_checked = { 16842912 };
        stateListDrawable.addState(state_checked, checkedDrawable);
        // A negative value matches when that state is absent, so bitmap2 covers every state in
        // which the positive value is not set.
        final int[] uncheckedState = { -16842912 };
        stateListDrawable.addState(uncheckedState, uncheckedDrawable);
        return stateListDrawable;
    }
    
    public StateListDrawable createDrawableStateDrawable(final Context context, final Drawable drawable, final Drawable drawable2) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first set that matches, so order matters: a state holding
        // both values of state_enabled gets drawable2 before the single-value enabledState set is
        // tried, and the empty set at the end is the fallback for any state.
        final int[] state_pressed = { 16842919, 16842910 };
        stateListDrawable.addState(state_pressed, drawable2);
        final int[] state_enabled = { 16842910, 16842908 };
        stateListDrawable.addState(state_enabled, drawable2);
        final int[] enabledState = { 16842910 };
        stateListDrawable.addState(enabledState, drawable);
        final int[] state_focused = { 16842908 };
        stateListDrawable.addState(state_focused, drawable2);
        final int[] defaultState = new int[0];
        stateListDrawable.addState(defaultState, drawable);
        return stateListDrawable;
    }
    
    public Drawable createNinePatch(final Bitmap bitmap) {
        Drawable drawable = null;
        try {
            // A null bitmap throws here and is caught, as is any other failure while building the
            // drawable, so the result is null in those cases.
            drawable = new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), new Rect(), (String)null);
        }
        catch (Exception ex) {}
        return drawable;
    }
}
