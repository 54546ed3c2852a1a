package app.resources;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.model.RunningProcessEntity;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.card.CardIconLoader;
import com.tencent.qqpimsecure.service.PackageCacheManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginIntent;
import meri.service.ConchService;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthHelper {

    /**
     * Returns the reply's boolean only when sendRequest reports 0; any other return code gives
     * false, so a failed request reads as not whitelisted.
     */
    public static boolean isPackageWhitelisted(String pkgName) {
        Bundle bundle = new Bundle();
        Bundle result = new Bundle();
        bundle.putInt("todo", 10551301);
        bundle.putString("C+nflw", pkgName);
        if (PiMain.getInstance().sendRequest(161, bundle, result) == 0) {
            return result.getBoolean("HQNaOw");
        } else {
            return false;
        }
    }

    /**
     * Whole days since CacheTimeDao's reference time, truncated by long division, must strictly
     * exceed interval: with interval 3, 3.9 elapsed days gives 3 and false, while 4.0 days gives 4
     * and true.
     */
    public static boolean isScanOverdue(int interval) {
        return ((System.currentTimeMillis() - CacheTimeDao.getInstance().getReferenceTime()) / 86400000) > interval;
    }

    /**
     * Integer division truncates toward zero, so a 36-hour span gives 1 and a -36-hour span gives
     * -1; the cast to int assumes the day count fits in an int.
     */
    public static int daysBetween(long dayEnd, long dayBegin) {
        return (int) ((dayEnd - dayBegin) / 86400000L);
    }

    public static void reportPackageState(String pkgName, int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 10551297);
        bundle.putString("C+nflw", pkgName);
        bundle.putInt("Sx4xsA", state);
        // The reply bundle is null, so no result or status is read back from this request.
        PiMain.getInstance().sendRequestWithResult(161, bundle, null);
    }

    public static void launchPluginPage(int pageId) {
        // Only the listed page ids get extras; any other id is started with a bare PluginIntent.
        PluginIntent intent = new PluginIntent(pageId);
        if (pageId == 15532033) {
            intent.putExtra("vEpM7A", 1);
        } else if (pageId == 11862017) {
            intent.putExtra("is_form_phone_check", true);
        } else if (pageId == 11206657) {
            intent.putExtra("is_form_phone_check", true);
        } else if (pageId == 9240580) {
            intent.putExtra("is_form_phone_check", true);
        } else if (pageId == 9633797) {
            // The same two extras that launchReleaseRam sets for this page id, but without the
            // process list.
            intent.putExtra("k_t", 0);
            intent.putExtra("key_need_goto_main_page_after_done", false);
        }
        PiMain.getInstance().startIntent(intent, false);
    }

    public static void launchReleaseRam(ArrayList<RunningProcessEntity> data) {
        // Opens the same page id as the last branch of launchPluginPage, adding the given process
        // list under "k_sl" and "k_f" set to 0.
        PluginIntent intent = new PluginIntent(9633797);
        intent.putExtra("k_t", 0);
        intent.putExtra("key_need_goto_main_page_after_done", false);
        intent.putExtra("k_sl", data);
        intent.putExtra("k_f", 0);
        PiMain.getInstance().startIntent(intent, false);
    }

    public static long getRamSize() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 11206660);
        // A failed request and a reported size of 0 both return 0, so callers cannot tell them
        // apart.
        if (PiMain.getInstance().sendRequestDirect(171, inBundle, outBundle) == 0) {
            return outBundle.getLong("efARAg");
        }
        return 0;
    }

    public static long getStorageLimit() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 9502744);
        // Uses sendRequest rather than sendRequestDirect; the explicit 0 default also covers a
        // successful reply that lacks the key.
        if (PiMain.getInstance().sendRequest(145, inBundle, outBundle) == 0) {
            return outBundle.getLong("mqtP9Q", 0);
        }
        return 0;
    }

    public static long queryStorageSize() {
        // One-element array so the anonymous callback can write the result through a final local;
        // it stays 0 unless a size arrives.
        final long[] storageSize = new long[1];
        final Object lock = new Object();
        PluginCallback pluginCallback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A 65537 message with nonzero arg1 only wakes the waiter and leaves the size at
                // 0; with arg1 of 0 it does nothing and the wait goes on.
                if (msg.what == 65537) {
                    if (msg.arg1 != 0) {
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                } else {
                    Bundle data = msg.getData();
                    storageSize[0] = data.getLong("efARAg");
                    // Negative sizes are clamped to 0, so callers never see a negative value.
                    if(storageSize[0] < 0) {
                        storageSize[0] = 0;
                    }
                    // The size is written before this block, and wait reacquires the same lock, so
                    // the waiting thread sees the value once it wakes.
                    synchronized (lock) {
                        lock.notify();
                    }
                }
                return false;
            }
        };
        Bundle inbundle = new Bundle();
        inbundle.putInt("todo", 11206661);
        pluginCallback.setRequestData(inbundle);
        // Sending while holding the lock means a callback on another thread cannot notify until
        // lock.wait has released it, so an early reply is not lost.
        synchronized (lock) {
            try {
                // Waits only when the 65537 call returns 0; otherwise control goes straight to
                // finally and the method returns 0.
                if (PiMain.getInstance().sendCallbackOpWithFlag(171, 65537, pluginCallback) == 0) {
                    lock.wait(10000L); //最多等待10秒
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the method returns whatever size had been
                // stored by then.
                e.printStackTrace();
            } finally {
                // The 65538 call runs in every case, whether after a reply, a timeout, an
                // interrupt or a failed 65537 call, pairing with the call above.
                PiMain.getInstance().sendCallbackOpWithFlag(171, 65538, pluginCallback);
            }
        }
        return storageSize[0];
    }

    /**
     * Starts an asynchronous scan and returns at once. totalSize grows as items are reported, so
     * its value is only final after onScanFinished, and its atomic adds let the listener update it
     * from whatever thread calls back.
     */
    public static void collectJunkSize(final AtomicLong totalSize) {
        final List<PackageCacheManager.CacheInfo> entries = new ArrayList<>();
        final List<CacheEntry> filterCache = PhoneCheckDao.getInstance().getCachedPackages();
        final List<CacheEntry> zeroCache = PhoneCheckDao.getInstance().getZeroSizePackages();
        // Both stored lists are merged so one scan covers them; CacheEntry must be a CacheInfo
        // subtype for these adds to compile.
        entries.addAll(filterCache);
        entries.addAll(zeroCache);
        if (entries.size() > 0) { //已有缓存列表时只扫描列表中的包
            PackageCacheManager.getInstance().scanListAsync(new PackageCacheManager.CacheScanListener() {
                @Override
                public void onScanStart(int size) {
                }

                @Override
                public void onItemScanned(PackageCacheManager.CacheInfo info) {
                    // The cast throws ClassCastException unless each reported info is a
                    // CacheEntry. Only packages with a positive size add to the total and
                    // increment scanCount.
                    CacheEntry saveEntry = (CacheEntry) info;
                    if (saveEntry.cacheSize > 0) {
                        totalSize.addAndGet(saveEntry.cacheSize);
                        saveEntry.scanCount++;
                    }
                }

                @Override
                public void onScanFinished() {
                    // Writes the whole merged list back, including packages whose size stayed 0.
                    PhoneCheckDao.getInstance().saveCacheList(entries);
                }
            }, entries);
        } else { //没有缓存列表时扫描全部
            // With no stored list, every package is scanned and each one is recorded, zero-sized
            // or not, so the next call takes the list branch instead.
            PackageCacheManager.getInstance().scanAllAsync(new PackageCacheManager.CacheScanListener() {
                @Override
                public void onScanStart(int size) {
                }

                @Override
                public void onItemScanned(PackageCacheManager.CacheInfo info) {
                    CacheEntry saveEntry = new CacheEntry();
                    saveEntry.packageName = info.packageName;
                    saveEntry.cacheSize = info.cacheSize;
                    if (saveEntry.cacheSize > 0) {
                        totalSize.addAndGet(saveEntry.cacheSize);
                        // Zero-sized packages keep scanCount's default and add nothing to the
                        // total, but are still added to the list below.
                        saveEntry.scanCount = 1;
                    }
                    entries.add(saveEntry);
                }

                @Override
                public void onScanFinished() {
                    PhoneCheckDao.getInstance().saveCacheList(entries);
                }
            });
        }
    }

    public static void clearCache() {
        // Any running scan is cancelled before the caches are cleared.
        PackageCacheManager.getInstance().cancelScan();
        PackageCacheManager.getInstance().clearCache(null);
    }

    public static boolean[] getAccountStatus() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 17498418);
        // The request's return code is ignored; if no MainAccountInfo comes back, both flags are
        // false.
        PiMain.getInstance().sendRequest(267, inBundle, outBundle);
        MainAccountInfo info = (MainAccountInfo) outBundle.getParcelable("main_account_info");
        // Index 0 is true when an account object is present with status 0; index 1 is true when
        // the mobile value is non-empty.
        boolean[] result = {info != null && (info.account != null && info.account.status == 0),
                info != null && (info.mobile != null && !TextUtils.isEmpty(info.mobile))};
        return result;
    }

    public static int getPickproofState() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        // -2 marks a failed request; a successful reply without the key yields getInt's default of
        // 0.
        int result = -2;
        inBundle.putBoolean("6wueMg", true);
        inBundle.putInt("todo", 9633831);
        if (PiMain.getInstance().sendRequestDirect(147, inBundle, outBundle) == 0) {
            result = outBundle.getInt("UnS5yw");
        }
        return result;
    }

    public static ArrayList<RunningProcessEntity> getRunningProcesses() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        ArrayList<RunningProcessEntity> resultList = null;
        // Same target 147 as getPickproofState, here with "6wueMg" set to false.
        inBundle.putBoolean("6wueMg", false);
        inBundle.putInt("todo", 9633830);
        if (PiMain.getInstance().sendRequestDirect(147, inBundle, outBundle) == 0) {
            resultList = outBundle.getParcelableArrayList("YDhaiw");
        }
        // Null when the request fails or the reply holds no list, so callers must check before
        // use.
        return resultList;
    }

    public static Bundle getTipBundle() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        // Defaults used when the request fails: empty tips and not low.
        String suggest = "";
        int level = 0;
        inBundle.putInt("todo", 9502721);
        if (PiMain.getInstance().sendRequest(145, inBundle, outBundle) == 0) {
            level = outBundle.getInt("unRbuQ");
            // A successful reply without this key leaves suggest null, which is then stored under
            // "tips".
            suggest = outBundle.getString("9Yj9kQ");
        }
        // Only levels 2 and 3 count as low; 0, 1 and any other value do not.
        boolean isLow = level == 3 || level == 2;

        Bundle result = new Bundle();
        result.putBoolean("low", isLow);
        result.putString("tips", suggest);
        return result;
    }

    public static Bundle getHealthBundle() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 9240592);
        // Returns the whole reply bundle for the caller to read; null signals a failed request.
        if (PiMain.getInstance().sendRequestDirect(141, inBundle, outBundle) == 0) {
            return outBundle;
        }
        return null;
    }

    public static boolean isHealthCheckNeeded() {
        boolean needed = false;
        // The direct request is sent only when isLoaded(141) is true; otherwise the answer is
        // false without asking.
        if (PiMain.getInstance().isLoaded(141)) {
            Bundle inBundle = new Bundle();
            Bundle outBundle = new Bundle();
            inBundle.putInt("todo", 9240592);
            if (PiMain.getInstance().sendRequestDirect(141, inBundle, outBundle) == 0) {
                // Any value other than 1 means needed, including the 0 that getInt returns when
                // the key is missing.
                needed = outBundle.getInt("vkWPQw") != 1;
            }
        }
        return needed;
    }

    public static Bundle getSecurityStatus() {
        boolean hasAccount = hasPickproofAccount();
        // Negated, so the value stored under "ZQv8+Q" is true only when none of the three stores
        // checked by hasPickproofPassword holds a non-empty string.
        boolean hasPassWord = !hasPickproofPassword();

        Bundle result = new Bundle();
        result.putBoolean("eigZgw", hasAccount);
        result.putBoolean("ZQv8+Q", hasPassWord);
        return result;
    }

    private static boolean hasPickproofAccount() {
        // Service 9 is cast to ProviderRegistry, and its named preference stores are read
        // directly.
        ProviderRegistry pr = (ProviderRegistry) PiMain.getInstance().getContext().getService(9);
        PrefsStore storage = pr.getPrefs("139");
        boolean find = storage.getBoolean("pickproof_new", false);
        PrefsStore storage2 = pr.getPrefs("account_misc");
        String qq = storage2.getString("account_qq");
        // Requires both the "pickproof_new" flag and a non-empty "account_qq" string.
        if (find && !TextUtils.isEmpty(qq)) {
            return true;
        }
        return false;
    }

    private static boolean hasPickproofPassword() { //防盗密码
        // Checks three stores in order and returns true at the first non-empty value; it returns
        // false only when all three are empty or absent.
        ProviderRegistry pr = (ProviderRegistry) PiMain.getInstance().getContext().getService(9);
        PrefsStore storage = pr.getPrefs("139");
        String password = storage.getString("pickproof_pass_word");
        if (!TextUtils.isEmpty(password)) {
            return true;
        }

        PrefsStore storage1 = pr.getPrefs("TMSProperties");
        String m4Password = storage1.getString("AntitheftProperty.password");
        if (!TextUtils.isEmpty(m4Password)) {
            return true;
        }

        PrefsStore storage2 = pr.getPrefs("SettingInfo");
        String qqPassword = storage2.getString("pickproof_pwd_new");
        if (!TextUtils.isEmpty(qqPassword)) {
            return true;
        }
        return false;
    }

    public static boolean isOverThreshold(int times) {
        boolean isOverThreshold = false;
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 9502725);
        if (PiMain.getInstance().sendRequest(145, inBundle, outBundle) == 0) {
            // Strictly greater: a reported count equal to times returns false, as does a failed
            // request.
            if (outBundle.getInt("DkMobA") > times) {
                isOverThreshold = true;
            }
        }
        return isOverThreshold;
    }

    public static int refreshRamCount() {
        int count = 0;
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 9633802);
        if (PiMain.getInstance().sendRequestDirect(147, inBundle, outBundle) == 0) {
            count = outBundle.getInt("xnbfHw");
        }
        // Stored even when the request fails, so a failure overwrites the saved value with 0.
        PhoneCheckDao.getInstance().setAppBootAppCount(count);
        return count;
    }

    public static int[] getAccountBackupCounts() {
        // Slots are filled in a fixed order: [0] from "WnCHfw", [1] from "bKUDlg" and [2] from
        // "KTwgMg". Each is 0 when its key is missing or the request fails.
        int[] counts = new int[3];
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 8720386);
        if (PiMain.getInstance().sendRequest(133, inBundle, outBundle) == 0) {
            int linkmanCount = outBundle.getInt("WnCHfw", 0);
            int callLogCount = outBundle.getInt("bKUDlg", 0);
            int smsCount = outBundle.getInt("KTwgMg", 0);
            counts[0] = linkmanCount;
            counts[1] = callLogCount;
            counts[2] = smsCount;
        } else {
            counts[0] = 0;
            counts[1] = 0;
            counts[2] = 0;
        }
        return counts;
    }

    public static boolean isBackupDue(int days) {
        boolean isOverdue = false;
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 8720396);
        if (PiMain.getInstance().sendRequestDirect(133, inBundle, outBundle) == 0) {
            long lastBackupTime = outBundle.getLong("2RCM5g");
            // A -1 reply falls back to CacheTimeDao's reference time. A missing key yields 0,
            // which is measured from the epoch and so reads as long overdue.
            if (lastBackupTime == -1) {
                lastBackupTime = CacheTimeDao.getInstance().getReferenceTime();
            }
            // Whole elapsed days must strictly exceed days: with days 7, 7.5 days gives 7 and
            // false, while 8 days gives true. A failed request returns false.
            if ((int) ((System.currentTimeMillis() - lastBackupTime) / 86400000) > days) {
                isOverdue = true;
            }
        }
        return isOverdue;
    }

    public static int getTrashCount() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 9633794);
        // 0 stands for both a failed request and an empty count.
        return PiMain.getInstance().sendRequestDirect(147, inBundle, outBundle) == 0
                ? outBundle.getInt("VP46ww") : 0;
    }

    public static boolean hasContactsTrash() {
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 9633803);
        // A failed request reads as false.
        return PiMain.getInstance().sendRequestDirect(147, inBundle, outBundle) == 0
                ? outBundle.getBoolean("kSJqsA") : false;
    }

    /**
     * Blocking wrapper built like queryStorageSize, against 147 with code 9633815. It returns
     * ["key_can_release_ram_size", "key_clean_pkg_count"], and both stay 0 if nothing arrives
     * within ten seconds.
     */
    public static long[] getReleasableRam() {
        final long[] size = new long[2];
        final Object lock = new Object();
        PluginCallback pluginCallback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 65537) {
                    if (msg.arg1 != 0) {
                        synchronized (lock) {
                            lock.notify(); //通知唤醒
                        }
                    }
                } else {
                    // 9633793 fills both slots from the reply, 9633795 zeroes them, and any other
                    // code leaves them unchanged; all of these cases wake the waiter.
                    switch (msg.what) {
                        case 9633793:
                            Bundle bundle = msg.getData();
                            size[0] = bundle.getLong("key_can_release_ram_size", 0);
                            // The int package count is widened into the long array.
                            size[1] = bundle.getInt("key_clean_pkg_count", 0);
                            break;
                        case 9633795:
                            size[0] = 0;
                            size[1] = 0;
                            break;
                    }
                    synchronized (lock) {
                        lock.notify();
                    }
                }
                return false;
            }
        };
        Bundle inbundle = new Bundle();
        inbundle.putInt("todo", 9633815);
        pluginCallback.setRequestData(inbundle);
        // Same ordering as queryStorageSize: the send and the wait happen under one lock, and the
        // 65538 call in finally runs however the wait ends.
        synchronized (lock) {
            try {
                if (PiMain.getInstance().sendCallbackOpWithFlag(147, 65537, pluginCallback) == 0) {
                    lock.wait(10000); //10秒
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                PiMain.getInstance().sendCallbackOpWithFlag(147, 65538, pluginCallback);
            }
        }
        return size;
    }

    /**
     * Any exception from close is swallowed.
     */
    private static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
    }

    private static int countContacts() {
        Cursor cursor = null;
        try {
            ProviderRegistry resolver = (ProviderRegistry)
                    PiMain.getInstance().getContext().getService(9);
            // Counts raw contacts not marked deleted whose account name is null or is neither
            // 'SIM' nor 'UIM'.
            String selection = ContactsContract.RawContacts.DELETED + " = 0 AND" +
                    " (" + ContactsContract.RawContacts.ACCOUNT_NAME + " is null or " +
                    "(" + ContactsContract.RawContacts.ACCOUNT_NAME + " <> 'SIM' AND " +
                    ContactsContract.RawContacts.ACCOUNT_NAME + " <> 'UIM')" +
                    ")";
            // Only _ID is projected because just the row count is used.
            cursor = resolver.getDbProvider().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{BaseColumns._ID}, selection, null, null);
            // A null cursor throws here and lands in the catch like any query failure. The saved
            // count returned there makes shouldRemindContacts see no change.
            return cursor.getCount();
        } catch (Exception e) {
            // 查询失败时使用已保存的联系人数量
            return PhoneCheckDao.getInstance().getContactsCount();
        } finally {
            // Runs on success and on failure; closeQuietly accepts a null cursor.
            closeQuietly(cursor);
        }
    }

    public static boolean shouldRemindContacts() {
        boolean should = false;
        // Reminds only when this package is installed; otherwise the result is false.
        if (PackageChecker.isInstalled("com.tencent.qqpim")) {
            long doneDate = PhoneCheckDao.getInstance().getInstallDoneTime();
            int days = 0;
            // A stored time of 0 means none has been recorded yet: the current time is saved and
            // days stays 0, so the first call never reminds.
            if (doneDate != 0) {
                days = (int) ((System.currentTimeMillis() - doneDate) / 86400000L);
            } else {
                PhoneCheckDao.getInstance().setInstallDoneTime(System.currentTimeMillis());
            }

            int count = countContacts();
            int saved = PhoneCheckDao.getInstance().getContactsCount();
            // Any change counts, up or down. For example, 16 days with 120 contacts now and 118
            // saved gives differ 2 and true, while 15 days gives false whatever the counts.
            int differ = count - saved;
            if (days > 15 && differ != 0) { // 时间超过15天，并且联系人数量有变化
                should = true;
            }
        }
        return should;
    }

    public static void recordContactCount() {
        // Resets both the baseline count and the timer, so the next reminder needs more than 15
        // further days and another change in count.
        PhoneCheckDao.getInstance().setContactsCount(countContacts());
        PhoneCheckDao.getInstance().setInstallDoneTime(System.currentTimeMillis());
    }

    public static boolean isDisabled() {
        return false;
    }

    public static String getString(int strId) {
        return AppResources.getInstance().getString(strId);
    }

    /**
     * String.format fills the resource's format specifier with count; a resource without one is
     * returned unchanged.
     */
    public static String getString(int strID, int count) {
        return String.format(AppResources.getInstance().getString(strID), count);
    }

    /**
     * Returns the first item, in the cloud list's order, that passes every filter, or null if none
     * does. JSON that fails to parse, or an item lacking any key read below, throws to the caller.
     */
    public static DownloadItem.DownloadEntry findUncheckedPackage() throws Exception {
        final PhoneCheckDao dao = PhoneCheckDao.getInstance();
        final String cloudList = dao.getCloudDownloadHcTask();
        String ignoredList = dao.getIgnoredCloudHcTask();
        if (ignoredList == null) {
            ignoredList = "";
        }
        JSONArray array = new JSONArray(cloudList);
        // Entries are matched exactly against the semicolon-separated ignore list.
        List<String> ingoredItems = Arrays.asList(ignoredList.split(";"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // All three checks run for every item before the filter, so each item costs an install
            // check and a whitelist request even when it is ignored.
            boolean ignored = ingoredItems.contains(item.getString("pkg_name"));
            boolean installed = PackageChecker.isInstalled(item.getString("pkg_name"));
            boolean whitelist = isPackageWhitelisted(item.getString("pkg_name"));
            // Also excludes the package name that shouldRemindContacts checks for.
            if (!ignored && !installed && whitelist && !item.getString("pkg_name").equals("com.tencent.qqpim")) {
                DownloadItem.DownloadEntry entry = new DownloadItem.DownloadEntry();
                entry.pkgName = item.getString("pkg_name");
                entry.order = item.getInt("order");
                entry.wording1 = item.getString("wording1");
                entry.wording2 = item.getString("wording2");
                entry.wording3 = item.getString("wording3");
                entry.forced = item.getBoolean("force");
                return entry;
            }
        }
        return null;
    }

    /**
     * Matches exact entries only; a name that appears inside another entry is not reported.
     */
    public static boolean isIgnoredPackage(String pkgName) {
        String ignoredList = PhoneCheckDao.getInstance().getIgnoredCloudHcTask();
        if (ignoredList == null) {
            ignoredList = "";
        }
        List<String> ingoredItems = Arrays.asList(ignoredList.split(";"));
        return ingoredItems.contains(pkgName);
    }

    public static void addIgnoredPackage(String pkgName) {
        PhoneCheckDao dao = PhoneCheckDao.getInstance();
        String ignoredList = dao.getIgnoredCloudHcTask();
        if (ignoredList == null) {
            ignoredList = "";
        }
        List<String> ingoredItems = Arrays.asList(ignoredList.split(";"));
        if (!ingoredItems.contains(pkgName)) {
            // New names are prepended with a trailing ';', so adding "b" to "a;" gives "b;a;". An
            // existing name leaves the list unchanged, though it is still written back.
            ignoredList = pkgName + ";" + ignoredList;
        }
        dao.setIgnoredCloudHcTask(ignoredList);
    }

    public static void removeIgnoredPackage(String pkgName) {
        PhoneCheckDao dao = PhoneCheckDao.getInstance();
        String ignoredList = dao.getIgnoredCloudHcTask();
        // Does nothing when either the stored list or the name is empty or null.
        if (!TextUtils.isEmpty(ignoredList) && !TextUtils.isEmpty(pkgName)) {
            // Removes every occurrence of the name followed by ';', the form that
            // addIgnoredPackage writes.
            ignoredList = ignoredList.replaceAll(pkgName + ";", "");
            dao.setIgnoredCloudHcTask(ignoredList);
        }
    }

    public static void handleConchPush(ConchService service, ConchService.ConchPushInfo pushInfo) {
        // Pushes whose startTime is below the stored ad task id are answered with (3, 3) and not
        // saved.
        if (pushInfo.startTime < PhoneCheckDao.getInstance().getAdTaskId()) {
            service.sendPush(pushInfo, 3, 3);
            return;
        }
        ListResponse response = new ListResponse();
        // PayloadParser runs before the try, so only the steps below fall back to the (3, 3) reply
        // on failure.
        ArrayList<String> values = PayloadParser.parse(pushInfo.payload.params, response, false).values;
        try {
            // Needs at least six values, with index 3 parsing as an int and index 5 as a long. A
            // short list or a bad number throws, and the catch turns that into a (3, 3) reply.
            PhoneCheckDao.getInstance().saveAdTask(pushInfo.startTime, pushInfo.endTime,
                    pushInfo.payload.cmdId, pushInfo.payload.seqNo,
                    values.get(0), values.get(1), values.get(2),
                    Integer.parseInt(values.get(3)), values.get(4),
                    Long.parseLong(values.get(5)));
            // The URLs are read back from PhoneCheckDao after saving, so the preloads use the task
            // just stored.
            CardIconLoader.preload(PhoneCheckDao.getInstance().getAdBgUrl());
            CardIconLoader.preload(PhoneCheckDao.getInstance().getAdIconUrl());
            // (3, 1) is sent only when the save and both preload calls return without an
            // exception.
            service.sendPush(pushInfo, 3, 1);
        } catch (Exception e) {
            e.printStackTrace();
            service.sendPush(pushInfo, 3, 3);
        }
    }

    /**
     * Handles only Cursor, InputStream, OutputStream and HttpURLConnection, which is disconnected.
     * Null and any other object are ignored, and close errors are swallowed.
     */
    public static void closeSilently(Object object) {
        try {
            if (object != null) {
                if (object instanceof Cursor) {
                    ((Cursor) object).close();
                } else if (object instanceof InputStream) {
                    ((InputStream) object).close();
                } else if (object instanceof OutputStream) {
                    ((OutputStream) object).close();
                } else if (object instanceof HttpURLConnection) {
                    ((HttpURLConnection) object).disconnect();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static String formatTime(long time) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format;
        // A time at least one whole day old selects month-day, otherwise hour-minute. 30 hours ago
        // gives 1 and "MM-dd"; 20 hours ago gives 0 and "HH:mm", even if that was the previous
        // calendar day. Future times give a negative count and the time format.
        if (daysBetween(System.currentTimeMillis(), time) > 0) {
            format = new SimpleDateFormat("MM-dd", Locale.CHINA); // 超过一天，显示日期
        } else {
            format = new SimpleDateFormat("HH:mm", Locale.CHINA); // 一天之内，显示时间
        }
        return format.format(new Date(time));
    }

    public static boolean isCleanRequired() {
        // Service 11 is cast to SharkServiceBase, and the answer is its isReady() result.
        return ((SharkServiceBase) PiMain.getInstance().getContext().getService(11)).isReady();
    }
}
