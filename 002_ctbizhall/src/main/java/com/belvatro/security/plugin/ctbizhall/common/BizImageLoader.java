/*
 * Loads an image from a URL string through the ami loader and reports the result to a LoadCallback
 * as a Drawable. A delivered bitmap is wrapped in a BitmapDrawable and passed to onLoaded. The
 * target's b method signals onLoadFailed.
 */
package com.belvatro.security.plugin.ctbizhall.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import tcs.ami;
import tcs.uu;

public class BizImageLoader {
    private Context mContext;

    private static BizImageLoader instance;

    public interface LoadCallback {
        void onLoaded(Drawable d);
        void onLoadFailed();
    }

    /**
     * The first caller's context goes to the constructor. Later calls return that same instance
     * whatever context they pass.
     */
    public static BizImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BizImageLoader(context);
        }

        return instance;
    }

    public BizImageLoader(Context context) {

    }

    public void load(String url, ImageView imageView, LoadCallback callback) {
        uu target = new uu() {
            @Override
            public void c(Drawable drawable) {

            }

            @Override
            public void q(Bitmap bitmap) {
            	// A null bitmap triggers neither onLoaded nor onLoadFailed, so the caller hears
            	// nothing.
            	if(bitmap != null){
            		Drawable d = new BitmapDrawable(bitmap);
            		 if (d != null && callback != null) {
                         callback.onLoaded(d);
                     }
            	}
            }

            @Override
            public void b(Drawable drawable) {
                // With a null callback, failures are silent.
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        };

        // Uri.parse throws NullPointerException for a null url.
        Uri uri = Uri.parse(url);
        ami.aV(mContext).e(uri).a(target, true);
    }
}
