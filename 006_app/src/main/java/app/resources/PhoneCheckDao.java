/*
 * Persists phone-check state for the main plugin. Scalar flags, timestamps, counters and one
 * advertisement task go into a preferences store, while per-package cache statistics go into the
 * cache_temp table of a shared database. Both handles are fetched once in the private constructor
 * and reused by every call through the lazily created singleton. Cache rows are written by
 * replacing the whole table: saveCacheList clears it and then insertCacheList batches the inserts.
 * They are read back as two disjoint lists, split on whether cachesize is zero. The ad task fields
 * are written and cleared as one group inside a prefs transaction.
 */
package app.resources;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.card.CardIconLoader;
import com.tencent.qqpimsecure.service.PackageCacheManager.CacheInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneCheckDao {
   private final String daoName = "PhoneCheckDao";
   private DatabaseAccess database;
   private PrefsStore prefs;
   private static PhoneCheckDao sInstance = null;

   /**
    * Key-name constants for the preference entries. The accessors below pass the same string
    * literals directly instead of reading these fields, so a renamed key must be changed in both
    * places.
    */
   private final String floatWindowDisKey = "floatwindow_dis";
   private final String paySecurityDisKey = "paysecurity_dis";
   private final String accountSecurityDisKey = "account_security_dis";
   private final String spaceLowDisKey = "space_low_dis";
   private final String networkDisKey = "network_dis";
   private final String gameBoxDisKey = "game_box_dis";
   private final String forceSpeedDisKey = "force_speed_dis";
   private final String syncAssistantDownloadKey = "sync_assistant_download";
   private final String pickProofDisKey = "pick_proof_dis";
   private final String cleanRubbishDisKey = "clean_rubbish_dis";
   private final String cloudDownloadHcTaskKey = "cloud_download_hc_task";
   private final String ignoredCloudHcTaskKey = "ignored_cloud_hc_task";
   private final String cloudDownloadHcIdKey = "cloud_download_hc_id";
   private final String installDoneTimeKey = "install_done_time";
   private final String contactsCountKey = "contacts_count";
   private final String lastRubbishCleanTimeKey = "last_rubbish_clean_time";
   private final String forceSpeedCheckTimeKey = "force_speed_check_time";
   private final String appBootAppCountKey = "app_boot_app_count";
   private final String adTaskIdKey = "ad_task_id";
   private final String adTaskSeqnoKey = "ad_task_seqno";
   private final String adTaskCmdIdKey = "ad_task_cmd_id";
   private final String adTaskConchSeqnoKey = "ad_task_conch_seqno";
   private final String adBgUrlKey = "ad_bg_url";
   private final String adBgColorKey = "ad_bg_color";
   private final String adIconUrlKey = "ad_icon_url";
   private final String adEventTypeKey = "ad_event_type";
   private final String adEventConfigKey = "ad_event_config";
   private final String adEndTimeKey = "ad_end_time";

   private PhoneCheckDao() {
      // The registry is looked up through the PiMain context, so that context must be available
      // before the first getInstance call.
      ProviderRegistry registry = (ProviderRegistry)PiMain.getInstance().getContext().getService(9);
      this.database = registry.getDatabase("QQSecureProvider");
      this.prefs = registry.getPreferences("PhoneCheckDao");
   }

   /**
    * Creates the instance on first use and returns the same one on every later call.
    */
   public static PhoneCheckDao getInstance() {
      if(sInstance == null) {
         sInstance = new PhoneCheckDao();
      }

      return sInstance;
   }

   /**
    * Each boolean getter that passes an explicit default returns false until its matching setter
    * has stored a value.
    */
   public boolean isGameBoxDis() {
      return this.prefs.getBoolean("game_box_dis", false);
   }

   public void setGameBoxDis(boolean value) {
      this.prefs.putBoolean("game_box_dis", value);
   }

   public boolean isForceSpeedDis() {
      return this.prefs.getBoolean("force_speed_dis", false);
   }

   public void setForceSpeedDis(boolean value) {
      this.prefs.putBoolean("force_speed_dis", value);
   }

   public boolean isSyncAssistantDownload() {
      return this.prefs.getBoolean("sync_assistant_download", false);
   }

   public void setSyncAssistantDownload(boolean value) {
      this.prefs.putBoolean("sync_assistant_download", value);
   }

   public boolean isPickProofDis() {
      return this.prefs.getBoolean("pick_proof_dis", false);
   }

   public void setPickProofDis(boolean value) {
      this.prefs.putBoolean("pick_proof_dis", value);
   }

   public boolean isCleanRubbishDis() {
      return this.prefs.getBoolean("clean_rubbish_dis", false);
   }

   public void setCleanRubbishDis(boolean value) {
      this.prefs.putBoolean("clean_rubbish_dis", value);
   }

   public boolean isAccountSecurityDis() {
      return this.prefs.getBoolean("account_security_dis", false);
   }

   public void setAccountSecurityDis(boolean value) {
      this.prefs.putBoolean("account_security_dis", value);
   }

   /**
    * Timestamps, counts and ids that pass a default read back as 0 when nothing has been stored.
    */
   public long getInstallDoneTime() {
      return this.prefs.getLong("install_done_time", 0L);
   }

   public void setInstallDoneTime(long time) {
      this.prefs.putLong("install_done_time", time);
   }

   public int getContactsCount() {
      return this.prefs.getInt("contacts_count", 0);
   }

   public void setContactsCount(int count) {
      this.prefs.putInt("contacts_count", count);
   }

   public void setLastRubbishCleanTime(long time) {
      this.prefs.putLong("last_rubbish_clean_time", time);
   }

   public long getLastRubbishCleanTime() {
      return this.prefs.getLong("last_rubbish_clean_time", 0L);
   }

   public void setSpaceLowDis(boolean value) {
      this.prefs.putBoolean("space_low_dis", value);
   }

   /**
    * This uses the overload without a default, unlike the getters above, so the result for a
    * missing key is whatever the preferences store defines.
    */
   public boolean isSpaceLowDis() {
      return this.prefs.getBoolean("space_low_dis");
   }

   public void setNetworkDis(boolean value) {
      this.prefs.putBoolean("network_dis", value);
   }

   public boolean isNetworkDis() {
      return this.prefs.getBoolean("network_dis");
   }

   public void setCloudDownloadHcTask(String value) {
      this.prefs.putString("cloud_download_hc_task", value);
   }

   /**
    * What comes back for a key that was never set is decided by the preferences store, since no
    * default is passed.
    */
   public String getCloudDownloadHcTask() {
      return this.prefs.getString("cloud_download_hc_task");
   }

   public void setIgnoredCloudHcTask(String value) {
      this.prefs.putString("ignored_cloud_hc_task", value);
   }

   public String getIgnoredCloudHcTask() {
      return this.prefs.getString("ignored_cloud_hc_task");
   }

   public int getCloudDownloadHcId() {
      return this.prefs.getInt("cloud_download_hc_id", 0);
   }

   public void setCloudDownloadHcId(int id) {
      this.prefs.putInt("cloud_download_hc_id", id);
   }

   /**
    * Maps one entry to the three data columns of cache_temp. _id is left out, so the table's
    * integer primary key assigns it.
    */
   private ContentValues toContentValues(CacheEntry entry) {
      ContentValues values = new ContentValues();
      values.put("pkgname", entry.packageName);
      values.put("cachesize", Long.valueOf(entry.cacheSize));
      values.put("cachetimes", Integer.valueOf(entry.cacheTimes));
      return values;
   }

   /**
    * The delete passes no selection, so every row is removed before the new list is inserted, and
    * afterwards cache_temp holds exactly the given entries. The method is synchronized, so two
    * concurrent saves on this instance cannot interleave their delete and insert steps.
    */
   public synchronized boolean saveCacheList(List<? extends CacheInfo> list) {
      boolean result = true;
      this.database.delete("cache_temp", (String)null, (String[])null);
      if(!this.insertCacheList(list)) {
         result = false;
      }

      return result;
   }

   /**
    * Builds one insert operation per entry and submits them all in a single applyBatch call. Each
    * element is cast to CacheEntry, so a CacheInfo of another type throws ClassCastException
    * inside the loop, before the batch is applied. An empty list produces an empty batch.
    */
   public boolean insertCacheList(List<? extends CacheInfo> list) {
      ArrayList<ContentProviderOperation> operations = new ArrayList<>();
      Iterator<? extends CacheInfo> iterator = list.iterator();

      while(iterator.hasNext()) {
         CacheEntry entry = (CacheEntry)iterator.next();
         ContentValues values = this.toContentValues(entry);
         ContentProviderOperation operation = ContentProviderOperation.newInsert(this.database.buildTableUri("cache_temp")).withValues(values).build();
         operations.add(operation);
      }

      this.database.applyBatch(operations);
      return true;
   }

   public List<CacheEntry> getCachedPackages() {
      List<CacheEntry> entries = new ArrayList<>();
      // Only rows with a positive size are read, largest first. For example, stored sizes 500, 0
      // and 120 yield entries for 500 and then 120, and the zero row is left for
      // getZeroSizePackages.
      Cursor cursor = this.database.queryRows("cache_temp", (String[])null, "cachesize > 0", (String[])null, "cachesize DESC");

      CacheEntry entry;
      try {
         // A null cursor and a query with no rows both give an empty list.
         if(cursor != null) {
            if(cursor.moveToFirst()) {
               while(!cursor.isAfterLast()) {
                  entry = this.cursorToCacheEntry(cursor);
                  entries.add(entry);
                  cursor.moveToNext();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      // The database handle is closed after the cursor has been closed in the finally block.
      this.database.close();
      return entries;
   }

   public List<CacheEntry> getZeroSizePackages() {
      List<CacheEntry> entries = new ArrayList<>();
      // The complement of getCachedPackages: rows with a size of exactly 0, with the highest
      // cachetimes first.
      Cursor cursor = this.database.queryRows("cache_temp", (String[])null, "cachesize = 0", (String[])null, "cachetimes DESC");

      try {
         if(cursor != null) {
            if(cursor.moveToFirst()) {
               while(!cursor.isAfterLast()) {
                  CacheEntry entry = this.cursorToCacheEntry(cursor);
                  entries.add(entry);
                  cursor.moveToNext();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      this.database.close();
      return entries;
   }

   public void setAppBootAppCount(int count) {
      this.prefs.putInt("app_boot_app_count", count);
   }

   public int getAppBootAppCount() {
      return this.prefs.getInt("app_boot_app_count", 0);
   }

   // Columns: 0 = _id, 1 = pkgname, 2 = cachesize, 3 = cachetimes
   private CacheEntry cursorToCacheEntry(Cursor cursor) {
      // These indexes hold because the queries here pass a null projection, which returns every
      // column in the order in which PluginDbSchema creates cache_temp.
      CacheEntry entry = new CacheEntry();
      entry.packageName = cursor.getString(1);
      entry.cacheSize = cursor.getLong(2);
      entry.cacheTimes = cursor.getInt(3);
      return entry;
   }

   public void setForceSpeedCheckTime(long time) {
      this.prefs.putLong("force_speed_check_time", time);
   }

   public long getForceSpeedCheckTime() {
      return this.prefs.getLong("force_speed_check_time", 0L);
   }

   public void setAdTaskId(long taskId) {
      this.prefs.putLong("ad_task_id", taskId);
   }

   public long getAdTaskId() {
      return this.prefs.getLong("ad_task_id", 0L);
   }

   public void setAdTaskSeqno(long seqno) {
      this.prefs.putLong("ad_task_seqno", seqno);
   }

   public long getAdTaskSeqno() {
      return this.prefs.getLong("ad_task_seqno", 0L);
   }

   public void setAdTaskCmdId(int cmdId) {
      this.prefs.putInt("ad_task_cmd_id", cmdId);
   }

   public int getAdTaskCmdId() {
      return this.prefs.getInt("ad_task_cmd_id", 0);
   }

   public void setAdTaskConchSeqno(int conchSeqno) {
      this.prefs.putInt("ad_task_conch_seqno", conchSeqno);
   }

   public int getAdTaskConchSeqno() {
      return this.prefs.getInt("ad_task_conch_seqno", 0);
   }

   public void setAdBgColor(String color) {
      this.prefs.putString("ad_bg_color", color);
   }

   public String getAdBgColor() {
      return this.prefs.getString("ad_bg_color");
   }

   public void setAdBgUrl(String url) {
      this.prefs.putString("ad_bg_url", url);
   }

   public String getAdBgUrl() {
      return this.prefs.getString("ad_bg_url");
   }

   public void setAdIconUrl(String url) {
      this.prefs.putString("ad_icon_url", url);
   }

   public String getAdIconUrl() {
      return this.prefs.getString("ad_icon_url");
   }

   public void setAdEventType(int eventType) {
      this.prefs.putInt("ad_event_type", eventType);
   }

   public int getAdEventType() {
      return this.prefs.getInt("ad_event_type");
   }

   public void setAdEventConfig(String config) {
      this.prefs.putString("ad_event_config", config);
   }

   public String getAdEventConfig() {
      return this.prefs.getString("ad_event_config");
   }

   public void setAdEndTime(long time) {
      this.prefs.putLong("ad_end_time", time);
   }

   public long getAdEndTime() {
      return this.prefs.getLong("ad_end_time");
   }

   /**
    * All ten setter calls sit between beginTransaction and commit, so they form one prefs
    * transaction.
    */
   public void saveAdTask(long taskId, long seqno, int cmdId, int conchSeqno, String bgUrl, String bgColor, String iconUrl, int eventType, String eventConfig, long endTime) {
      this.prefs.beginTransaction();
      this.setAdTaskId(taskId);
      this.setAdTaskSeqno(seqno);
      this.setAdTaskCmdId(cmdId);
      this.setAdTaskConchSeqno(conchSeqno);
      this.setAdBgUrl(bgUrl);
      this.setAdBgColor(bgColor);
      this.setAdIconUrl(iconUrl);
      this.setAdEventType(eventType);
      this.setAdEventConfig(eventConfig);
      this.setAdEndTime(endTime);
      this.prefs.commit();
   }

   /**
    * The two image URLs must be read before they are set to null below, or their cached images
    * could no longer be looked up for removal. Every field is then reset to 0 or null inside one
    * transaction.
    */
   public void clearAdTask() {
      this.prefs.beginTransaction();
      CardIconLoader.removeCachedImage(this.getAdBgUrl());
      CardIconLoader.removeCachedImage(this.getAdIconUrl());
      this.setAdTaskId(0L);
      this.setAdTaskSeqno(0L);
      this.setAdTaskCmdId(0);
      this.setAdTaskConchSeqno(0);
      this.setAdBgColor((String)null);
      this.setAdBgUrl((String)null);
      this.setAdIconUrl((String)null);
      this.setAdEventType(0);
      this.setAdEventConfig((String)null);
      this.setAdEndTime(0L);
      this.prefs.commit();
   }

   /**
    * Turns the phone check on or off (PiMain turns it off on every attach).
    */
   public void setCheckEnabled(boolean enabled) {
      this.prefs.putBoolean("check_enabled", enabled);
   }
}
