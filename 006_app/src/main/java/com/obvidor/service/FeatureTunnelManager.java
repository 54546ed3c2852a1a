/*
 * Stores feature records in FeatureTunnelDB and uploads them in batches of limited size, all on
 * one handler thread. Callers post messages through queueFeatureReport, queueFeatureIds and
 * scheduleUpload. TunnelHandler stores or merges each record by its report type. On an upload
 * message it gathers due records with collectFeatures and sends them through the network service;
 * on success it clears sent records and saves the current four-hour block. The constructor queues
 * message 8 first, so setup (database reset, IPC handler registration, loading tunnelConfig) runs
 * before any later message, and only process type 1 sends. Shared state lives in static fields and
 * in ConfigStore keys such as "al", "ai", "ak" and "an".
 */
package com.obvidor.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.resources.PerfStatManager;
import app.resources.PrefsStore;
import app.resources.ResultCallback;
import app.resources.CancelableState;
import app.resources.SharkNetService;
import app.resources.ProviderRegistry;
import app.resources.BackgroundWorker;
import app.resources.MiscUtils;
import app.resources.LooperHandler;
import app.resources.AppEnv;
import app.resources.UsageItem;
import app.resources.ProtoMessage;
import app.resources.UrlRuleItem;
import app.resources.UrlRuleConfig;
import app.resources.ManagerRegistry;
import app.resources.ProfileSource;
import app.resources.RequestInfo;
import app.resources.ContactItem;
import app.resources.UserInfoService;
import app.resources.ModeManager2;
import app.resources.ProfileBatch;
import app.resources.FeatureMessage;
import app.resources.StatReporter;

import com.obvidor.util.DaemonManager;
import com.tencent.qqpimsecure.dao.ReportDao;
import com.tencent.qqpimsecure.storage.StorageHelper;
import com.tencent.server.back.BackPluginBridge;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.ConfigStore;
import com.tencent.server.base.PiDependency;
import com.tencent.server.base.PluginRegistry;
import com.tencent.server.base.IpcDispatcher.IdRangeHandler;
import com.tencent.server.fore.ForeEngine;
import com.tencent.server.fore.ForeEngine2;

import pelmelix.common.internal.utils.z;
import pelmelix.common.module.update.UpdateInfo;

public class FeatureTunnelManager
{
  /**
   * Lazily created singleton; creating it also starts the handler thread that every queue method
   * relies on.
   */
  private static FeatureTunnelManager sInstance = null;
  /**
   * Epoch seconds of the last finished or empty upload attempt; case 3 skips any request within
   * 600 seconds of it.
   */
  private static int lastReportTime = 0;
  /**
   * Static so the static helpers and the IPC callbacks can post to the same queue; it is assigned
   * only by the constructor.
   */
  private static Handler mHandler = null;
  /**
   * Stays null until loadCloudSet first runs in message 8; cases 1 and 3 read it afterwards.
   */
  private static TunnelConfig tunnelConfig = null;
  /**
   * Set to 1 while an upload is in flight and back to 0 by the result (case 4) or the timeout
   * (case 5), so uploads never overlap.
   */
  private static int reporting = 0;
  /**
   * Cached once from ConfigStore key "ak"; -1 means not loaded yet, which makes isSendBlocked read
   * or create it.
   */
  private static int triggerSecondsInBlock = -1;
  /**
   * Holds the last value read or generated by getCycleSeconds; -1 until that method first runs.
   */
  private static int cycleSeconds = -1;

  public static FeatureTunnelManager getInstance()
  {
    // Double-checked locking, so the lock is taken only while no instance exists yet.
    if (sInstance == null)
      synchronized (FeatureTunnelManager.class)
      {
        if (sInstance == null)
          sInstance = new FeatureTunnelManager();
      }
    return sInstance;
  }

  private FeatureTunnelManager()
  {
    // The thread comes from base service 4; getLooper below waits for the started thread to create
    // its looper.
    HandlerThread localHandlerThread = ((BackgroundWorker)ServiceCache.getBaseService(4)).createThread("FeatureHandler", 5);
    localHandlerThread.start();
    mHandler = new TunnelHandler(localHandlerThread.getLooper());
    // Message 8 is the first message queued, so the setup in case 8 runs before any report or
    // upload that callers post later.
    mHandler.sendEmptyMessage(8);
  }

  /**
   * Joins values with commas and no spaces, e.g. [3, 5, 9] gives "3,5,9"; a null or empty list
   * gives the empty string. splitIntegers reverses this.
   */
  public static String joinIntegers(ArrayList<Integer> inputArray)
  {
    StringBuilder stringBuilder = new StringBuilder();
    if ((inputArray != null) && (inputArray.size() > 0))
    {
      int len = inputArray.size();
      for (int i = 0; i < len; i++)
      {
        stringBuilder.append(inputArray.get(i).intValue());
        if (i != len - 1)
          stringBuilder.append(",");
      }
    }

    return stringBuilder.toString();
  }

  /**
   * Same format as joinIntegers. A null element appends "null", and a name that contains a comma
   * comes back from splitStrings as two entries, so names must be free of commas to round-trip.
   */
  public static String joinStrings(ArrayList<String> inputArray)
  {
    StringBuilder stringBuilder = new StringBuilder();
    if ((inputArray != null) && (inputArray.size() > 0))
    {
      int len = inputArray.size();
      for (int i = 0; i < len; i++)
      {
        stringBuilder.append(inputArray.get(i));
        if (i != len - 1)
          stringBuilder.append(",");
      }
    }

    return stringBuilder.toString();
  }

  /**
   * Returns null, not an empty list, for null or empty input. Fields that do not parse are
   * skipped, e.g. "3,x,9" gives [3, 9]; String.split drops trailing empty fields, so "3,5," gives
   * [3, 5].
   */
  private static ArrayList<Integer> splitIntegers(String inputStr)
  {
    ArrayList<Integer> outputArray = null;
    if (!TextUtils.isEmpty(inputStr))
    {
      String[] strFields = inputStr.split(",");
      if ((strFields != null) && (strFields.length > 0))
      {
        outputArray = new ArrayList<Integer>();

        for (int i = 0; i < strFields.length; i++)
          try
          {
            outputArray.add(Integer.valueOf(strFields[i]));
          }
          catch (Exception e)
          {
          }
      }
    }

    return outputArray;
  }

  /**
   * Inverse of joinStrings; returns null for null or empty input and keeps empty fields between
   * commas, e.g. "a,,b" gives ["a", "", "b"].
   */
  private static ArrayList<String> splitStrings(String inputStr)
  {
    ArrayList<String> stringArray = null;
    if (!TextUtils.isEmpty(inputStr))
    {
      String[] strFields = inputStr.split(",");
      if ((strFields != null) && (strFields.length > 0))
      {
        stringArray = new ArrayList<String>();
        for (int i = 0; i < strFields.length; i++)
          stringArray.add(strFields[i]);
      }
    }

    return stringArray;
  }

  /**
   * Converts epoch seconds to a calendar, lets f.b adjust it and returns the result in epoch
   * seconds. Callers treat it as the start of a window 86400 seconds long.
   */
  public static int getDayStartSeconds(int inputTime)
  {
    GregorianCalendar localGregorianCalendar = new GregorianCalendar();
    // The 1000L literal widens the multiplication to long, so seconds beyond about 24 days do not
    // overflow int.
    localGregorianCalendar.setTimeInMillis(inputTime * 1000L);
    return (int)(pelmelix.common.internal.utils.f.b(localGregorianCalendar).getTimeInMillis() / 1000L);
  }

  public static int getNowSeconds()
  {
    long curTime = System.currentTimeMillis();
    int result = (int)(curTime / 1000L);
    // A zero or negative clock is only reported; the value is still returned and used by the
    // callers.
    if (result <= 0)
      BaseHelper.reportThrowable(new RuntimeException("System.currentTimeMillis()=" + curTime));
    return result;
  }

  /**
   * Returns a nonzero time only when the package timestamp differs from the one saved under "ag",
   * or when there is no package info and nothing is saved yet (then the current time). Otherwise
   * it returns 0. Case 8 deletes the database and saves the new value when the result is nonzero,
   * so later calls return 0.
   */
  private static long getInstallTimestamp()
  {
    long result = 0L;
    boolean pkgUpdated = false;
    long storedTime = ConfigStore.getInstance().getLong("ag", 0L);
    PiDependency.Info pkgInfo = PluginRegistry.createDefaultConfig();
    if (pkgInfo != null)
    {
      result = pkgInfo.timestamp;
      if (result != storedTime)
        pkgUpdated = true;
    }
    else if (storedTime <= 0L)
    {
      result = System.currentTimeMillis();
      pkgUpdated = true;
    }

    if (pkgUpdated)
      return result;
    return 0L;
  }

  private static void loadCloudSet()
  {
    // Allocated before the file is read, so tunnelConfig is non-null from here on even when the
    // rule is missing or rejected, and then keeps the defaults of 0.
    if (tunnelConfig == null)
      tunnelConfig = new TunnelConfig();
    UrlRuleConfig urlRuleConfig = z.a(BaseHelper.getContext(), "40254.dat", "40254", new UrlRuleConfig(), "UTF-8");
    // Only the first rule is used; an absent or empty rule list leaves the current values
    // unchanged without a report.
    if ((urlRuleConfig != null) && (urlRuleConfig.rules != null) && (urlRuleConfig.rules.size() > 0))
    {
      UrlRuleItem rule = urlRuleConfig.rules.get(0);
      if (rule != null)
        try
        {
          // A release flag of 1 limits the setting to ten days after the release time
          if (!TextUtils.isEmpty(rule.releaseFlag))
          {
            boolean released = false;
            int register = Integer.parseInt(rule.releaseFlag);
            // Any non-empty flag other than 1 leaves released false, so the method returns without
            // applying the rule. A value that does not parse is reported by the catch below.
            if (register == 1)
            {
              long nowTime = System.currentTimeMillis();
              long canDoTime = ConfigStore.getInstance().getReleaseTime();
              // The release time is stored in seconds and is converted to milliseconds to compare
              // with currentTimeMillis; 864000000 ms is 10 days.
              canDoTime *= 1000L;
              if ((nowTime >= canDoTime) && (nowTime < canDoTime + 864000000L))
                released = true;
              String debugMsg = "loadCloudSet|currTime: " + nowTime + " " + MiscUtils.formatTime(nowTime) + ", releaseTime: " + canDoTime + " " + MiscUtils.formatTime(canDoTime);
            }
            if (!released)
              return;
          }

          // Both fields are parsed before either is assigned, so a bad value leaves the previous
          // setting fully in place.
          int cloudEnabled = Integer.parseInt(rule.cloudEnabledStr);
          int tunnelMode = Integer.parseInt(rule.tunnelModeStr);
          tunnelConfig.cloudEnabled = cloudEnabled;
          tunnelConfig.tunnelMode = tunnelMode;
        }
        catch (Exception localException)
        {
          BaseHelper.reportThrowable(localException);
        }
      else
        BaseHelper.reportThrowable(new RuntimeException("FEATURE_TUNNEL_SET file err 1"));
    }
  }

  /**
   * Builds a request item with type 17 for the "reportSoftUsageInfo" call; the map holds the
   * profile's sui key and the given usage list under the keys "suikey" and "vecsui".
   */
  public static ContactItem buildSoftUsageReport(ArrayList<UsageItem> inputVector)
  {
    ProfileSource profileSource = ManagerRegistry.getManager(UserInfoService.class).getProfileSource();
    String fileName = "report";
    RequestInfo requestInfo = new RequestInfo(fileName, "reportSoftUsageInfo");
    ContactItem contactItem = new ContactItem(17, requestInfo);
    HashMap<String, Object> params = new HashMap<String, Object>(2);
    params.put("suikey", profileSource.getSuiKey());
    params.put("vecsui", inputVector);
    contactItem.payload = params;
    return contactItem;
  }

  // Gathers unsent records by report type in priority order, up to featureMaxCount
  public static ArrayList<FeatureTunnelDB.FeatureRecord> collectFeatures(int featureMaxCount,
                                                                         int secondOfToday,
                                                                         boolean isSend,
                                                                         boolean allowInstant)
  {
    // Each query below asks only for the room still left (featureMaxCount minus what has been
    // collected), so earlier types fill the batch first. For example, with a limit of 200, 150
    // type-1 records and 80 type-2 records, only 50 of the type-2 records are taken and nothing
    // later is queried. The conditions filter on the same values 1, 2, 8, 22 and 4 that the
    // handler stores as reportType.
    ArrayList<FeatureTunnelDB.FeatureRecord> features = null;
    if (featureMaxCount <= 0){
      return features;
    }

    // Day window used only by the type-8 condition when allowInstant is true.
    int dayStartTime = getDayStartSeconds(secondOfToday);

    features = new ArrayList<FeatureTunnelDB.FeatureRecord>();
    int countMinus = featureMaxCount - features.size();
    if (countMinus <= 0){
        return features;
    }

    String condition = "f=1 AND g=0";
    ArrayList<FeatureTunnelDB.FeatureRecord> inputArray = FeatureTunnelDB.getInstance().query(condition, countMinus);
    if ((inputArray != null) && (inputArray.size() > 0))
        features.addAll(inputArray);

    countMinus = featureMaxCount - features.size();
    if (countMinus <= 0)
        return features;

    condition = "f=2 AND g=0";
    inputArray = FeatureTunnelDB.getInstance().query(condition, countMinus);
    if ((inputArray != null) && (inputArray.size() > 0))
        features.addAll(inputArray);

    countMinus = featureMaxCount - features.size();
    if (countMinus <= 0)
        return features;

    // With allowInstant, type-8 rows are taken when g lies outside the day window, e.g. a day
    // start of 1000 gives "f=8 AND (g<1000 OR g>87400)"; without it, only rows with g=0 qualify.
    if (allowInstant)
    {
      int instantTime = dayStartTime + 86400;
      condition = "f=8 AND (g<" + dayStartTime + " OR g>" + instantTime + ")";
    }
    else
        condition = "f=8 AND g=0";

    inputArray = FeatureTunnelDB.getInstance().query(condition, countMinus);
    if ((inputArray != null) && (inputArray.size() > 0))
        features.addAll(inputArray);

    countMinus = featureMaxCount - features.size();
    if (countMinus <= 0)
        return features;

    // Type 22 needs the cloud switch or a non-instant send; type 4 is added only when isSend is
    // true, after all other types.
    if ((isTunnelEnabled()) || (isSend))
    {
        condition = "f=22 AND g=0";
        inputArray = FeatureTunnelDB.getInstance().query(condition, countMinus);
        if ((inputArray != null) && (inputArray.size() > 0))
            features.addAll(inputArray);
    }

    if (isSend)
    {
        countMinus = featureMaxCount - features.size();
        if (countMinus > 0)
        {
            condition = "f=4 AND g=0";
            inputArray = FeatureTunnelDB.getInstance().query(condition, countMinus);
            if ((inputArray != null) && (inputArray.size() > 0))
                features.addAll(inputArray);
        }
    }

    return features;

  }

  /**
   * Returns true when a non-instant send may go ahead and false when it should wait; case 3 uses
   * the result as allowNonInstant. It is synchronized because it creates and saves the trigger
   * value on first use.
   */
  private static synchronized boolean isSendBlocked(int currentTimeSeconds){
    boolean isSendBlocked = true;

    // In this mode a send may go ahead unless both of these hold: less than 18000 seconds have
    // passed since the day start, and that time is below cycleSeconds mod 18000. In that case the
    // block check below decides.
    if (ModeManager2.isEnabled())
    {
      boolean isPajiIdle = true;

      try
      {
        int secondsInToday = currentTimeSeconds - getDayStartSeconds(currentTimeSeconds);
        if ((secondsInToday < 18000) && (secondsInToday < getCycleSeconds() % 18000))
        {
          isPajiIdle = false;
        }
      }
      catch (Exception localException)
      {
      }

      if (isPajiIdle)
        return isPajiIdle;
    }

    final int SECONDS_IN_DAY_4_HOURS = 14400;

    // Loaded from "ak" once per process. A stored value outside 1 to 14400 is replaced by a fresh
    // random value, which is then saved.
    if (triggerSecondsInBlock <= 0)
    {
      triggerSecondsInBlock = ConfigStore.getInstance().getInt("ak", -1);
      if ((triggerSecondsInBlock <= 0) || (triggerSecondsInBlock > SECONDS_IN_DAY_4_HOURS))
      {
        triggerSecondsInBlock = MiscUtils.randomInt(0, 4);
        ConfigStore.getInstance().putInt("ak", triggerSecondsInBlock);
      }
    }

    int secondsOfToday = currentTimeSeconds - getDayStartSeconds(currentTimeSeconds);
    // The block index counts 14400-second blocks since the epoch and is compared with the block
    // saved under "al" by case 4 after each successful send; secondsInBlock is measured from the
    // day start instead.
    int currentBlockIndex = currentTimeSeconds / SECONDS_IN_DAY_4_HOURS;
    long lastBlockIndex = ConfigStore.getInstance().getLong("al", 0L);
    int secondsInBlock = (int)(secondsOfToday % SECONDS_IN_DAY_4_HOURS);
    String debugMsg = "-getSendList|allowNonInstant ? secondsOfToday: " + secondsOfToday + ", block: " + currentBlockIndex + ", lastBlock: " + lastBlockIndex + ", secondsInBlock: " + secondsInBlock + ", triggerSecondsInBlock: " + triggerSecondsInBlock;

    // Not yet due: same block, or the next block before its trigger second
    if ((currentBlockIndex - lastBlockIndex <= 1L) && (
            (currentBlockIndex - lastBlockIndex == 1L)
                    ? (secondsInBlock <= triggerSecondsInBlock)
                    : ((currentBlockIndex <= 0) || (currentBlockIndex >= lastBlockIndex - 6L))))
        isSendBlocked = false;

    return isSendBlocked;
  }

  /**
   * Reads "an" on every call, so a value saved by another process is picked up. Only when nothing
   * positive is stored does it pick and save a random value.
   */
  private static synchronized int getCycleSeconds()
  {
    cycleSeconds = ConfigStore.getInstance().getInt("an", -1);
    if (cycleSeconds <= 0)
    {
      cycleSeconds = MiscUtils.randomInt(1, 20);
      ConfigStore.getInstance().putInt("an", cycleSeconds);
    }
    return cycleSeconds;
  }

  /**
   * True once the seconds since the day start exceed the cycle seconds, e.g. a cycle of 12 makes
   * it true from 13 seconds into the day.
   */
  private static boolean isInstantDue(int currentTimeSeconds)
  {
    int todayStartTimeSeconds = getDayStartSeconds(currentTimeSeconds);
    int secondsInToday = currentTimeSeconds - todayStartTimeSeconds;
    int loadIntervalSeconds = getCycleSeconds();
    boolean isTimeUp = secondsInToday > loadIntervalSeconds;
    return isTimeUp;
  }

  /**
   * Only a cloud value of exactly 1 counts, and a null tunnelConfig counts as disabled.
   */
  private static boolean isTunnelEnabled() {
    boolean result = false;
    if (tunnelConfig != null && tunnelConfig.cloudEnabled == 1)
      result = true;
    return result;
  }

  /**
   * Runs only once: "aj" is set to true before any work, so an exception later in the method is
   * swallowed and the work is not retried.
   */
  private void reportInitialStats()
  {
    try
    {
      boolean hasReported = ConfigStore.getInstance().getBoolean("aj", false);
      if (!hasReported)
      {
        ConfigStore.getInstance().putBoolean("aj", true);
        ArrayList<Integer> inputArray = new ArrayList<Integer>();
        ProviderRegistry localProvider = (ProviderRegistry)ServiceCache.getBaseService(9);
        PrefsStore configStore = localProvider.getProviderB("switchStatsPi");
        // Keys of "switchStatsPi" must have three "_" fields and those of the other two stores
        // exactly one; the first field of each matching key becomes an id.
        ArrayList<Integer> tempArray = readIdsFromPrefs(configStore, 3);
        inputArray.addAll(tempArray);
        configStore = localProvider.getProviderB("switchStats");
        tempArray = readIdsFromPrefs(configStore, 1);
        inputArray.addAll(tempArray);
        configStore = localProvider.getProviderB("patternStats");
        tempArray = readIdsFromPrefs(configStore, 1);
        inputArray.addAll(tempArray);
        int inputCount = inputArray.size();
        for (int i = 0; i < inputCount; i++)
        {
          int curIndex = ((Integer)inputArray.get(i)).intValue();
          ArrayList<Integer> idList = new ArrayList<Integer>();
          idList.add(Integer.valueOf(curIndex));
          // Called once per id with a list that holds only that same id.
          StatReporter.removeExcept(AppEnv.getInstance().getPlugin(), curIndex, idList);
        }
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Example: with fieldCount 3 the key "12_3_4" gives 12, while "12_3" or "ab_3_4" is skipped. A
   * failure on one entry skips only that key, and a failure in getAll gives an empty list.
   */
  private ArrayList<Integer> readIdsFromPrefs(PrefsStore configStore, int fieldCount)
  {
    ArrayList<Integer> localArrayList = new ArrayList<Integer>();
    try
    {
      ArrayList<String> keyList = new ArrayList<String>();
      Map<String, ?> map = configStore.getAll();
      if (map != null)
      {
        Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
          Map.Entry<String, ?> entry = iterator.next();
          try
          {
            String key = entry.getKey();
            String[] arrayOfString = key.split("_");
            if ((arrayOfString != null) && (arrayOfString.length == fieldCount))
            {
              int idValue = Integer.valueOf(arrayOfString[0]).intValue();
              localArrayList.add(Integer.valueOf(idValue));
            }
          }
          catch (Exception localException)
          {
          }
        }
      }
    }
    catch (Exception localException)
    {
    }
    return localArrayList;
  }

  /**
   * Stamps the current time into the message. Case 1 stores the record only when tunnelMode is 0
   * and reportType is 1, 2, 4, 8 or 22; any other type is dropped.
   */
  public void queueFeatureReport(meri.pluginsdk.PluginContext plugin, int f, ArrayList<Integer> ids, ArrayList<String> names, int reportType)
  {
    int delayReporting = getNowSeconds();
    FeatureMessage mData = new FeatureMessage();
    mData.typeA = f;
    mData.ids = ids;
    mData.names = names;
    mData.typeB = delayReporting;
    Message message = Message.obtain();
    message.what = 1;
    message.arg1 = delayReporting;
    message.arg2 = reportType;
    message.obj = mData;
    mHandler.sendMessage(message);
  }

  /**
   * Case 2 passes these ids to updateStatus with status 3.
   */
  public void queueFeatureIds(meri.pluginsdk.PluginContext plugin, ArrayList<Integer> ids)
  {
    int delayReporting = getNowSeconds();
    Message localMessage = Message.obtain();
    localMessage.what = 2;
    localMessage.arg1 = delayReporting;
    localMessage.obj = ids;
    mHandler.sendMessage(localMessage);
  }

  public void scheduleUpload(int param)
  {
    // Removing the pending request first folds repeated calls within 10 seconds into one upload,
    // and the last caller's param wins.
    mHandler.removeMessages(3);
    Message message = Message.obtain();
    message.what = 3;
    message.arg1 = param;
    mHandler.sendMessageDelayed(message, 10000L);
  }

  /**
   * Both default to 0: tunnelMode 0 lets cases 1 and 3 run, and cloudEnabled 1 turns on type-22
   * handling.
   */
  private static class TunnelConfig
  {
    public int cloudEnabled = 0;
    public int tunnelMode = 0;
  }

  /**
   * Carries one upload from case 3 to case 4: time is the send time, callerId the scheduleUpload
   * param, records the batch sent, and type the bit set built in case 3.
   */
  private class PendingReport
  {
    public int callerId;
    public ArrayList<FeatureTunnelDB.FeatureRecord> records;
    public int time;
    public int type;
  }

  private class TunnelHandler extends LooperHandler{
    public TunnelHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what)
        {
            case 1:
                // Nothing is stored while the cloud setting puts tunnelMode to a nonzero value.
                if(tunnelConfig.tunnelMode == 0 && msg.obj != null)
                {
                    int nReportType = msg.arg2;
                    FeatureMessage mFeatureMessage = (FeatureMessage)msg.obj;
                    FeatureTunnelDB.FeatureRecord fData = new FeatureTunnelDB.FeatureRecord();
                    fData.featureId = mFeatureMessage.typeA;
                    fData.timestamp = mFeatureMessage.typeB;
                    fData.count = 1;
                    fData.intValues = joinIntegers(mFeatureMessage.ids);
                    fData.stringValues = joinStrings(mFeatureMessage.names);
                    fData.reportType = nReportType;
                    fData.isInstant = 0;
                    if(nReportType != 1 && nReportType != 22 && nReportType != 4)
                    {
                        // Type 2 keeps at most one record per id for each day window. If one
                        // exists, the new event is not stored, and extra copies after the first
                        // are deleted.
                        if(nReportType == 2)
                        {
                            int dayStartTime = getDayStartSeconds(fData.timestamp);
                            String condition = "a=" + fData.featureId + " AND (b>=" + dayStartTime + " AND b<" + (dayStartTime + 86400) + ")";
                            ArrayList<FeatureTunnelDB.FeatureRecord> results = FeatureTunnelDB.getInstance().query(condition, 0);
                            int index = 0;
                            if(results != null && results.size() > 0)
                            {
                                FeatureTunnelDB.FeatureRecord item;
                                for(Iterator<FeatureTunnelDB.FeatureRecord> itemIterator = results.iterator(); itemIterator.hasNext(); index++)
                                {
                                    item = (FeatureTunnelDB.FeatureRecord)itemIterator.next();
                                    if(index == 0)
                                        fData.isInstant = item.isInstant;
                                    else
                                        FeatureTunnelDB.getInstance().delete(item, false);
                                }

                            }
                            // Only stored when nothing was recorded for this id today
                            if(index == 0)
                                FeatureTunnelDB.getInstance().insert(fData);
                        } else
                        if(nReportType == 8)
                        {
                            // Type 8 keeps the latest values per id. If the first stored row has
                            // the same values (compared ignoring case), its isInstant carries
                            // over. The new record then replaces the stored one through update, or
                            // is inserted when update reports no match.
                            String condition = "a=" + mFeatureMessage.typeA;
                            ArrayList<FeatureTunnelDB.FeatureRecord> results = FeatureTunnelDB.getInstance().query(condition, 0);
                            if(results != null && results.size() > 0 && results.get(0) != null)
                            {
                                FeatureTunnelDB.FeatureRecord targer = (FeatureTunnelDB.FeatureRecord)results.get(0);
                                if(targer != null && targer.intValues != null && targer.intValues.equalsIgnoreCase(fData.intValues) && targer.stringValues != null && targer.stringValues.equalsIgnoreCase(fData.stringValues))
                                    fData.isInstant = targer.isInstant;
                                if(results.size() > 1)
                                    FeatureTunnelDB.getInstance().delete(targer, false);
                            }
                            if(!FeatureTunnelDB.getInstance().update(fData, true))
                                FeatureTunnelDB.getInstance().insert(fData);
                        }
                    } else
                    {
                        // A type-1, type-4 or type-22 record that has ids or names is always
                        // inserted as a new row. Merging applies only to records without values
                        // when blReportOrUpdate is false: type 4 always, type 22 only while the
                        // tunnel is disabled.
                        if(mFeatureMessage.ids == null && mFeatureMessage.names == null)
                        {
                            boolean blReportOrUpdate = false;
                            if(nReportType == 1)
                                blReportOrUpdate = true;
                            else
                            if(nReportType == 4)
                                blReportOrUpdate = false;
                            else
                            if(nReportType == 22)
                                blReportOrUpdate = isTunnelEnabled();
                            if(!blReportOrUpdate)
                            {
                                // Merge today's records of this id into one counted record
                                int dayStartTime = getDayStartSeconds(fData.timestamp);
                                String condition = "a=" + fData.featureId + " AND (b>=" + dayStartTime + " AND b<" + (dayStartTime + 86400) + ")";
                                ArrayList<FeatureTunnelDB.FeatureRecord> results = FeatureTunnelDB.getInstance().query(condition, 0);
                                if(results != null && results.size() > 0)
                                {
                                    int index = 0;
                                    FeatureTunnelDB.FeatureRecord item;
                                    for(Iterator<FeatureTunnelDB.FeatureRecord> itemIterator = results.iterator(); itemIterator.hasNext(); index++)
                                    {
                                        item = (FeatureTunnelDB.FeatureRecord)itemIterator.next();
                                        if(index == 0)
                                        {
                                            // Only the first match's count is carried, e.g. a
                                            // stored count of 2 makes this record 3. The later
                                            // matches are deleted without adding their counts.
                                            fData.count = item.count + 1;
                                            fData.isInstant = item.isInstant;
                                            FeatureTunnelDB.getInstance().delete(item, false);
                                        } else
                                        {
                                            FeatureTunnelDB.getInstance().delete(item, false);
                                        }
                                    }

                                }
                            }
                        }
                        FeatureTunnelDB.getInstance().insert(fData);
                    }
                }
                break;
            case 2:
                if(msg.obj != null)
                {
                    ArrayList<Integer> tempIds = (ArrayList<Integer>)msg.obj;
                    ArrayList<FeatureTunnelDB.FeatureRecord> fList = new ArrayList<FeatureTunnelDB.FeatureRecord>();
                    FeatureTunnelDB.FeatureRecord fData;
                    // The update adds each record to fList after its id is set; records carry only
                    // the id.
                    for(Iterator<Integer> itemIdIterator = tempIds.iterator(); itemIdIterator.hasNext(); fList.add(fData))
                    {
                        int id = ((Integer)itemIdIterator.next()).intValue();
                        fData = new FeatureTunnelDB.FeatureRecord();
                        fData.featureId = id;
                    }

                    FeatureTunnelDB.getInstance().updateStatus(3, fList, true);
                }
                break;
            case 3:
            {
                int callerType = msg.arg1;
                int nowSeconds = getNowSeconds();
                // Math.abs also throttles when the clock has gone back, e.g. a lastReportTime of
                // 5000 blocks any time from 4401 to 5599.
                if(Math.abs(nowSeconds - lastReportTime) < 600)
                    break;
                // Only process type 1 collects and sends. Other processes jump to the end of this
                // case and forward the request over IPC id 8216, which process type 1 handles with
                // scheduleUpload.
                boolean pluginBack = BaseHelper.getProcessType() == 1;
                if(pluginBack)
                {
                    if(reporting == 1)
                        break;
                    DaemonManager.scheduleAliveReport();
                    if(tunnelConfig.tunnelMode == 0)
                    {
                        boolean allowNonInstant = isSendBlocked(nowSeconds);
                        boolean allowInstant = isInstantDue(nowSeconds);
                        PendingReport pr = new PendingReport();
                        pr.time = nowSeconds;
                        pr.callerId = callerType;
                        // Bit 4 marks a non-instant send and bit 8 an instant one; case 4 uses bit
                        // 4 to decide on the pending flush.
                        pr.type = 3;
                        if(allowNonInstant)
                            pr.type = pr.type | 4;
                        if(allowInstant)
                            pr.type = pr.type | 8;
                        if((pr.type & 4) != 0)
                            DaemonManager.flushBootStatistics();
                        ProfileBatch mData = new ProfileBatch();
                        ArrayList<FeatureTunnelDB.FeatureRecord> fList = collectFeatures(200, nowSeconds, allowNonInstant, allowInstant);
                        if(fList != null && fList.size() > 0)
                        {
                            // Total serialized size allowed per batch, 1024000 bytes. A record is
                            // added only while the running total stays strictly below it, and
                            // records that do not fit are removed from fList, so case 4 updates
                            // only what was sent.
                            int defload = 1024000;
                            int currload = 0;
                            mData.profiles = new ArrayList();
                            FeatureTunnelDB.FeatureRecord fData;
                            ArrayList<Integer> tempIds;
                            ArrayList<String> tempArray;
                            int tempLen;
                            // Records that no longer fit into the payload stay unsent
                            for(Iterator<FeatureTunnelDB.FeatureRecord> itemIterator = fList.iterator(); itemIterator.hasNext();)
                            {
                                fData = (FeatureTunnelDB.FeatureRecord)itemIterator.next();
                                FeatureMessage mFeatureMessage = new FeatureMessage();
                                mFeatureMessage.typeA= fData.featureId;
                                mFeatureMessage.typeB = fData.timestamp;
                                mFeatureMessage.count = fData.count;
                                tempIds = splitIntegers(fData.intValues);
                                mFeatureMessage.ids = tempIds;
                                tempArray = splitStrings(fData.stringValues);
                                mFeatureMessage.names = tempArray;
                                byte tempData[] = mFeatureMessage.toByteArray();
                                tempLen = tempData.length;
                                if(tempLen > defload)
                                {
                                    FeatureTunnelDB.getInstance().delete(fData, false);
                                    String errMsg = "FeatureSizeTooLarge\nid:" + fData.featureId;
                                    BaseHelper.reportThrowable(new RuntimeException(errMsg));
                                }
                                if(currload + tempLen < defload)
                                {
                                    mData.profiles.add(mFeatureMessage);
                                    // The send time is stored on each included record only in
                                    // memory here; case 4 passes these records to updateStatus.
                                    fData.isInstant = nowSeconds;
                                    currload += tempLen;
                                }
                                else
                                {
                                    itemIterator.remove();
                                }
                            }

                            // Two trailer entries follow the records. The first holds the total
                            // entry count, which is fList.size() + 2, e.g. 5 records give 7. The
                            // second names the caller as "caller" plus callerType.
                            if(fList.size() > 0)
                            {
                                tempIds = new ArrayList<Integer>();
                                tempIds.add(Integer.valueOf(fList.size() + 2));
                                FeatureMessage mFeatureMessage = new FeatureMessage();
                                mFeatureMessage.typeA = 260742;
                                mFeatureMessage.typeB = nowSeconds;
                                mFeatureMessage.count = 1;
                                mFeatureMessage.ids = tempIds;
                                mData.profiles.add(mFeatureMessage);
                                byte tempData[] = mFeatureMessage.toByteArray();
                                tempArray = new ArrayList<String>();
                                tempArray.add("caller" + callerType);
                                mFeatureMessage = new FeatureMessage();
                                mFeatureMessage.typeA = 260743;
                                mFeatureMessage.typeB = nowSeconds;
                                mFeatureMessage.count = 1;
                                mFeatureMessage.names = tempArray;
                                mData.profiles.add(mFeatureMessage);
                                tempData = mFeatureMessage.toByteArray();
                            }
                            if(mData.profiles.size() > 0)
                            {
                                pr.records = fList;
                                // reporting is set before send so that a case 3 arriving before
                                // the result is skipped. lastReportTime is not changed here, so
                                // after a failed result a new request can send again at once.
                                reporting = 1;
                                SharkNetService netService = (SharkNetService)ServiceCache.getBaseService(5);
                                // The callback only posts message 4 to this handler, so the result
                                // is processed on the handler thread; it also removes the pending
                                // timeout.
                                WeakReference<CancelableState> reference = netService.send(3651, mData, null, 2, new ResultCallback () {
                                        @Override
                                        public void onResult( int nRequestId, int nDstEntity, int errorCode, int subErrorCode, ProtoMessage mData) {
                                            removeMessages(5);
                                            Message message = Message.obtain();
                                            message.what = 4;
                                            message.arg1 = errorCode;
                                            message.obj = pr;
                                            sendMessage(message);
                                        }
                                    }
                                );
                                // Cancels the request if no result arrives in time
                                Message message = Message.obtain();
                                message.what = 5;
                                message.arg1 = nowSeconds;
                                message.obj = reference;
                                // After 600000 ms (10 minutes) case 5 cancels the request through
                                // the weak reference and clears reporting.
                                sendMessageDelayed(message, 600000L);
                            } else
                            {
                                // With nothing to send, lastReportTime still moves forward, so the
                                // next attempt waits 600 seconds.
                                lastReportTime = nowSeconds;
                            }
                        } else
                        {
                            lastReportTime = nowSeconds;
                        }
                    }
                    break;
                }
                lastReportTime = nowSeconds;
                Bundle tempBundle = new Bundle();
                tempBundle.putInt("flag", callerType);
                ForeEngine2.getInstance().sendToBackEngine(8216, tempBundle);

                break;
            }
            case 4:
                if(msg.obj == null)
                    return;
                // The handler uses the time saved at send time, not the current time, for the day
                // window and the block it saves.
                PendingReport pr = (PendingReport)msg.obj;
                int nowSeconds = pr.time;
                int callerType = pr.callerId;
                int pendingType = pr.type;
                ArrayList<FeatureTunnelDB.FeatureRecord> fList = pr.records;
                int rspCode = msg.arg1;
                int todayStartSeconds = getDayStartSeconds(nowSeconds);
                if(rspCode == 0)
                {
                    // After a successful send, rows with nonzero g are deleted for types 1, 22 and
                    // 4 and for type-2 rows outside today's window. Type-8 rows and today's type-2
                    // rows stay.
                    FeatureTunnelDB.getInstance().updateStatus(2, fList, false);
                    lastReportTime = nowSeconds;
                    String condition = "f=1 AND g!=0";
                    FeatureTunnelDB.getInstance().deleteWhere(condition);
                    condition = "f=22 AND g!=0";
                    FeatureTunnelDB.getInstance().deleteWhere(condition);
                    condition = "f=2 AND g!=0 AND (b<" + todayStartSeconds + " OR b>" + (todayStartSeconds + 86400) + ")";
                    FeatureTunnelDB.getInstance().deleteWhere(condition);
                    condition = "f=4 AND g!=0";
                    FeatureTunnelDB.getInstance().deleteWhere(condition);
                }
                reporting = 0;
                if(rspCode == 0)
                {
                    // Saving the block of the send time under "al" is what isSendBlocked compares
                    // with.
                    long currBlock = nowSeconds / 14400;
                    ConfigStore.getInstance().putLong("al", currBlock);
                    final int oldDayTime = ConfigStore.getInstance().getInt("ai", 0);
                    int timeOfDay = nowSeconds - todayStartSeconds;
                    String strLog = "MSG_DATA_REPORTED ? " + todayStartSeconds + "|" + oldDayTime + "|" + timeOfDay;
                    // Once per day, after the cycle seconds have passed, it sends 4120 with the
                    // day start to the process that registered for it (process type 0). There case
                    // 9 saves the day under "ai", so later successes that day skip this step.
                    if(oldDayTime != todayStartSeconds && timeOfDay > getCycleSeconds())
                    {
                        Bundle tempBundle = new Bundle();
                        tempBundle.putInt("todo", todayStartSeconds);
                        BackPluginBridge.getInstance().sendMessage(4120, tempBundle, null);
                        DaemonManager.requestRefresh();
                    }
                    // The flush runs on the shared work handler only for non-instant sends whose
                    // caller value is 10997 or 2.
                    if((pendingType & 4) != 0 && (callerType == 10997 || callerType == 2))
                        BaseHelper.getWorkHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ReportDao.getInstance().flushPending();
                                    DaemonManager.requestRefresh();
                                }
                            }
                        );
                }
                break;
            case 5:
                // Also drops any other queued timeout. reporting is cleared even when the
                // reference is already gone, so the next case 3 may send.
                removeMessages(5);
                if(msg.obj != null)
                {
                    WeakReference refer = (WeakReference)msg.obj;
                    CancelableState c = (CancelableState)refer.get();
                    if(c != null)
                        c.cancel();
                }
                reporting = 0;
                break;
            case 7:
                // Sent by the IPC id 8217 handler and by the update observer, so a changed cloud
                // file is applied.
                loadCloudSet();
                break;
            case 8:
                int mCategory = BaseHelper.getProcessType();
                if(mCategory == 1)
                {
                    long installTime = getInstallTimestamp();
                    if(installTime > 0L)
                    {
                        try
                        {
                            // A changed timestamp resets the store by deleting the database file
                            // and its journal in the databases directory next to the files
                            // directory. "ag" is saved only afterwards, so a failure here still
                            // records the new timestamp.
                            File rawFile = new File(BaseHelper.getContext().getFilesDir() + "/../databases/fea_tunnel.db");
                            if(rawFile.exists())
                                rawFile.delete();
                            File rawJournal = new File(BaseHelper.getContext().getFilesDir() + "/../databases/fea_tunnel.db-journal");
                            if(rawJournal.exists())
                                rawJournal.delete();
                        }
                        catch(Exception e) { }
                        ConfigStore.getInstance().putLong("ag", installTime);
                    }
                    reportInitialStats();
                    // Ids 8216 to 8218 reach this handler: 8216 schedules an upload with the flag
                    // sent by case 3 of another process, 8217 reloads the cloud setting, and 8218
                    // is sent by case 9.
                    IdRangeHandler idRangeHandler = new IdRangeHandler() {
                        @Override
                        public ArrayList<Integer> getIds() {
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            ids.add(Integer.valueOf(8216));
                            ids.add(Integer.valueOf(8217));
                            ids.add(Integer.valueOf(8218));
                            return ids;
                        }

                        @Override
                        public int handle(int eventType, Bundle message, Bundle reply) {
                            switch(eventType)
                            {
                                case 8216:
                                    int nFlag = message.getInt("flag");
                                    scheduleUpload(nFlag);
                                    break;
                                case 8217:
                                    mHandler.sendEmptyMessage(7);
                                    break;
                                case 8218:
                                    PerfStatManager.getInstance().postProAdd();
                                    BroadcastMsgCenter.getInstance().postMsgParallel(1052, null);
                                    break;
                                default:
                                    break;
                            }
                            return 0;
                        }
                    };
                    BackPluginBridge.getInstance().registerIdRangeHandler(idRangeHandler);
                } else
                if(mCategory == 0)
                {
                    long installTime = getInstallTimestamp();
                    if(installTime > 0L)
                    {
                        // Retry after a short pause until the back process has reset the database
                        Message message = Message.obtain();
                        message.what = 8;
                        mHandler.sendMessageAtFrontOfQueue(message);
                        mHandler.postAtFrontOfQueue(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        Thread.sleep(1000L);
                                    }
                                    catch(InterruptedException e) { }
                                }
                            }
                        );
                        return;
                    }
                    // Receives the day start sent by case 4. A positive value queues case 9, at
                    // once if ForeEngine.sExiting is true and otherwise after 30 seconds.
                    IdRangeHandler idRangeHandler = new IdRangeHandler() {
                        @Override
                        public ArrayList<Integer> getIds() {
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            ids.add(Integer.valueOf(4120));
                            return ids;
                        }

                        @Override
                        public int handle(int eventType, Bundle msgData, Bundle retData) {
                            switch(eventType)
                            {
                                case 4120:
                                    int oldDayTime = msgData.getInt("todo", 0);
                                    if(oldDayTime > 0)
                                    {
                                        Message message = Message.obtain();
                                        message.what = 9;
                                        message.arg1 = oldDayTime;
                                        if(ForeEngine.sExiting)
                                            mHandler.sendMessage(message);
                                        else
                                            mHandler.sendMessageDelayed(message, 30000L);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return 0;
                        }

                    };
                    ForeEngine2.getInstance().registerIdRangeHandler(idRangeHandler);
                }
                // Runs in every process type, also when neither branch above applied, and makes
                // tunnelConfig non-null.
                loadCloudSet();
                pelmelix.common.module.update.UpdateObserver listener = new pelmelix.common.module.update.UpdateObserver() {
                    @Override
                    public void onChanged(UpdateInfo info) {
                        if(BaseHelper.getProcessType() != 1)
                            ForeEngine2.getInstance().sendToBackEngine(8217, null);
                        mHandler.sendEmptyMessage(7);
                    }

                };
                pelmelix.common.module.update.UpdateModule module = ManagerRegistry.getManager(pelmelix.common.module.update.UpdateModule.class);
                module.addObserver(64L, listener);
                break;
            case 9:
                // Drops duplicate day messages queued behind this one. Comparing with "ai" makes
                // the work below run once per day value.
                removeMessages(9);
                int todoDayTime = msg.arg1;
                int oldDayTime = ConfigStore.getInstance().getInt("ai", 0);
                String strLog = "MSG_DATA_REPORTED: handle @ fore: " + todoDayTime + "|" + oldDayTime;
                if(todoDayTime != oldDayTime)
                {
                    // The new day is saved before the follow-up calls, so a repeat of the same day
                    // is skipped even if a later call fails.
                    ConfigStore.getInstance().putInt("ai", todoDayTime);
                    ForeEngine2.getInstance().sendToBackEngine(8218, new Bundle());
                    ReportDao.getInstance().clearPending();
                    PerfStatManager.getInstance().postProAdd();
                    PerfStatManager.getInstance().reportFrequency();
                    StorageHelper.setStorageType(2);
                    StatusReporter.getInstance().reportStatus();
                }
                break;
            default:
                break;
        }
    }

  }

}
