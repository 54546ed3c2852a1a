package app.resources;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.lang.ref.SoftReference;

import uilib.frame.FrameContext;

/**
 * Icon element of a list row: a drawable or a bitmap, or an icon-font glyph with its colour.
 * An icon URI "app_icon:<package>" stands for the icon of an installed app, loaded when first
 * shown and kept while memory allows. Size type 1 is the small icon (a smaller glyph). A locked
 * icon is not rebound.
 */
public class IconModel extends ItemModel {

    private static final int GLYPH_SIZE = 24;
    private static final int SMALL_GLYPH_SIZE = 18;

    private Drawable drawable;
    private Bitmap bitmap;
    private SoftReference<Drawable> drawableRef;
    private Drawable defaultDrawable;
    private Uri iconUri;
    private String iconFont;
    private int iconFontColor;
    private Typeface typeface;
    private int sizeType;
    private boolean locked;

    public IconModel(Drawable drawable, Bitmap bitmap) {
        this.drawable = drawable;
        this.bitmap = bitmap;
    }

    /** Shows an icon-font glyph in the colour, in place of any picture. */
    public void setIcon(String glyph, int color, Typeface typeface) {
        iconFont = glyph;
        iconFontColor = color;
        this.typeface = typeface;
        drawable = null;
        bitmap = null;
        setDirty(true);
    }

    public void setIconDrawable(Drawable drawable) {
        this.drawable = drawable;
        setDirty(true);
    }

    public void setIconUri(Uri uri) {
        iconUri = uri;
        drawableRef = null;
        setDirty(true);
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
        setDirty(true);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable getIconDrawable() {
        return drawable;
    }

    public Bitmap getIconBitmap() {
        return bitmap;
    }

    public SoftReference<Drawable> getDrawableRef() {
        if ((drawableRef == null || drawableRef.get() == null) && iconUri != null
                && "app_icon".equals(iconUri.getScheme())) {
            Context context = FrameContext.getContext();
            if (context != null) {
                try {
                    drawableRef = new SoftReference<Drawable>(
                            context.getPackageManager().getApplicationIcon(iconUri.getSchemeSpecificPart()));
                } catch (PackageManager.NameNotFoundException e) {
                    iconUri = null;
                }
            }
        }
        return drawableRef;
    }

    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    public String getIconFont() {
        return iconFont;
    }

    public int getIconFontColor() {
        return iconFontColor;
    }

    /** Glyph size in dp: smaller for size type 1. */
    public int getIconFontSize() {
        return sizeType == 1 ? SMALL_GLYPH_SIZE : GLYPH_SIZE;
    }

    public boolean isLocked() {
        return locked;
    }
}
