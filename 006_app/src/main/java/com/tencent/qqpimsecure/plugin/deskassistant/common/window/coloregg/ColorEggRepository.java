/*
 * Keeps colour-egg records in a shared ScanDetailPage store and makes sure their image frames are
 * on disk before handing them out. Festival records use four frames and performance records use
 * two. Saving a record posts a message to a handler on the main looper, which enqueues a download
 * for each frame missing from the cache directory. Each download callback writes the image and
 * checks again whether every frame is present; once they all are and status is 2, status becomes
 * doneState and the record is saved again. Getters return a record only when it is unexpired,
 * AssetInstaller is ready and every frame decodes; a missing frame instead posts another download
 * pass.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.CachePaths;
import app.resources.FrameNames;
import app.resources.ImageSaver;
import app.resources.LooperHandler;
import app.resources.StatReporter;
import app.resources.PluginContextHolder;
import app.resources.SoftwareItem;
import app.resources.SoftwareItemLite;

import pelmelix.common.internal.utils.AssetInstaller;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;

public class ColorEggRepository {
    /**
     * Message code for festival records; DownloadHandler matches it with the literal case 0, so
     * the two must stay in step.
     */
    private final int eggMessageCode = 0;
    /**
     * Message code for performance records, matched by the literal case 1 in DownloadHandler.
     */
    private final int performanceMessageCode = 1;
    /**
     * Passed to StatReporter whenever a festival or performance record reaches doneState in a
     * download pass.
     */
    public PluginContext2 service;
    /**
     * Bound to the application's main looper, so every download pass runs on that thread, after
     * the call that posted it.
     */
    private Handler mHandler;
    private ScanDetailPage cache;
    /**
     * Created lazily by the first download pass. Both download passes run only from
     * DownloadHandler.
     */
    private IconCache2 downloader;
    /**
     * Once status holds this value, the status == 2 checks fail, so a finished record is not
     * marked again or reported twice.
     */
    public final int doneState = 807;
    private static ColorEggRepository instance;

    /**
     * Needs the PluginBase application context to exist already, because the handler takes its
     * main looper here.
     */
    private ColorEggRepository() {
        mHandler = new DownloadHandler(PluginBase.getApplicationContext().getMainLooper());
        service = PluginContextHolder.getInstance().getLogger();
        cache = ScanDetailPage.getInstance();
    }

    /**
     * Synchronized so concurrent first calls still build one instance, which owns the single
     * handler and store reference.
     */
    public static synchronized ColorEggRepository getInstance() {
        if (instance == null) {
            instance = new ColorEggRepository();
        }
        return instance;
    }

    /**
     * Stores the record first, then queues a download pass for its four frames without waiting for
     * it.
     */
    public synchronized void cacheFestivalEgg(SoftwareItemLite item) {
        cache.saveFestivalEgg(item);
        Message message = new Message();
        message.what = eggMessageCode;
        message.obj = item;
        mHandler.sendMessage(message);
    }

    /**
     * Returns the stored record with all four drawables attached, or null if it is unknown,
     * expired, assets are not ready or a frame is not yet on disk.
     */
    public synchronized SoftwareItemLite getFestivalEgg(int description) {
        SoftwareItemLite item = cache.getFestivalEgg(description);
        if (item == null) {
            return null;
        }

        // fileSize is compared with the current time in milliseconds, so it acts as the expiry
        // instant. An expired record is deleted from the store, not just skipped.
        long timeout = item.fileSize;
        if (timeout < System.currentTimeMillis()) {
            cache.removeFestivalEgg(Integer.valueOf(item.description));
            return null;
        }

        // Not being ready returns null but keeps the record, so a later call can still succeed.
        if (AssetInstaller.isReady() == false) {
            return null;
        }
        long storagePath = System.currentTimeMillis();
        if (item.fileSize < storagePath) {
            return null;
        }

        List<String> urlKeyWords = FrameNames.buildFourFrameNames(item.iconUrl);
        if (urlKeyWords == null) {
            return null;
        }

        // A frame is decoded only when its field is still empty, so repeat calls reuse earlier
        // drawables. For example, if icon and banner decode but the badge file is missing, both
        // stay attached to the item, a download pass is posted and null is returned.
        if (item.icon == null) {
            Drawable drawable = decodeCachedDrawable(urlKeyWords.get(0));
            if (drawable == null) {
                Message message = new Message();
                message.what = eggMessageCode;
                message.obj = item;
                mHandler.sendMessage(message);
                return null;
            }
            item.icon = drawable;
        }

        if (item.banner == null) {
            Drawable drawable = decodeCachedDrawable(urlKeyWords.get(1));
            if (drawable == null) {
                Message message = new Message();
                message.what = eggMessageCode;
                message.obj = item;
                mHandler.sendMessage(message);
                return null;
            }
            item.banner = drawable;
        }

        if (item.badge == null) {
            Drawable drawable = decodeCachedDrawable(urlKeyWords.get(2));
            if (drawable == null) {
                Message message = new Message();
                message.what = eggMessageCode;
                message.obj = item;
                mHandler.sendMessage(message);
                return null;
            }
            item.badge = drawable;
        }

        if (item.thumbnail == null) {
            Drawable drawable = decodeCachedDrawable(urlKeyWords.get(3));
            if (drawable == null) {
                Message message = new Message();
                message.what = eggMessageCode;
                message.obj = item;
                mHandler.sendMessage(message);
                return null;
            }
            item.thumbnail = drawable;
        }
        return item;
    }

    /**
     * Stores the record, then queues a download pass for its two frames.
     */
    public synchronized void cachePerformanceEgg(SoftwareItem item) {
        cache.savePerformanceEgg(item);
        Message message = new Message();
        message.what = performanceMessageCode;
        message.obj = item;
        mHandler.sendMessage(message);
    }

    /**
     * Unlike the festival getter, an expired record is left in the store, and both frames are
     * decoded again on every call.
     */
    public synchronized SoftwareItem getPerformanceEgg(String path) {
        SoftwareItem item = cache.getPerformanceEgg(path);
        if (item == null) {
            return null;
        }

        if (AssetInstaller.isReady() == false) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        if (item.fileSize < currentTime) {
            return null;
        }

        List<String> urlKeyWords = FrameNames.buildTwoFrameNames(item.iconUrl);
        if (urlKeyWords == null) {
            return null;
        }

        String iconUrl = urlKeyWords.get(0);
        Drawable icon = decodeCachedDrawable(iconUrl);

        String bannerUrl = urlKeyWords.get(1);
        Drawable banner = decodeCachedDrawable(bannerUrl);

        // Neither drawable is attached unless both decoded, and a missing one queues a fresh
        // download pass.
        if (icon == null || banner == null) {
            Message message = new Message();
            message.what = performanceMessageCode;
            message.obj = item;
            mHandler.sendMessage(message);
            return null;
        }

        item.icon = icon;
        item.banner = banner;
        return item;
    }

    /** The first performance egg that is ready to show (not expired, frames on disk), or null. */
    public synchronized SoftwareItem getPendingItem() {
        // Entries that are not ready come back as null from getAllPerformanceEggs, so the loop
        // skips them. Calling this can post download passes as a side effect.
        List<SoftwareItem> eggs = getAllPerformanceEggs();
        if (eggs != null) {
            for (SoftwareItem egg : eggs) {
                if (egg != null) {
                    return egg;
                }
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when there are no keys. Otherwise the list has one
     * slot per key, in key order, and the slot is null where getPerformanceEgg refused.
     */
    public synchronized List<SoftwareItem> getAllPerformanceEggs() {
        List<String> list = cache.getPerformanceEggKeys();
        List<SoftwareItem> result = null;
        if (list != null && list.size() != 0) {
            result = new ArrayList<SoftwareItem>();
            for (String item : list) {
                SoftwareItem egg = getPerformanceEgg(item);
                result.add(egg);
            }
        }
        return result;
    }

    /**
     * Runs on the handler thread. mkdir creates only the last directory level, so the parent of
     * the cache directory must already exist.
     */
    private void downloadFestivalImages(final SoftwareItemLite item2) {
        File file = new File(CachePaths.CE_IMAGE_CACHE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }

        if (downloader == null) {
            downloader = new IconCache2();
        }

        List<String> urlKeyWords = FrameNames.buildFourFrameNames(item2.iconUrl);
        if (urlKeyWords == null) {
            return;
        }

        // All four checks run even after a miss, so one pass queues every missing frame.
        String url1 = urlKeyWords.get(0);
        boolean cached1 = ensureFestivalImageCached(urlKeyWords, url1, item2);

        String url2 = urlKeyWords.get(1);
        boolean cached2 = ensureFestivalImageCached(urlKeyWords, url2, item2);

        String url3 = urlKeyWords.get(2);
        boolean cached3 = ensureFestivalImageCached(urlKeyWords, url3, item2);

        String url4 = urlKeyWords.get(3);
        boolean cached4 = ensureFestivalImageCached(urlKeyWords, url4, item2);
        // This branch applies only when all four files already existed at the start of the pass.
        // Otherwise markFestivalReady finishes from a download callback. Saving again posts
        // another pass, which then finds status at doneState and stops.
        if (cached1 && cached2 && cached3 && cached4 && item2.status == 2) {
            StatReporter.sendWithType(service, 28368, 4);
            item2.status = doneState;
            ColorEggRepository.getInstance().cacheFestivalEgg(item2);
        }
    }

    /**
     * Called after each downloaded frame; returns early until all four cache files exist. The
     * status check makes later callbacks return once one of them has set doneState.
     */
    private void markFestivalReady(List<String> urlKeyWords, SoftwareItemLite item) {
        if (item.status != 2) {
            return;
        }

        // The paths use the same formula as decodeCachedDrawable, so a frame written here is one
        // the getters can read. For example, a hash of 3556653 gives the name 3556653.png.temp.
        String url1 = urlKeyWords.get(0);
        final String path2 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url1.hashCode() + ".png.temp";

        String url2 = urlKeyWords.get(1);
        final String path3 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url2.hashCode() + ".png.temp";

        String url3 = urlKeyWords.get(2);
        final String path4 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url3.hashCode() + ".png.temp";

        String url4 = urlKeyWords.get(3);
        final String path5 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url4.hashCode() + ".png.temp";

        File file1 = new File(path2);
        if (file1 == null || !file1.exists()) {
            return;
        }

        File file2 = new File(path3);
        if (file2 == null || !file2.exists()) {
            return;
        }
        File file3 = new File(path4);
        if (file3 == null || !file3.exists()) {
            return;
        }
        File file4 = new File(path5);
        if (file4 == null || !file4.exists()) {
            return;
        }
        StatReporter.sendWithType(service, 28368, 4);
        item.status = doneState;
        ColorEggRepository.getInstance().cacheFestivalEgg(item);
    }

    /**
     * Returns true only when the frame file already exists. Otherwise it queues a download keyed
     * and addressed by the frame URL and returns false, even if that download later succeeds.
     */
    private boolean ensureFestivalImageCached(final List<String> urlKeyWords,
                                              final String url1, final SoftwareItemLite item) {
        final String path2 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url1.hashCode() + ".png.temp";
        File file = new File(path2);
        if (file != null && file.exists()) {
            return true;
        }
        try {
            ImageRequest request = new ImageRequest();
            request.setMode(0);
            request.setKey(url1);
            request.setUrl(url1);
            request.setPriority(3);
            request.setCallback(new ImageCallbacks.ImageBridgeCallback() {
                @Override
                public void onImageLoaded(IconTask icontask) {
                    ImageRequest request = (ImageRequest) icontask;
                    File file = new File(path2);
                    if (file == null || !file.exists()) {
                        // Writes only if the file is still absent, so a frame saved by another
                        // request for the same path is not overwritten.
                        ImageSaver.save(request.getDrawable(), path2);
                    }
                    markFestivalReady(urlKeyWords, item);
                }
            });
            downloader.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Two-frame counterpart of markFestivalReady. Unlike the other completion paths, it sends no
     * StatReporter event before setting doneState.
     */
    private void markPerformanceReady(List<String> urlKeyWords, SoftwareItem item) {
        if (item.status != 2) {
            return;
        }

        String url1 = urlKeyWords.get(0);
        final String path2 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url1.hashCode() + ".png.temp";

        String url2 = urlKeyWords.get(1);
        final String path3 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url2.hashCode() + ".png.temp";
        File file1 = new File(path2);
        if (file1 == null || !file1.exists()) {
            return;
        }
        File file2 = new File(path3);
        if (file2 == null || !file2.exists()) {
            return;
        }

        item.status = doneState;
        ColorEggRepository.getInstance().cachePerformanceEgg(item);
    }

    /**
     * Same behaviour as ensureFestivalImageCached, but the callback completes a performance
     * record.
     */
    private boolean ensurePerformanceImageCached(final List<String> urlKeyWords, final String url, final SoftwareItem item) {
        final String path2 = CachePaths.CE_IMAGE_CACHE_DIR
                + File.separator
                + url.hashCode() + ".png.temp";
        File file = new File(path2);
        if (file != null && file.exists()) {
            return true;
        }
        try {
            ImageRequest request = new ImageRequest();
            request.setMode(0);
            request.setKey(url);
            request.setUrl(url);
            request.setPriority(3);
            request.setCallback(new ImageCallbacks.ImageBridgeCallback() {
                @Override
                public void onImageLoaded(IconTask icontask) {
                    ImageRequest request = (ImageRequest) icontask;
                    File file = new File(path2);
                    if (file == null || !file.exists()) {
                        ImageSaver.save(request.getDrawable(), path2);
                    }
                    markPerformanceReady(urlKeyWords, item);
                }
            });
            downloader.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Performance counterpart of downloadFestivalImages, covering two frames.
     */
    private void downloadPerformanceImages(final SoftwareItem item) {
        File file = new File(CachePaths.CE_IMAGE_CACHE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }

        if (downloader == null) {
            downloader = new IconCache2();
        }

        List<String> urlKeyWords = FrameNames.buildTwoFrameNames(item.iconUrl);
        if (urlKeyWords == null) {
            return;
        }

        String url1 = urlKeyWords.get(0);
        boolean cached1 = ensurePerformanceImageCached(urlKeyWords, url1, item);

        String url2 = urlKeyWords.get(1);
        boolean cached2 = ensurePerformanceImageCached(urlKeyWords, url2, item);
        // Taken only when both files were already present. Otherwise completion comes from
        // markPerformanceReady in a download callback.
        if (cached1 && cached2 && item.status == 2) {
            StatReporter.sendWithType(service, 28368, 4);
            item.status = doneState;
            ColorEggRepository.getInstance().cachePerformanceEgg(item);
        }
    }

    /**
     * Returns null when the cached file is missing or cannot be decoded; callers read that as
     * "frame not downloaded".
     */
    private Drawable decodeCachedDrawable(String url) {
        String path = CachePaths.CE_IMAGE_CACHE_DIR + File.separator +
                url.hashCode() + ".png.temp";
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inScaled = true;
        Bitmap bitmap1 = BitmapFactory.decodeFile(path, factoryOptions);
        BitmapDrawable drawable1 = null;
        if (bitmap1 != null) {
            drawable1 = new BitmapDrawable(bitmap1);
            // Setting the display's density makes the drawable report its size scaled for the
            // screen rather than for the bitmap's own density.
            drawable1.setTargetDensity(
                    PluginBase.getApplicationContext().getResources().getDisplayMetrics());
        }
        return drawable1;
    }

    /**
     * Removes only the stored record; cached image files stay in the cache directory.
     */
    public synchronized void removePerformanceEgg(String summary) {
        cache.removePerformanceEgg(summary);
    }

    /**
     * Clears the festival records in the store without touching downloaded frames.
     */
    public synchronized void clearFestivalEggs() {
        cache.clearFestivalEggs();
    }

    public synchronized void clearPerformanceEggs() {
        cache.clearPerformanceEggs();
    }

    /**
     * Each code must arrive with the matching object type: code 0 with a SoftwareItemLite and code
     * 1 with a SoftwareItem, or the cast fails. Other codes are ignored.
     */
    class DownloadHandler extends LooperHandler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SoftwareItemLite eggInCache = (SoftwareItemLite) msg.obj;
                    downloadFestivalImages(eggInCache);
                    break;
                case 1:
                    SoftwareItem item = (SoftwareItem) msg.obj;
                    downloadPerformanceImages(item);
                    break;
                default:
                    break;
            }
        }
    }
}
