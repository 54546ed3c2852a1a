/*
 * Keeps the sorted in-memory list of sky items and stores ordinary stars (subPriority 0) in a
 * provider table named "stars". On creation it loads that table on a background worker, dropping
 * expired stars and resolving cached images. Ad items (subPriority 1) come from an ad request that
 * a host event triggers, and they are synced into the list on the main looper. Images are
 * downloaded once into a cache directory keyed by URL hash, and getNextStar only hands out items
 * whose images are already on disk. Clicks and jumps report to the conch service or the ad
 * requester, depending on the item's kind.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AdIpcData;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import meri.pluginsdk.PluginCallbacks;
import meri.pluginsdk.PluginContext2;
import meri.service.ConchService;

import app.resources.AdRequester;
import app.resources.BackgroundWorker;
import app.resources.CachePaths;
import app.resources.DatabaseAccess;
import app.resources.DeskAssistantController;
import app.resources.DeskAssistantSettings;
import app.resources.ImageSaver;
import app.resources.LooperHandler;
import app.resources.MessageCodes;
import app.resources.PluginContextHolder;
import app.resources.PluginSingleton;
import app.resources.ProviderRegistry;
import app.resources.StatReporter;

/**
 * Singleton: the list, table wrapper and listeners all belong to the one instance until recycle
 * drops it.
 */
public class StarManager {

    private static StarManager instance;

    /**
     * Re-sorted after every addStar; reloadStars replaces the whole list object, so anything
     * holding the old list sees a stale copy.
     */
    private List<SkyItem> stars = new ArrayList<SkyItem>();
    private StarDb starDb;
    private DeskAssistantSettings taskManager;
    private PluginContext2 pluginManager;
    private Context mContext;
    private IconCache2 mImageLoaderService;
    /**
     * Ad id of the last ad passed to handleJump; syncAdStars won't re-add an ad with this id.
     */
    private String clickedAdId = "";
    /**
     * Last id handed out by addStar. It is held only in memory, so it starts at 0 in each new
     * instance and the first id is plain currentTimeMillis.
     */
    private long lastStarId;

    private StarManager() {
        // Field initializers for handler and eventListener run before this constructor body, so
        // init can already register eventListener.
        init();
    }

    /**
     * Lazily builds the instance with double-checked locking; after recycle it builds a fresh
     * manager that runs init again.
     */
    public static StarManager getInstance() {
        if (instance == null) {
            synchronized (StarManager.class) {
                if (instance == null) {
                    instance = new StarManager();
                }
            }
        }
        return instance;
    }

    private void init() {
        pluginManager = PluginContextHolder.getInstance().getLogger();
        mContext = PluginContextHolder.getInstance().getHost();
        if (mImageLoaderService == null) {
            mImageLoaderService = new IconCache2();
        }
        taskManager = DeskAssistantSettings.getInstance();
        starDb = new StarDb();
        ((MessageCodes) pluginManager.getService(8)).registerListener(261, android.R.dimen.thumbnail_height, eventListener);
        ((BackgroundWorker) pluginManager.getService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                reloadStars();
            }
        }, "initStarManager");

        // cacheIcon writes downloaded images here, so the directory has to exist before the first
        // download completes.
        File cacheDir = new File(CachePaths.CE_IMAGE_CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Expired ordinary stars are deleted from both the table and the list. Every other item gets
     * its icon and dialog paths from cacheIcon, which queues downloads for files not yet on disk
     * and leaves the path null for now.
     */
    private void reloadStars() {
        stars = starDb.queryStars();
        Iterator<SkyItem> iterator = stars.iterator();
        while (iterator.hasNext()) {
            SkyItem star = iterator.next();
            // Uses a strict <, while getNextStar uses <=, so a star whose end time equals the
            // current time survives the reload but is dropped when it is next picked.
            if (star.subPriority == 0 && star.timestamp < System.currentTimeMillis()) {
                starDb.deleteStar(star);
                iterator.remove();
            } else {
                if (!TextUtils.isEmpty(star.tag)) {
                    star.imagePath = cacheIcon(star.tag, star.id);
                }
                if (!TextUtils.isEmpty(star.iconPath)) {
                    star.url = cacheIcon(star.iconPath, star.id);
                }
            }
        }
        Collections.sort(stars);
    }

    /**
     * An ordinary star whose task id (size) equals the last stored one is dropped as a duplicate.
     * Only ordinary stars update that stored id and only they are written to the table, so this
     * method keeps ad items in memory only.
     */
    public void addStar(final SkyItem star) {
        if (star.subPriority == 0) {
            if (star.size == taskManager.getStarTaskId()) {
                return;
            }
        }

        // A null result means a download was queued; getNextStar asks again later.
        if (!TextUtils.isEmpty(star.tag)) {
            star.imagePath = cacheIcon(star.tag, star.id);
        }
        if (!TextUtils.isEmpty(star.iconPath)) {
            star.url = cacheIcon(star.iconPath, star.id);
        }
        // The id is assigned after the icons are looked up, and is also the table's _id.
        // deleteStar and removeStar find the item by this value.
        // Items added in the same millisecond (the ads of one result) still get distinct ids.
        star.id = Math.max(System.currentTimeMillis(), lastStarId + 1);
        // For example, two ads added at clock 5000 with lastStarId 0 get 5000 and then max(5000,
        // 5001) = 5001; storing the id here is what makes the second one differ.
        lastStarId = star.id;

        if (star.subPriority == 0) {
            // Stored before the item is inserted, so a second add with the same task id returns
            // early above.
            taskManager.setStarTaskId(star.size);
        }
        stars.add(star);
        // Sorting after every add keeps getNextStar scanning in SkyItem's natural order.
        Collections.sort(stars);

        if (star.subPriority == 0) {
            starDb.insertStar(star);
        }
    }

    /**
     * Returns the first item, in list order, that is ready to show, or null when the list is empty
     * or nothing is ready yet.
     */
    public SkyItem getNextStar() {
        if (stars == null || stars.size() == 0) {
            return null;
        }
        boolean iconCaching;
        Iterator<SkyItem> iterator = stars.iterator();
        while (iterator.hasNext()) {
            SkyItem item = iterator.next();
            // 本地logo未缓存，先下载logo图片
            if (!TextUtils.isEmpty(item.tag) && TextUtils.isEmpty(item.imagePath)) {
                item.imagePath = cacheIcon(item.tag, item.id);
            }
            // 拉图弹窗未缓存，先下载拉图图片
            if (!TextUtils.isEmpty(item.iconPath) && TextUtils.isEmpty(item.url)) {
                item.url = cacheIcon(item.iconPath, item.id);
            }
            // 当前图片正在下载，不显示
            iconCaching = false;
            if (!TextUtils.isEmpty(item.tag) && TextUtils.isEmpty(item.imagePath)) {
                iconCaching = true;
            }
            if (!TextUtils.isEmpty(item.iconPath) && TextUtils.isEmpty(item.url)) {
                iconCaching = true;
            }
            if (iconCaching) {
                // Items still downloading are kept, and their expiry is checked only once their
                // images are on disk.
                continue;
            }
            // Only ordinary stars expire here; an ad item is returned as soon as its images are
            // ready.
            if (item.subPriority == 0 && item.timestamp <= System.currentTimeMillis()) {
                // 当前star已经过期
                starDb.deleteStar(item);
                iterator.remove();
            } else {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the cache path when the image is already on disk. Otherwise it queues a download and
     * returns null, and the callback later writes the image to that same path.
     */
    private String cacheIcon(final String iconUrl, final long starId) {
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        // The file name is the URL's String hash: a URL whose hashCode is -42 maps to
        // "-42.png.temp". Equal URLs always share one file.
        final String cachePath = CachePaths.CE_IMAGE_CACHE_DIR + File.separator + iconUrl.hashCode() + ".png.temp";
        File file = new File(cachePath);
        if (file != null && file.exists()) {
            return cachePath;
        }
        try {
            ImageRequest request = new ImageRequest();
            request.setMode(0);
            request.setKey(iconUrl);
            request.setUrl(iconUrl);
            request.setType(0);
            request.setCallback(new ImageCallbacks.ImageLoadCallback() {
                @Override
                public void onLoaded(IconTask iconTask) {
                    ImageRequest request = (ImageRequest) iconTask;
                    Drawable result = request.getDrawable();

                    // Checked again because getNextStar can queue several requests for the same
                    // URL before the first one is saved.
                    if (!new File(cachePath).exists()) {
                        ImageSaver.save(result, cachePath);
                    }
                }
            });
            mImageLoaderService.enqueue(request);
        } catch (Exception e) {
            // A failure while building or queuing the request is logged, and the caller gets null
            // just as for a pending download.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the default ads and forwards a non-empty list to handler. Null or empty results and
     * failures change nothing, so existing ad items stay as they are.
     */
    public void fetchAds() {
        AdRequester.getInstance().requestDefaultAds(new PluginCallbacks.ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle, Bundle data) {
                try {
                    ArrayList<AdIpcData> ads = data.getParcelableArrayList(String.valueOf(121001));
                    if (ads == null || ads.size() <= 0) {
                        return;
                    }
                    // Posting to the main-looper handler means syncAdStars changes the list on the
                    // main thread, whatever thread this callback runs on.
                    Message message = Message.obtain();
                    Bundle msg_data = new Bundle();
                    msg_data.putParcelableArrayList("ad_key", ads);
                    message.obj = msg_data;
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg, Bundle data) {
            }
        });
    }

    /**
     * A message with what 1 carries the Bundle built in fetchAds; other codes are ignored.
     */
    private LooperHandler handler = new LooperHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle msg_data = (Bundle) msg.obj;
                    ArrayList<AdIpcData> ads = msg_data.getParcelableArrayList("ad_key");
                    syncAdStars(ads);
                    break;
            }
        }
    };

    /**
     * Matches the ad items to the server list by ad id, which is kept in description. For example,
     * with ad items A and B and a server list of B and C, A is removed, B is kept and C is added
     * through addStar, unless C equals clickedAdId.
     */
    private void syncAdStars(ArrayList<AdIpcData> ads) {
        // An empty list removes every ad item. fetchAds returns before posting an empty list, so
        // it never reaches this branch.
        if (ads == null || ads.size() == 0) {
            if (stars != null && stars.size() > 0) {
                Iterator<SkyItem> iterator = stars.iterator();
                while (iterator.hasNext()) {
                    SkyItem item = iterator.next();
                    if (item.subPriority == 1) {
                        iterator.remove();
                    }
                }
            }
            return;
        }

        ArrayList<String> serverAdIds = new ArrayList<String>();
        for (AdIpcData ad : ads) {
            serverAdIds.add(ad.adId);
        }
        Iterator<SkyItem> iterator = stars.iterator();
        while (iterator.hasNext()) {
            SkyItem star = iterator.next();
            if (star.subPriority != 1) {
                continue;
            }
            // Removed from the list only; addStar never stored ad items in the table.
            if (!serverAdIds.contains(star.description)) {
                // 当前红包已经过期
                iterator.remove();
            }
        }

        // 添加新的红包
        List<String> adStarIds = new ArrayList<String>();
        // Ids are gathered after the removal pass, so they hold only ads the server still lists.
        for (SkyItem star : stars) {
            if (star.subPriority == 1) {
                adStarIds.add(star.description);
            }
        }
        for (AdIpcData ad : ads) {
            if (adStarIds.contains(ad.adId) || ad.adId.equals(clickedAdId)) {
                continue;
            }
            // Each new ad item gets priority 0 and the red_star string as its name. Its tag and
            // iconPath go to cacheIcon in addStar, so the ad's images start downloading as soon as
            // it is added.
            SkyItem star = new SkyItem();
            star.description = ad.adId;
            star.subPriority = 1;
            star.mName = PluginSingleton.getInstance().getString(R.string.red_star);
            star.priority = 0;

            star.packageName = ad.title;
            star.title = ad.subtitle;
            star.subtitle = ad.entWord;
            star.tag = ad.iconUrl;
            star.iconPath = ad.dialogUrl;
            addStar(star);
        }
    }

    /**
     * Removes every item with this id from the list, deletes its cached icon and dialog files, and
     * deletes its table row; an unknown id does nothing. Since files are keyed by URL hash,
     * another item using the same URL also loses its file and downloads it again on the next
     * getNextStar.
     */
    public void removeStar(long id) {
        Iterator<SkyItem> iterator = stars.iterator();
        while (iterator.hasNext()) {
            SkyItem item = iterator.next();
            if (item.id == id) {
                if (!TextUtils.isEmpty(item.imagePath)) {
                    File file = new File(item.imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (!TextUtils.isEmpty(item.url)) {
                    File file = new File(item.url);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                starDb.deleteStar(item);
                iterator.remove();
            }
        }
    }

    /**
     * Ordinary stars report conch result type 1, while ad items request that ad by id and log a
     * stat action. Items of any other kind do nothing.
     */
    public void onStarClicked(SkyItem item) {
        if (item.subPriority == 0) {
            reportStar(item, 1, 1);
        } else if (item.subPriority == 1) {
            ArrayList<String> adIds = new ArrayList<String>();
            adIds.add(item.description);
            AdRequester.getInstance().requestAdsWithKeys(adIds, null);
            StatReporter.reportAction(pluginManager, 262340, 4);
        }
    }

    /**
     * For an ordinary star, flag chooses the target; any other flag opens nothing, but the star is
     * still reported with type 3. For an ad item it records clickedAdId, so syncAdStars won't add
     * that ad again, and then sends the ad event.
     */
    public void handleJump(final SkyItem item) {
        if (item.subPriority == 0) {
            switch (item.flag) {
                case 0:
                    openLink(item);
                    break;
                case 1:
                    openView(item);
                    break;
                case 2:
                    launchApp(item);
                    break;
            }
            reportStar(item, 3, 1);
        } else if (item.subPriority == 1) {
            clickedAdId = item.description;
            AdRequester.getInstance().sendAdEvent(clickedAdId);
        }
    }

    private void openLink(SkyItem item) {
        if (!TextUtils.isEmpty(item.sourceName)) {
            DeskAssistantController.getInstance().pushText(item.sourceName);
        }
    }

    private void openView(SkyItem item) {
        if (!TextUtils.isEmpty(String.valueOf(item.kind))) {
            DeskAssistantController.getInstance().sendCommand(item.kind, 0, null, false);
        }
    }

    /**
     * The app starts only when the MD5 of its first signing certificate matches the stored pkgSign
     * (sourceUrl).
     */
    private void launchApp(SkyItem item) {
        if (checkSignature(item.label, item.sourceUrl)) {
            mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(item.label));
        }
    }

    /**
     * Sends the item's task id, task sequence number, command id and conch sequence number, stored
     * as size, createTime, count and status, together with the given type and action.
     */
    private void reportStar(SkyItem item, final int type, final int action) {
        ConchService service = (ConchService) pluginManager.getService(17);
        service.reportConchResult(item.size, item.createTime, item.count, item.status, type, action);
    }

    /**
     * Returns false when either argument is empty, the package isn't installed or MD5 is
     * unavailable. The comparison ignores colons, surrounding spaces and case, so "ab:cd" matches
     * "ABCD".
     */
    private boolean checkSignature(String pkg, String cs) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cs)) {
            return false;
        }
        String rightMd5 = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (pi != null) {
                Signature[] signs = pi.signatures;
                MessageDigest msgDigest = MessageDigest.getInstance("MD5");
                // Only the first signature is hashed; when there are none, nothing is fed to the
                // digest.
                if (signs != null && signs.length > 0) {
                    msgDigest.update(signs[0].toByteArray());
                }
                byte[] digest = msgDigest.digest();

                char[] b = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
                StringBuilder builder = new StringBuilder(2 * digest.length);
                // Each byte becomes two uppercase hex digits, high nibble first; the masks drop
                // the sign, so byte -1 (0xFF) gives "FF" and 0x3A gives "3A".
                for (int i = 0; i < digest.length; i++) {
                    builder.append(b[(digest[i] & 0xF0) >>> 4]);
                    builder.append(b[digest[i] & 0xF]);
                }
                rightMd5 = builder.toString();

                if (cs.replace(":", "").trim().equalsIgnoreCase(rightMd5.replace(":", "").trim())) {
                    return true;
                }
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * 回收资源
     */
    public void recycle() {
        ((MessageCodes) pluginManager.getService(8)).notifyListener(261, android.R.dimen.thumbnail_height, eventListener);
        // The next getInstance builds a new manager, which runs init again: it re-registers its
        // listener and reloads stars from the table.
        instance = null;
    }

    /**
     * Handles only the registered event id with a non-null bundle. When the bundle's integer id
     * list contains 121001, it fetches ads again, which then re-syncs the ad items.
     */
    private MessageCodes.ResultListener eventListener = new MessageCodes.ResultListener() {
        @Override
        public void onResult(int bzId, int eventId, Bundle data) {
            if (eventId == android.R.dimen.thumbnail_height && data != null) {
                ArrayList<Integer> cmdIds = data.getIntegerArrayList("oJvfFA");
                if (cmdIds == null || cmdIds.isEmpty()) {
                    return;
                }
                if (cmdIds.contains(121001)) {
                    fetchAds();
                }
            }
        }
    };

    /**
     * Reads and writes the "stars" table through the host's provider. Column names differ from
     * SkyItem field names, so readStar and toContentValues must keep the same column-to-field
     * pairs for an item to read back as it was written.
     */
    private class StarDb {

        private DatabaseAccess provider;

        public StarDb() {
            provider = ((ProviderRegistry) pluginManager.getService(9)).getProvider("QQSecureProvider");
        }

        /**
         * Returns an empty list when the cursor is null or the table has no rows. An exception
         * mid-scan keeps the rows read so far, and the cursor is closed either way.
         */
        public List<SkyItem> queryStars() {
            List<SkyItem> stars = new ArrayList<SkyItem>();
            Cursor cursor = provider.queryRows("stars", null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            stars.add(readStar(cursor));
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return stars;
        }

        public void insertStar(SkyItem item) {
            ContentValues values = toContentValues(item);
            provider.insertRow("stars", values);
        }

        public void deleteStar(SkyItem item) {
            // Matches on _id, which holds the id addStar assigned, so an item must keep that id to
            // be found here.
            provider.delete("stars", "_id=?", new String[] { String.valueOf(item.id) });
        }

        /**
         * A missing column or read error is logged and gives null for that row.
         */
        private SkyItem readStar(Cursor cursor) {
            SkyItem item = new SkyItem();
            try {
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                item.subPriority = cursor.getInt(cursor.getColumnIndex("type"));
                item.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                item.mName = cursor.getString(cursor.getColumnIndex("name"));
                item.tag = cursor.getString(cursor.getColumnIndex("iconUrl"));
                item.iconPath = cursor.getString(cursor.getColumnIndex("dialogUrl"));

                item.description = cursor.getString(cursor.getColumnIndex("adId"));
                item.packageName = cursor.getString(cursor.getColumnIndex("adTitle"));
                item.title = cursor.getString(cursor.getColumnIndex("adSubTitle"));
                item.subtitle = cursor.getString(cursor.getColumnIndex("adEntWord"));

                item.flag = cursor.getInt(cursor.getColumnIndex("jumpType"));
                item.kind = cursor.getInt(cursor.getColumnIndex("viewId"));
                item.sourceName = cursor.getString(cursor.getColumnIndex("linkUrl"));
                item.label = cursor.getString(cursor.getColumnIndex("pkgName"));
                item.sourceUrl = cursor.getString(cursor.getColumnIndex("pkgSign"));

                item.timestamp = cursor.getLong(cursor.getColumnIndex("endTime"));
                item.size = cursor.getLong(cursor.getColumnIndex("task_id"));
                item.createTime = cursor.getLong(cursor.getColumnIndex("task_seqno"));
                item.count = cursor.getInt(cursor.getColumnIndex("cmd_id"));
                item.status = cursor.getInt(cursor.getColumnIndex("conch_seqno"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return item;
        }

        private ContentValues toContentValues(SkyItem item) {
            ContentValues values = new ContentValues();
            values.put("_id", item.id);
            values.put("type", item.subPriority);
            values.put("priority", item.priority);
            values.put("name", item.mName);
            values.put("iconUrl", item.tag);
            values.put("dialogUrl", item.iconPath);

            values.put("adId", item.description);
            values.put("adTitle", item.packageName);
            values.put("adSubTitle", item.title);
            values.put("adEntWord", item.subtitle);

            values.put("jumpType", item.flag);
            values.put("viewId", item.kind);
            values.put("linkUrl", item.sourceName);
            values.put("pkgName", item.label);
            values.put("pkgSign", item.sourceUrl);

            values.put("endTime", item.timestamp);
            values.put("task_id", item.size);
            values.put("task_seqno", item.createTime);
            values.put("cmd_id", item.count);
            values.put("conch_seqno", item.status);
            return values;
        }
    }
}
