/*
 * Downloads images by URL into a file cache and reads them back as drawables. Both methods locate
 * the file through cachePath, so an image saved by prefetchImage's callback is the one
 * decodeCachedDrawable later finds. The download runs through IconCache2 and finishes after
 * prefetchImage has returned.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;
import meri.pluginsdk.PluginBase;

import java.io.File;

public class ImageCache
{
    /**
     * Returns true only if the cache file already exists. Otherwise it queues a download and
     * returns false, so a new file shows up only on later calls.
     */
    public static boolean prefetchImage(final int resId, final String url)
    {
        if (TextUtils.isEmpty(url))
            return false;
        final IconCache2 cache = new IconCache2();
        final String path = cachePath(url);
        final File file = new File(path);
        if ((file != null) && (file.exists()))
        {
            return true;
        }
        final ImageRequest request = new ImageRequest();
        request.setType(0);
        request.setKey(url);
        request.setUrl(url);
        request.setResId(resId);
        request.setCallback(new ImageCallbacks.ImageCallback()
        {
            @Override
            public void onLoaded(IconTask request)
            {
                try
                {
                    // Saving to the path checked above lets the next prefetchImage or
                    // decodeCachedDrawable call find the image.
                    ImageSaver.save(((ImageRequest) request).getDrawable(), path);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        cache.enqueue(request);
        return false;
    }

    public static Drawable decodeCachedDrawable(final String urlName)
    {
        if (TextUtils.isEmpty(urlName))
            return null;

        final Context context = PluginBase.getApplicationContext();
        final Resources resources = context.getResources();
        final String path = cachePath(urlName);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null)
        {
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // Matches the drawable's density to the display so it is scaled for the screen.
            bitmapDrawable.setTargetDensity(resources.getDisplayMetrics());
            return bitmapDrawable;
        }
        return null;
    }

    private static String cachePath(final String urlName)
    {
        // The file is named by the URL's hashCode, so the same URL always maps to the same file.
        return CachePaths.CE_IMAGE_CACHE_DIR + File.separator + urlName.hashCode() + ".png.temp";
    }
}
