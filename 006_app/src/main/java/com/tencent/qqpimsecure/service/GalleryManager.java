/*
 * Loads images for icon requests on background workers and caches decoded bitmaps in memory,
 * through soft references, and on disk, in one directory per request type. enqueue adds a task to
 * the pending list and starts a LoadTask, with at most three running at once. Each LoadTask takes
 * tasks newest first through pollTask and passes them to handleTask. For each request,
 * loadDrawable tries the memory cache, then a disk file that is not older than the type's cache
 * stamp, then the request's source, and saves what it gets to disk. The listener is then called
 * through the handler. roundCorners makes a copy of a drawable with rounded corners.
 */
package com.tencent.qqpimsecure.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.dao.DaoFactory;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.server.base.QQSecureApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.resources.AppInfo2;
import app.resources.BackgroundWorker;
import app.resources.BitmapUtil;
import app.resources.CachePaths;
import app.resources.DensityUtil;
import app.resources.ImageSaver;
import app.resources.LooperHandler;
import app.resources.ManagerRegistry;
import app.resources.PackageService;
import app.resources.ProcessEventHandler;
import pelmelix.common.internal.utils.FileNameUtils;

public class GalleryManager {
    /** Folder of native libraries inside a plugin archive, extracted to p_lib. */
    public static final String LIB_PREFIX = "lib/";
	/**
	 * 86,400,000 ms; the refresh period for type 2 images.
	 */
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	/**
	 * 604,800,000 ms; the refresh period for type 0 icons.
	 */
	public static final long ONE_WEEK_MILLIS = ONE_DAY_MILLIS * 7;

	/**
	 * Memory cache keyed by request key and guarded by its own monitor. The garbage collector can
	 * clear a soft reference, so every read checks get() for null.
	 */
	private final HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Tasks waiting for a worker, guarded by the list's own monitor.
	 */
	private final ArrayList<IconTask> pendingTasks = new ArrayList<IconTask>();
	/**
	 * Running LoadTask workers; only the keys matter, and their count is what caps concurrency at
	 * three.
	 */
	private final ConcurrentHashMap<Runnable, Integer> activeWorkers = new ConcurrentHashMap<Runnable, Integer>();
	/**
	 * Serialises directory creation and cache-stamp updates in ensureCacheDirectory.
	 */
	private Object dirLock = new Object();

	/**
	 * Listener callbacks are posted here, so they run on the handler's looper instead of the
	 * worker thread.
	 */
	private final Handler mHandler = new LooperHandler();
	private CacheTimeDao cacheTimeDao = DaoFactory.getCompatDao();

	public void prepare() {
	}

	/**
	 * Runs on a worker thread. Every task that gets past the null checks must be an ImageRequest,
	 * because it is cast without a check.
	 */
	public void handleTask(IconTask currTask) {
		if (currTask == null || currTask.getKey() == null)
			return;

		final ImageRequest imageRequest = (ImageRequest) currTask;

		ensureCacheDirectory(imageRequest);

		Drawable drawable = loadDrawable(imageRequest);

		// The listener runs only when a drawable was obtained; a failed load produces no callback.
		if (drawable != null) {// 设置图片
			imageRequest.setDrawable(drawable);
			mHandler.post(new Runnable() {
				public void run() {
					if (imageRequest.getListener() != null) {
						imageRequest.getListener().onLoaded(imageRequest);
					}
				}
			});
		}
	}

	/**
	 * Returns false when an equal task is already pending. startWorker may still decline, but
	 * running workers keep polling until the list is empty, so the added task is picked up anyway.
	 */
	public boolean enqueue(IconTask task) {
		synchronized (pendingTasks) {
			if (!pendingTasks.contains(task)) {
				pendingTasks.add(task);
				startWorker();
				return true;
			}
		}
		return false;
	}

	protected void startWorker() {
		if (activeWorkers.size() < 3) {
			Runnable worker = new LoadTask();
			activeWorkers.put(worker, 1);
			((BackgroundWorker) ServiceCache
					.getBaseService(4)).execute(worker, null);
		}
	}

	// 轮询抢占任务资源
	private IconTask pollTask() {
		synchronized (pendingTasks) {
			int n = pendingTasks.size();
			if (n > 0) {
				// Removing from the end serves the most recently enqueued task first.
				return pendingTasks.remove(n - 1);
			}
		}
		return null;
	}

	/**
	 * For types 0 and 2, once the stored stamp is older than the refresh period, the directory is
	 * made if missing and the stamp is set to now. loadDrawable skips files modified before the
	 * stamp, so a new stamp makes every older file for that type stale. For example, an icon file
	 * written yesterday is older than a stamp set today, so it is fetched again.
	 */
	private void ensureCacheDirectory(ImageRequest request) {
		switch (request.getType()) {
		case 0: {
			long cacheMillis = 0;
			long now = System.currentTimeMillis();
			cacheMillis = cacheTimeDao.getIconCacheTime();
			boolean cacheExpired = (now - cacheMillis > ONE_WEEK_MILLIS);// 每周缓存更新
			if (cacheExpired) {
				synchronized (dirLock) {
					File f = new File(CachePaths.DRAWABLE_CACHE_DIR);
					if (!f.exists())
						f.mkdir();
					cacheTimeDao.setIconCacheTime(System.currentTimeMillis());
				}
			}
			break;
		}
		case 2: {
			long cacheMillis = 0;
			long now = System.currentTimeMillis();
			cacheMillis = cacheTimeDao.getImageCacheTime();

			boolean cacheExpired;
			cacheExpired = (now - cacheMillis > ONE_DAY_MILLIS);// 每天缓存更新
			if (cacheExpired) {
				synchronized (dirLock) {
					File f = new File(CachePaths.AD_IMAGE_CACHE_DIR);
					if (!f.exists())
						f.mkdir();
					cacheTimeDao.setImageCacheTime(System.currentTimeMillis());
				}
			}
			break;
		}
		}
	}

	/**
	 * Type 2, 3 and 4 requests use their own directories; all other types, 0 included, use the
	 * drawable cache directory. The trailing separator lets callers append a file name directly.
	 */
	public String getCachePath(ImageRequest request) {
		String dir;
		switch (request.getType()) {
		case 2: {
			dir = CachePaths.AD_IMAGE_CACHE_DIR + File.separator;
			break;
		}
		case 3: {
			dir = CachePaths.CE_IMAGE_CACHE_DIR + File.separator;
			break;
		}

		case 4: {
			dir = CachePaths.COMMON_TOOLS_LOGO_DIR + File.separator;
			break;
		}

		default:
			dir = CachePaths.DRAWABLE_CACHE_DIR + File.separator;
			break;
		}

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * Cache entries stay in the map after their bitmaps are recycled; loadDrawable checks
	 * isRecycled before it reuses one.
	 */
	protected void releaseMemory() {
		recycleBitmaps();
		System.gc();
	}

	/**
	 * Any exception from clearPending is swallowed.
	 */
	public void clearPendingSafely() {
		try {
			clearPending();
		} catch (Exception e) {
		}
	}

	public void clearPending() {
		synchronized (pendingTasks) {
			pendingTasks.clear();
		}
	}

	// Recycles every bitmap still held by the memory cache.
	private void recycleBitmaps() {
		synchronized (bitmapCache) {
			for (SoftReference<Bitmap> sb : bitmapCache.values()) {
				if (sb != null) {
					Bitmap b = sb.get();
					if (b != null) {
						if (!b.isRecycled()) {
							b.recycle();
						}
					}
				}
			}
		}
	}

	/**
	 * Looks only in memory and never reads the disk. Returns null on a miss or when the soft
	 * reference has been cleared.
	 */
	public Drawable getCachedDrawable(ImageRequest request) {

		SoftReference<Bitmap> sb = null;

		synchronized (bitmapCache) {
			sb = bitmapCache.get(request.getKey());
		}

		if (sb != null && sb.get() != null) {
			return new BitmapDrawable(sb.get());
		}
		return null;
	}

	/**
	 * Falls back to the same disk file that loadDrawable writes. It does no staleness check, does
	 * not fill the memory cache and does not fetch from the source.
	 */
	public Drawable getDrawable(ImageRequest request) {

		SoftReference<Bitmap> sb = null;

		synchronized (bitmapCache) {
			sb = bitmapCache.get(request.getKey());
		}

		if (sb != null && sb.get() != null) {
			return new BitmapDrawable(sb.get());
		}

		String path = getCachePath(request) + FileNameUtils.toFileName(DensityUtil.toCacheKey(request.getKey())) + ".png.temp";
		Drawable ret = ImageSaver.loadBitmapDrawable(path);
		return ret;
	}

	private Drawable loadDrawable(ImageRequest request) {
		Drawable ret = null;
		// The same path is used both to read the cached file and to save a freshly fetched
		// drawable.
		String path = getCachePath(request) + FileNameUtils.toFileName(DensityUtil.toCacheKey(request.getKey())) + ".png.temp";
		// 先选择memory cache
		boolean loadCache = true;
		// When caching is off, memory and disk are both skipped and the drawable is fetched, but
		// the result is still saved to disk below.
		if (!request.isNoCache()) {
			SoftReference<Bitmap> sb = null;

			synchronized (bitmapCache) {
				sb = bitmapCache.get(request.getKey());
			}
			ret = null;
			Bitmap b = (sb != null ? sb.get(): null);
			if (sb != null && b != null && !b.isRecycled()) {
				ret = new BitmapDrawable(sb.get());
			} else {
				if (request.getType() == 2
						|| request.getType() == 0) {
					long cacheMillis = (request.getType() == 2 ? cacheTimeDao.getImageCacheTime()
							: cacheTimeDao.getIconCacheTime());
					File cacheFile = new File(path);
					// A file modified before the type's cache stamp is stale and is not read.
					// Files for types other than 0 and 2 never go stale here.
					if (cacheFile.exists()
							&& cacheFile.lastModified() < cacheMillis) {
						loadCache = false;
					}
				}

				if (loadCache) {
					ret = ImageSaver.loadBitmapDrawable(path);
					// A drawable read from disk is put back into the memory cache.
					if (ret != null) {
						synchronized (bitmapCache) {
							bitmapCache.put(request.getKey(),
									new SoftReference<Bitmap>(
											((BitmapDrawable) ret).getBitmap()));
						}
					}
				}
			}
		}

		// Reached on a cache-off request, a miss, a stale file or a failed disk read. Whatever the
		// fetch returns, null included, is handed to ImageSaver.save.
		if (ret == null) {
			ret = fetchDrawable(request);
			ImageSaver.save(ret, path);
			new File(path);
		}
		return ret;
	}

	private Drawable fetchDrawable(ImageRequest request) {
		Drawable ret = null;
		// Source 0 is a URL and source 3 a file path. Sources 1 and 2 use the url field as a
		// package name. Any other source gives null.
		switch (request.getSourceType()) {
		case 0: {
			ret = loadFromNetwork(request);
			break;
		}
		case 1: {
			ret = loadFromRemoteService(request.getUrl());
			break;
		}
		case 2: {
			ret = loadFromLocalService(request.getUrl());
			break;
		}
		case 3: {
			ret = loadFromFile(request);
			break;
		}
		}
		return ret;
	}

	/**
	 * The PackageService is looked up from ManagerRegistry only on first use.
	 */
	private void ensureIconService() {
		if (remoteIconService == null) {
			remoteIconService = (PackageService) ManagerRegistry
					.getManager(PackageService.class);
		}
	}

	private PackageService remoteIconService;

	private Drawable loadFromRemoteService(String packageName) {
		ensureIconService();
		Drawable ret = null;
		try {
			// Any exception here, including a null AppInfo2, makes the method return null.
			AppInfo2 ai = remoteIconService.getAppInfo(packageName, 4);
			ret = ai.getIcon();
		} catch (Exception e) {
		}
		return ret;
	}

	private Drawable loadFromLocalService(String packageName) {
		ProcessEventHandler service = (ProcessEventHandler) ServiceCache.getBaseService(12);
		AppInfo2 ai = service.getAppInfo(packageName, 4);
		Drawable ret = null;
		if (ai != null)
			ret = ai.getIcon();
		return ret;
	}

	private Drawable loadFromFile(ImageRequest request) {
		InputStream is = null;
		BufferedInputStream bis = null;
		BitmapDrawable result = null;
		try {
			is = new FileInputStream(request.getUrl());
			bis = new BufferedInputStream(is, 8192);
			// The decoded bitmap is scaled from 320 dpi to the device density.
			Bitmap orgBitmap = BitmapUtil.decodeStream(bis);
			if (orgBitmap != null) {
				int bd = QQSecureApplication.getContext().getResources()
						.getDisplayMetrics().densityDpi;
				// scale from 320 dpi to the device density
				if (bd != 320) {
					// Adding 0.5 before truncating rounds each side. At 480 dpi the scale is 1.5,
					// so 100x60 becomes 150x90; at 240 dpi it is 0.75, so 100x60 becomes 75x45.
					float scale = bd / 320.0f;
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(orgBitmap,
							(int) (orgBitmap.getWidth() * scale + 0.5f),
							(int) (orgBitmap.getHeight() * scale + 0.5f), true);
					// The original is recycled once the scaled copy exists. setDensity marks the
					// copy at device density, so the drawable does not scale it again.
					orgBitmap.recycle();
					orgBitmap = scaledBitmap;
					orgBitmap.setDensity(bd);
				}
				result = new BitmapDrawable(orgBitmap);
				result.setTargetDensity(QQSecureApplication.getContext()
						.getResources().getDisplayMetrics());
			}
			// The memory cache keeps the scaled bitmap under the request key.
			synchronized (bitmapCache) {
				bitmapCache.put(request.getKey(),
						new SoftReference<Bitmap>(orgBitmap));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					bis.close();
				if (bis != null)
					is.close();
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Decodes and scales like loadFromFile, but reads from a URL connection. Any Throwable yields
	 * null; an OutOfMemoryError also requests a garbage collection.
	 */
	private Drawable loadFromNetwork(ImageRequest request) {
		InputStream is = null;
		BufferedInputStream bis = null;
		BitmapDrawable result = null;
		try {
			URL url = new URL(request.getUrl());
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			bis = new BufferedInputStream(is, 8192);

			Bitmap orgBitmap2 = BitmapUtil.decodeStream(bis);
			if (orgBitmap2 != null) {
				int bd = QQSecureApplication.getContext().getResources()
						.getDisplayMetrics().densityDpi;

				if (bd != 320) {
					float scale = bd / 320.0f;
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(orgBitmap2,
							(int) (orgBitmap2.getWidth() * scale + 0.5f),
							(int) (orgBitmap2.getHeight() * scale + 0.5f), true);
					orgBitmap2.recycle();
					orgBitmap2 = scaledBitmap;
					orgBitmap2.setDensity(bd);
				}

				result = new BitmapDrawable(orgBitmap2);

				result.setTargetDensity(QQSecureApplication.getContext()
						.getResources().getDisplayMetrics());
			}
			synchronized (bitmapCache) {
				bitmapCache.put(request.getKey(), new SoftReference(
						orgBitmap2));
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Throwable t) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException ex) {
			}
		}
		return result;
	}

	@Deprecated
	public Drawable roundCornersDefault(Drawable drawable) {
		// Rounds with a fixed radius of 10 pixels.
		return roundCorners(drawable, 10.0f);
	}

	/**
	 * A negative radius, null or a non-bitmap drawable is returned unchanged. Otherwise an opaque
	 * rounded rectangle is drawn on a transparent canvas as a mask, and the source is drawn over
	 * it with SRC_IN. Only pixels inside the rounded shape keep the source colours, and the
	 * corners stay transparent; the grey colour only supplies the mask's alpha.
	 */
	public Drawable roundCorners(Drawable img, float rate) {
		if (rate < 0)
			return img;
		if (img == null || !(img instanceof BitmapDrawable))
			return img;
		Bitmap pic = ((BitmapDrawable) img).getBitmap();
		if (pic != null) {
			int h = pic.getHeight();
			int w = pic.getWidth();
			Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			if (output != null) {
				Canvas canvas = new Canvas(output);

				final int color = 0xff424242;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, pic.getWidth(),
						pic.getHeight());
				final RectF rectF = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(color);

				canvas.drawRoundRect(rectF, rate, rate, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				try {
					// If this draw fails, the returned output holds only the grey mask.
					canvas.drawBitmap(pic, rect, rect, paint);
				} catch (Exception e) {
					// Ignore it.
				}

				img = new BitmapDrawable(output);
				synchronized (bitmapCache) {
					// Keyed by the output's hash code, which lets releaseMemory recycle the bitmap
					// with the others.
					bitmapCache.put(output.hashCode() + "", new SoftReference<Bitmap>(output));
				}
			}
		}
		return img;
	}

	private class LoadTask implements Runnable {
		public void run() {
			// Drains the pending list until it is empty.
			while (true) {
				IconTask task = pollTask();
				if (task == null)
					break;
				handleTask(task);
			}

			// Deregistering frees a slot so that startWorker can launch a new worker.
			activeWorkers.remove(this);// release the thread.

		}
	}
}
