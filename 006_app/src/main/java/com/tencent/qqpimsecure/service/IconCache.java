/*
 * Loads icon and image drawables for IconTask requests, through a per-task soft reference, a PNG
 * cache on disk, and otherwise one of four sources chosen by the task's source type. fetchIcon is
 * the entry point: it runs refreshCacheDir, then loadDrawable, which tries the in-memory
 * reference, then the cache file, and only then fetchDrawableByType, writing any fetched result
 * back to disk. Cache directories are keyed by task type, and the refresh times kept in
 * CacheTimeDao decide which cache files are still accepted. The singleton and its lock are shared
 * by all callers.
 */
package com.tencent.qqpimsecure.service;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.dao.DaoFactory;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.server.base.QQSecureApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import app.resources.AppInfo2;
import app.resources.BitmapUtil;
import app.resources.CachePaths;
import app.resources.DensityUtil;
import app.resources.ImageSaver;
import app.resources.ManagerRegistry;
import app.resources.PackageService;
import app.resources.ProcessEventHandler;
import pelmelix.common.internal.utils.FileNameUtils;

@Deprecated
public class IconCache {
  public static final long WEEK_MILLIS = 604800000L;
  public static final long DAY_MILLIS = 86400000L;
  private PackageService iconService;
  /**
   * Created lazily by getInstance; releaseInstance sets it back to null, so the next getInstance
   * builds a fresh instance with a new DAO.
   */
  private static IconCache sInstance = null;

  /**
   * Held while a cache directory is created and its refresh time is stored.
   */
  private Object mLock = new Object();
  private CacheTimeDao cacheStore;

  private IconCache() {
    cacheStore = DaoFactory.getCompatDao();
  }

  public static IconCache getInstance() {
    if (sInstance == null)
      sInstance = new IconCache();
    return sInstance;
  }

  public void releaseInstance() {
    sInstance = null;
  }

  /**
   * Keys that are null or empty are dropped silently. The listener is called only when a drawable
   * was obtained, so a failed load produces no callback.
   */
  public void fetchIcon(IconTask task) {
    if ((task == null) || (task.getKey() == null) || (task.getKey().length() < 1))
      return;
    refreshCacheDir(task);
    Drawable d = loadDrawable(task);
    if (d != null) {
      // Kept on the task so a later call with the same task reuses the drawable without reading
      // disk while memory allows.
      SoftReference softReference = new SoftReference(d);
      task.setDrawableReference(softReference);
      if (task.getListener() != null)
        task.getListener().onLoaded(task);
    }
  }

  /**
   * Type 2 (ad images) re-creates its directory and stamps the image time once more than a day has
   * passed; every other type, including 3, uses the drawable directory and the icon time with a
   * one-week interval.
   */
  private void refreshCacheDir(IconTask task) {
    switch (task.getType()) {
      case 2:
        long timeGap = System.currentTimeMillis() - this.cacheStore.getImageCacheTime();
        boolean isNeedRestore = timeGap > 86400000L;
        if (isNeedRestore)
          synchronized (mLock) {
            File imageDir = new File(CachePaths.AD_IMAGE_CACHE_DIR);
            if (!imageDir.exists()) {
              imageDir.mkdir();
            }
            this.cacheStore.setImageCacheTime(System.currentTimeMillis());
          }
        break;
      default:
        timeGap = System.currentTimeMillis() - this.cacheStore.getIconCacheTime();
        isNeedRestore = timeGap > 604800000L;
        if (isNeedRestore)
          synchronized (mLock) {
            File drawableDir = new File(CachePaths.DRAWABLE_CACHE_DIR);
            if (!drawableDir.exists()) {
              drawableDir.mkdir();
            }
            this.cacheStore.setIconCacheTime(System.currentTimeMillis());
          }
        break;
    }
  }

  /**
   * Type 2 maps to the ad directory, type 3 to the CE directory, and any other value to the
   * general drawable directory.
   */
  private String getCacheDir(IconTask task) {
    String cacheDir;
    switch (task.getType()) {
      case 2:
        cacheDir = CachePaths.AD_IMAGE_CACHE_DIR + File.separator;
        break;
      case 3:
        cacheDir = CachePaths.CE_IMAGE_CACHE_DIR + File.separator;
        break;
      default:
        cacheDir = CachePaths.DRAWABLE_CACHE_DIR + File.separator;
    }

    return cacheDir;
  }

  private Drawable loadDrawable(IconTask task) {
    // The key is digested and turned into a file name, so equal keys always share one cache file
    // within a directory.
    String path = getCacheDir(task) + FileNameUtils.toFileName(DensityUtil.digest(task.getKey())) + ".png.temp";
    Drawable drawable = null;
    // No-cache tasks skip the reference and the disk lookup and always fetch from the source.
    if (!task.isNoCache()) {
      SoftReference softReference = task.getSoftReference();
      if ((softReference != null) && (softReference.get() != null)) {
        drawable = (Drawable)softReference.get();
      } else {
        File file = new File(path);
        // Type 2 files are checked against the image refresh time and all others against the icon
        // refresh time.
        long expedMillis = task.getType() == 2 ? this.cacheStore.getImageCacheTime() : this.cacheStore.getIconCacheTime();
        // a cached file older than the last cache refresh is ignored
        if ((!file.exists()) || (file.lastModified() >= expedMillis))
          drawable = ImageSaver.loadBitmapDrawable(path);
      }
    }
    // Reached on a memory and disk miss or a no-cache task; the fetched result is saved for later
    // calls only when caching is allowed.
    if (drawable == null) {
      drawable = fetchDrawableByType(task);
      if (!task.isNoCache())
        ImageSaver.save(drawable, path);

    }
    return drawable;
  }

  private Drawable fetchDrawableByType(IconTask task) {
    Drawable image = null;
    // Source type 0 downloads the URL, 1 asks PackageService, 3 decodes a local file and 2 asks
    // the process handler; any other value yields null.
    switch (task.getSourceType()) {
      case 0:
        image = downloadIcon(task);
        break;
      case 1:
        image = loadIconViaService(task.getUrl());
        break;
      case 3:
        image = decodeLocalFile(task);
        break;
      case 2:
        image = loadIconViaManager(task.getUrl());
    }

    return image;
  }

  private void initIconService() {
    if (this.iconService == null)
      this.iconService = ((PackageService) ManagerRegistry.getManager(PackageService.class));
  }

  /**
   * Despite the name, the task URL is passed here as a package name. Any exception, including a
   * null app info, is swallowed and gives null.
   */
  private Drawable loadIconViaService(String pkg) {
    Drawable icon = null;
    // The PackageService is looked up only on first use and then kept in the field.
    initIconService();
    try {
      icon = this.iconService.getAppInfo(pkg, 4).getIcon();
    }
    catch (Exception e) {
    }
    return icon;
  }

  private Drawable loadIconViaManager(String pkg) {
    Drawable drawable = null;
    AppInfo2 app = ((ProcessEventHandler)ServiceCache.getBaseService(12) ).getAppInfo(pkg, 4);
    if (app != null)
      drawable = app.getIcon();

    return drawable;
  }

  private Drawable decodeLocalFile(IconTask task) {
    InputStream is = null;
    BufferedInputStream bis = null;
    BitmapDrawable d = null;
    try {
      is = new FileInputStream(task.getUrl());
      bis = new BufferedInputStream(is, 8192);
      Bitmap b = BitmapUtil.decodeStream(bis);

      if (b == null)
        return null;

      // For example, at 480 dpi the ratio is 2.0, so a 100×50 bitmap becomes 200×100; at 160 dpi
      // the ratio is about 0.667, so a width of 100 becomes (int)(66.67 + 0.5) = 67.
      int targetDensity = QQSecureApplication.getContext().getResources().getDisplayMetrics().densityDpi;
      int sourceDensity = 240;

      // source images are made for 240 dpi; scale them to the device density
      if (targetDensity != sourceDensity) {
        float ratio = targetDensity / 240.0f;
        Bitmap scaled = Bitmap.createScaledBitmap(b, (int)(b.getWidth() * ratio + 0.5f), (int)(ratio * b.getHeight() + 0.5f), true);
        // The unscaled bitmap is recycled at once, since only the scaled copy is used from here
        // on.
        b.recycle();
        b = scaled;

        b.setDensity(targetDensity);
      }

      d = new BitmapDrawable(b);

      d.setTargetDensity(QQSecureApplication.getContext().getResources().getDisplayMetrics());
      return d;
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      // On any caught failure the method returns d, which is still null unless the failure
      // happened after the drawable was built.
      System.gc();
      e.printStackTrace();
    }
    finally {
      if (is != null)
        try {
          bis.close();
          is.close();
        }
        catch (IOException e) {
        }
    }
    return d;
  }

  private Drawable downloadIcon(IconTask task) {
    InputStream is = null;
    BufferedInputStream bis = null;
    BitmapDrawable d = null;
    URL url;
    try {
      url = new URL(task.getUrl());
      URLConnection urlC = url.openConnection();
      // Applies the same 240 dpi scaling as decodeLocalFile, reading from the network stream
      // instead of a file.
      urlC.connect();
      is = urlC.getInputStream();
      bis = new BufferedInputStream(is, 8192);
      Bitmap b = BitmapUtil.decodeStream(bis);
      if (b == null)
        return null;

      int targetDensity = QQSecureApplication.getContext().getResources().getDisplayMetrics().densityDpi;
      int sourceDensity = 240;

      // source images are made for 240 dpi; scale them to the device density
      if (targetDensity != sourceDensity) {
        float ratio = targetDensity / 240.0f;
        Bitmap scaled = Bitmap.createScaledBitmap(b, (int)(b.getWidth() * ratio + 0.5f), (int)(ratio * b.getHeight() + 0.5f), true);
        b.recycle();
        b = scaled;

        b.setDensity(targetDensity);
      }

      d = new BitmapDrawable(b);

      d.setTargetDensity(QQSecureApplication.getContext().getResources().getDisplayMetrics());
      return d;
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      System.gc();
      e.printStackTrace();
    }
    finally {
      // The buffered stream and the raw stream are each closed only if they were opened, and an
      // error while closing is ignored.
      try {
        if (bis != null) {
          bis.close();
        }
        if (is != null)
          is.close();
      }
      catch (IOException e) {
      }
    }
    return d;
  }
}
