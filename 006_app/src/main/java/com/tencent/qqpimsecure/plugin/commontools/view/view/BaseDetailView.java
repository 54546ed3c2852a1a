/*
 * Abstract LinearLayout base for detail views that loads icons into ImageViews through a single
 * shared callback, taskListener. Six badge file names never go through IconCache2:
 * asyncLoadImageFromUrl hands them straight to the callback, which swaps in a locally loaded
 * drawable. Any other URL is passed to IconCache2.getCachePath. After onDestroy clears the cache
 * service, later load requests return without doing anything.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks.ImageBridgeCallback;

import app.resources.BitmapUtils;

public abstract class BaseDetailView extends LinearLayout {
    protected AppBaseCommonTool mAppBaseCommonTool;
    protected IconCache2 mImageLoaderService;
    protected ImageBridgeCallback taskListener;

    // Badge icon name
    private static final String BADGE_NEWEST_ICON_1002 = "1002.png";
    private static final String BADGE_NEWEST_ICON_2001 = "2001.png";
    private static final String BADGE_NEWEST_ICON_2002 = "2002.png";
    private static final String BADGE_NEWEST_ICON_2003 = "2003.png";
    private static final String BADGE_NEWEST_ICON_2004 = "2004.png";
    private static final String BADGE_NEWEST_ICON_2005 = "2005.png";

    public BaseDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Turns a finished request into a bitmap on the request's ImageView. A URL matching a
        // badge name (case-insensitive) replaces the request's drawable with the local copy; any
        // other URL keeps the drawable the request carries.
        taskListener = new ImageBridgeCallback()
        {
            @Override
            public void onImageLoaded(IconTask task) {
                ImageRequest req = (ImageRequest) task;
                Drawable drawable = req.getDrawable();
                final String imageName = req.getUrl();
                if (imageName.equalsIgnoreCase(BADGE_NEWEST_ICON_2001)) {
                    drawable = BitmapUtils.loadDrawable("2001.png");
                } else if (imageName.equalsIgnoreCase(BADGE_NEWEST_ICON_2002)) {
                    drawable = BitmapUtils.loadDrawable("2002.png");
                } else if (imageName.equalsIgnoreCase(BADGE_NEWEST_ICON_2003)) {
                    drawable = BitmapUtils.loadDrawable("2003.png");
                } else if (imageName.equalsIgnoreCase(BADGE_NEWEST_ICON_2004)) {
                    drawable = BitmapUtils.loadDrawable("2004.png");
                } else if (imageName.equalsIgnoreCase(BADGE_NEWEST_ICON_2005)) {
                    drawable = BitmapUtils.loadDrawable("2005.png");
                } else if (imageName.equalsIgnoreCase(BADGE_NEWEST_ICON_1002)) {
                    drawable = BitmapUtils.loadDrawable("1002.png");
                }

                // Covers a failed local badge load as well as a request that arrived without a
                // drawable; the view is then left unchanged.
                if (drawable == null) {
                    return;
                }

                Bitmap bmp = BitmapUtils.drawableToBitmap(drawable);

                // A recycled bitmap cannot be drawn, so it is skipped and the view keeps its
                // previous image.
                if (bmp != null && bmp.isRecycled() == false) {
                    ImageView imageView = req.getImageView();
                    if (imageView != null) {
                        imageView.setImageBitmap(bmp);
                    }
                }
            }

        };

        mImageLoaderService = new IconCache2();
    }

    public BaseDetailView(Context context) {
        this(context, null);
    }

    /**
     * After this runs, mImageLoaderService is null, so every later asyncLoadImageFromUrl call
     * returns at its first check.
     */
    public void onDestroy() {
        if (mImageLoaderService != null) {
            mImageLoaderService.clearPendingSafely();
            mImageLoaderService = null;
        }
    }

    public final void asyncLoadImageFromUrl(ImageView imageView, String iconUrl) {
        // Nothing happens for a destroyed view, a null target or a null/empty URL, and the
        // callback is not invoked.
        if (mImageLoaderService == null || imageView == null || TextUtils.isEmpty(iconUrl))
            return;
        ImageRequest req = new ImageRequest();

        req.setKey(iconUrl);
        req.setWidth(0);
        req.setHeight(0);
        req.setUrl(iconUrl);  // the url also serves as the image name
        req.setImageView(imageView);

        req.setCallback(taskListener);

        // Badge names are resolved synchronously on the calling thread by calling the callback
        // directly; for example "2003.PNG" matches, because equalsIgnoreCase ignores case.
        if (iconUrl.equalsIgnoreCase(BADGE_NEWEST_ICON_2001)
                || iconUrl.equalsIgnoreCase(BADGE_NEWEST_ICON_2002)
                || iconUrl.equalsIgnoreCase(BADGE_NEWEST_ICON_2003)
                || iconUrl.equalsIgnoreCase(BADGE_NEWEST_ICON_2004)
                || iconUrl.equalsIgnoreCase(BADGE_NEWEST_ICON_2005)
                || iconUrl.equalsIgnoreCase(BADGE_NEWEST_ICON_1002)) {
            taskListener.onImageLoaded(req);
        } else {
            // Other URLs go to IconCache2 with the same request, which carries taskListener as its
            // callback.
            mImageLoaderService.getCachePath(req);
        }
    }
}
