/*
 * Singleton that builds the list of health items and runs the check and optimize passes over them
 * on a background worker. It keeps a health score clamped to 0–100 and an overall check state.
 * startCheck resets the score to 100 and posts initItems followed by runCheck. runCheck refreshes
 * each item, subtracts its deduction, reports it to the check listener and then calls updateState.
 * startOptimize posts runOptimize, which triggers every item and adds back its issue count.
 * handlePush stores pushed download rules in PhoneCheckDao, and destroy stops loops in progress
 * and drops the singleton.
 */
package app.resources;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import meri.service.ConchService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康优化管理者
 */
public class OptimizeManager {
  private static OptimizeManager instance;
  // 0 正在检测, 1 安全, 2 危险项目可以忽略, 3 有需要处理的项目
  private AtomicInteger checkState = new AtomicInteger(0);
  /**
   * Every change goes through addScore, which clamps the score to 0..100.
   */
  private AtomicInteger healthScore = new AtomicInteger(100);
  private AtomicBoolean isChecking = new AtomicBoolean(false);
  private AtomicBoolean optimizing = new AtomicBoolean(false);
  private AtomicBoolean optimized = new AtomicBoolean(false);
  private AtomicBoolean destroyed = new AtomicBoolean(false);
  /**
   * Makes runCheck send its two startup requests only once per manager instance; a new instance
   * after destroy sends them again.
   */
  private AtomicBoolean firstRun = new AtomicBoolean(true);
  private CheckCallback checkListener;
  private CheckListener optimizeListener;
  private List<OptimizeItem> items = new ArrayList<OptimizeItem>();
  /**
   * An item marked through markHandled keeps its stored getScore in later checks instead of being
   * recalculated.
   */
  private HashMap<OptimizeItem, Boolean> handledItems = new HashMap<OptimizeItem, Boolean>();
  private AtomicBoolean checkRunning;
  private PiMain piMain = PiMain.getInstance();

  /**
   * 构造函数
   */
  private OptimizeManager() {

  }

  /**
   * 获取单例实例
   */
  public static OptimizeManager getInstance() {
    if (instance == null) {
      instance = new OptimizeManager();
    }
    return instance;
  }

  /**
   * 处理推送下发的常用应用检测规则
   */
  public static void handlePush(ConchService service, ConchService.ConchPushInfo pushInfo) {
    boolean parseFailed = false;
    PhoneCheckDao prefs = PhoneCheckDao.getInstance();
    int cloudDownloadHcId = prefs.getCloudDownloadHcId();
    int hcId = pushInfo.payload.taskId;
    // A push whose task id is lower than the stored one is dropped with no reply; an equal id is
    // processed again.
    if (hcId >= cloudDownloadHcId) {
      ResponseBean bean = new ResponseBean();
      bean = PayloadParser.parse(pushInfo.payload.data, bean, false);
      if (TextUtils.isEmpty(bean.content)) {
        service.sendPush(pushInfo, 3, 3);
      } else {
        JSONArray checkJsons = new JSONArray();
        // Content is a list of rules separated by '|', each with fields separated by '&'. For
        // example, '2&pkg&a&b&c&1' becomes order 2, wordings a, b and c, with force true.
        String[] strs = bean.content.split("\\|");
        for (String str : strs) {
          JSONObject obj = parseRule(str.split("&"));
          if (obj != null) {
            checkJsons.put(obj);
            if (obj.optBoolean("force")) {
              // A forced rule removes its package from HealthHelper's ignored-package list.
              HealthHelper.removeIgnoredPackage(obj.optString("pkg_name"));
            }
          } else {
            parseFailed = true;
          }
        }

        // The valid rules are stored and the id is advanced even when some rules failed to parse;
        // the reply then carries 3 instead of 1.
        prefs.setCloudDownloadHcTask(checkJsons.toString());
        prefs.setCloudDownloadHcId(hcId);
        service.sendPush(pushInfo, 3, parseFailed ? 3 : 1);
      }
    }
  }

  /**
   * 解析检测规则
   */
  private static JSONObject parseRule(String[] data) {
    JSONObject obj = null;
    // A record with fewer than six fields gives null and extra fields are ignored. A non-numeric
    // order or force field is caught and also gives null. force is true only for the value 1.
    if (data.length >= 6) {
      try {
        int order = Integer.parseInt(data[0]);
        String pkgName = data[1];
        String wording1 = data[2];
        String wording2 = data[3];
        String wording3 = data[4];
        boolean forced = Integer.parseInt(data[5]) == 1;
        obj = new JSONObject();
        obj.put("order", order);
        obj.put("pkg_name", pkgName);
        obj.put("wording1", wording1);
        obj.put("wording2", wording2);
        obj.put("wording3", wording3);
        obj.put("force", forced);
      } catch (Exception e) {
        e.printStackTrace();
        obj = null;
      }
    }
    return obj;
  }

  /**
   * 是否用于提供系统级功能
   */
  private boolean isSystemType(OptimizeItem item) {
    int weight = item.getWeight();
    // Weights 1, 2 and 3 count as system items; CacheItem, with weight 3, is one of them.
    return weight == 1
        || weight == 2
        || weight == 3;
  }

  /**
   * 检测优化项目是否已经被处理过
   */
  private boolean isHandled(OptimizeItem item) {
    Boolean result = handledItems.get(item);
    // An item with no entry counts as not handled.
    return result == null ? false : result.booleanValue();
  }

  /**
   * 标志优化项已经被处理过
   */
  public void markHandled(OptimizeItem item) {
    handledItems.put(item, true);
  }

  /**
   * 开始执行检测
   *
   * @param skipSystem 是否跳过系统类项目
   */
  private void runCheck(boolean skipSystem) {
    if (firstRun.get()) {
      Bundle data = new Bundle();
      Bundle result = new Bundle();

      data.putInt("todo", 9633795);
      piMain.sendRequestDirect(147, data, result);

      data = new Bundle();
      result = new Bundle();

      data.putInt("todo", 9633801);
      piMain.sendRequestDirect(147, data, result);
      firstRun.set(false);
    }
    long t1 = SystemClock.uptimeMillis();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < items.size(); i++) {
      if (destroyed.get()) {
        break;
      }
      long t2 = SystemClock.uptimeMillis();
      OptimizeItem item = items.get(i);
      boolean system = isSystemType(item);
      // With skipSystem true, system items are not refreshed, but they are still scored and
      // reported from their earlier state.
      if (!skipSystem || !system) {
        if (checkListener != null) {
          CheckCallback listener = checkListener;
        }
        item.refreshState();
      }
      // A handled item keeps getScore, an ignored item deducts 0, and any other item runs
      // calculateScore. For example, an unsafe AutoStartItem that is not ignored deducts 4, so 100
      // becomes 96.
      int score = isHandled(item) ? item.getScore() : item.isIgnored() ? 0 : item.calculateScore();
      addScore(-score);
      if (checkListener != null) {
        checkListener.onResult(item);
      }
      long t3 = SystemClock.uptimeMillis();
      // The timings build a string such as 'Cache=12&AutoStartup=5&total=40' for the stat report.
      sb.append(item.getName()).append("=").append(t3 - t2).append("&");
    }
    checkRunning = null;
    isChecking.set(false);
    updateState();

    long t2 = SystemClock.uptimeMillis();
    // Timings are reported only for full checks that destroy did not interrupt.
    if (!destroyed.get() && !skipSystem) {
      sb.append("total=").append(t2 - t1);
      int logId =
          piMain.isFromPrevious() ? 29586 : 29587;
      ArrayList<String> additionalInfo = new ArrayList<String>();
      additionalInfo.add(sb.toString());
      StatReporter.reportList(piMain.getContext(), logId, additionalInfo, 4);
    }
  }

  /**
   * 开始检测
   *
   * @param skipSystem 是否跳过系统项目
   */
  public void startCheck(final boolean skipSystem) {
    isChecking.set(true);
    // The score is reset before posting, so getHealthScore reads 100 until the background pass
    // subtracts the deductions.
    healthScore.set(100);
    Runnable runnable = new Runnable() {
      public void run() {
        OptimizeManager.getInstance().initItems();
        runCheck(skipSystem);
      }
    };
    BackgroundWorker thread = (BackgroundWorker) piMain.getContext().getService(4);
    thread.post(runnable, "check");
  }

  /**
   * 获取检测状态
   */
  public synchronized int getCheckState() {
    return checkState.get();
  }

  public boolean isOptimizing() {
    return optimizing.get();
  }

  public boolean isOptimized() {
    return optimized.get();
  }

  public synchronized void updateState() {
    for (OptimizeItem item : items) {
      // The first item that is not ignored, is supported, is unsafe and is not ignorable sets
      // state 3 and ends the scan. Otherwise a score of exactly 100 gives 1 and any lower score
      // gives 2.
      if (!item.isIgnored() && item.isSupported() && !item.isSafe() && !item.isIgnorable()) {
        checkState.set(3);
        return;
      }
    }
    if (healthScore.get() == 100) {
      checkState.set(1);
    } else {
      checkState.set(2);
    }
  }

  private void runOptimize() {
    long t1 = SystemClock.uptimeMillis();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < items.size(); i++) {
      if (destroyed.get()) {
        break;
      }
      long t2 = SystemClock.uptimeMillis();
      OptimizeItem item = items.get(i);
      if (optimizeListener != null) {
        optimizeListener.onAdded(item);
      }
      // Every item is triggered with false whatever its state; each item decides for itself what
      // that means, such as CacheItem clearing the cache.
      item.onTriggered(false);

      // AutoStartItem, CacheItem, DownloadItem, FloatWindowItem and InterceptItem return 0 here,
      // so they leave the score unchanged.
      addScore(item.getIssueCount());

      if (optimizeListener != null) {
        optimizeListener.onRemoved(item);
      }
      long t3 = SystemClock.uptimeMillis();
      sb.append(item.getName()).append("=").append(t3 - t2).append("&");
    }
    optimizing.set(false);
    optimized.set(true);
    updateState();

    long t2 = SystemClock.uptimeMillis();
    if (!destroyed.get()) {
      sb.append("total=").append(t2 - t1);
      int logId =
          piMain.isFromPrevious() ? 29588 : 29589;
      ArrayList<String> additionalInfo = new ArrayList<String>();
      additionalInfo.add(sb.toString());
      StatReporter.reportList(piMain.getContext(), logId, additionalInfo, 4);
    }
  }

  public void startOptimize() {
    optimizing.set(true);
    // optimized is cleared before posting, so isOptimized stays false until the background pass
    // finishes.
    optimized.set(false);
    Runnable runnable = new Runnable() {
      public void run() {
        runOptimize();
      }
    };
    BackgroundWorker thread = (BackgroundWorker) piMain.getContext().getService(4);
    thread.post(runnable, "optimize");
  }

  public List<OptimizeItem> getItems() {
    return items;
  }

  public int getHealthScore() {
    return healthScore.get();
  }

  /**
   * 调整健康分, 结果限制在 0 到 100 之间
   */
  public void addScore(int score) {
    // The clamp runs after adding: 90 plus 20 ends at 100, and 3 minus 5 ends at 0.
    healthScore.addAndGet(score);
    if (healthScore.get() > 100) {
      healthScore.set(100);
    } else if (healthScore.get() < 0) {
      healthScore.set(0);
    }
  }

  public void destroy() {
    checkListener = null;
    optimizeListener = null;
    // Loops in progress stop before their next item. Because instance is cleared, the next
    // getInstance builds a manager with an empty list and a score of 100.
    destroyed.set(true);
    OptimizeManager.instance = null;
  }

  public void unregisterCheckListener(CheckCallback listener) {
    if (checkListener == listener) {
      checkListener = null;
    }
  }

  public void unregisterOptimizeListener(CheckListener listener) {
    if (optimizeListener == listener) {
      optimizeListener = null;
    }
  }

  public void registerCheckListener(CheckCallback listener) {
    checkListener = listener;
  }

  public void registerOptimizeListener(CheckListener listener) {
    optimizeListener = listener;
  }

  public void initItems() {
    // Items are built only once, so later checks reuse the same objects and whatever state they
    // hold.
    if (items != null && items.size() > 0) {
      return;
    }
    {
      DownloadItem item = new DownloadItem();
      addItem(item);
    }

    // The order of the addItem calls fixes the order in which both runCheck and runOptimize visit
    // the items.
    if (piMain.isLoaded(145)) {
      StorageItem item = new StorageItem();
      addItem(item);
    }

    {
      SyncAssistantItem item = new SyncAssistantItem();
      addItem(item);
    }

    int diff = HealthHelper.daysBetween(System.currentTimeMillis(),
        PhoneCheckDao.getInstance().getForceSpeedCheckTime());
    // AutoStartItem is added only when daysBetween returns 7 or more for the stored check time,
    // and its ignore flag is cleared each time it is added.
    if (diff >= 7) {
      AutoStartItem item = new AutoStartItem();
      item.setIgnore(false);
      addItem(item);
    }

    if (HealthHelper.isScanOverdue(3)) {
      if (piMain.isLoaded(147)) {
        if (HealthHelper.isCleanRequired()) {
          AutoStartItem2 item2 = new AutoStartItem2();
          addItem(item2);
        }
      }
    }

    {
      SyncAssistantDownloadItem item = new SyncAssistantDownloadItem();
      addItem(item);
    }

    if (HealthHelper.isHealthCheckNeeded()) {
      NetworkCheckItem item = new NetworkCheckItem();
      addItem(item);
    }

    if (HealthHelper.isScanOverdue(3) && piMain.isLoaded(145)) {
      SpaceLowItem item = new SpaceLowItem();
      addItem(item);
    }

    if (piMain.isLoaded(145)) {
      RubbishCleanItem item = new RubbishCleanItem();
      addItem(item);
    }

    {
      PickproofItem item = new PickproofItem();
      addItem(item);
    }

    {
      AccountCheckItem item = new AccountCheckItem();
      addItem(item);
    }

    {
      FloatWindowItem item = new FloatWindowItem();
      addItem(item);
    }

    if (piMain.isLoaded(133)) {
      VirusItem item = new VirusItem();
      addItem(item);
    }

    {
      InterceptItem item = new InterceptItem();
      addItem(item);
    }

    if (piMain.isLoaded(171)) {
      RubbishItem item = new RubbishItem();
      addItem(item);
    }

    {
      CacheItem item = new CacheItem();
      addItem(item);
    }

    if (piMain.isLoaded(147)) {
      ProcessOptimizeItem item = new ProcessOptimizeItem();
      addItem(item);
    }
  }

  private <T extends OptimizeItem> void addItem(T item) {
    items.add(item);
  }

  public void notifyRefresh(OptimizeItem item) {
    // Nothing is sent unless both the item and an optimize listener are present.
    if (item != null && optimizeListener != null) {
      item.isSafe();
      optimizeListener.onChanged(item);
    }
  }
}
