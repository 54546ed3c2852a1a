package com.tencent.qqpimsecure.model;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** An IconTask for GalleryManager/IconCache2 that carries its result and target view. */
public class ImageRequest extends IconTask {
    private Drawable drawable;
    private ImageView imageView;
    private int mode;
    private int width;
    private int height;
    private int resId;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Wished size in pixels (0 = as decoded). */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Square size: width and height. */
    public void setSize(int size) {
        this.width = size;
        this.height = size;
    }

    /** Resource shown until the image is loaded. */
    public void setResId(int resId) {
        this.resId = resId;
    }
}
