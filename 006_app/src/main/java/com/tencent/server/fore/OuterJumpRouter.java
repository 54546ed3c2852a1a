/*
 * Routes intents that arrive from outside the app to a plugin page, a web page or a background
 * action. dispatchIntent moves onto the main thread and sends the shared handler either message 19
 * at once or message 18, which keeps retrying until init and the main page are ready. Both paths
 * end in handleIntent, which stamps the intent, reads its fields through the getters, picks a
 * target and sends a stat report. The getters share getExtraValue, and each field has a fixed
 * launch-parameter position. shouldJump decides beforehand whether an intent needs routing at all.
 */
package com.tencent.server.fore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.JumpHelper;
import app.resources.SharkNetService;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.task.WebViewActivity;

import meri.pluginsdk.PluginIntent;

import org.json.JSONObject;

import app.resources.AppEnv;
import app.resources.BackgroundWorker;
import app.resources.IntentChecker;
import app.resources.LooperHandler;
import app.resources.StatReporter;
import app.resources.ResultListener;
import app.resources.SharkNetService;

/**
 * Holds no instance state: every member is static, and the one shared handler runs on the main
 * handler's looper, so handleIntent always runs on the main thread.
 */
public class OuterJumpRouter extends JumpHelper
{
  // Message 18 is retried every 500 ms until the app and the main page are ready; message 19 is handled at once.
  private static Handler mHandler = new LooperHandler(BaseHelper.getMainHandler().getLooper()) {
    @Override
    public void handleMessage(Message message) {
      switch (message.what)
      {
      case 18: {
        Intent intent = (Intent) message.obj;
        boolean appReady = QQSecureApplication.initFinished;
        boolean pageReady = ForeEngine.getInstance().isMainPageReady();
        // Both flags are read again on each retry, so the intent is handled on the first tick
        // where init has finished and the main page is ready; there is no retry limit.
        if (appReady && pageReady) {
          OuterJumpRouter.handleIntent(intent);
          break;
        }
        // A new Message is built because the looper recycles the one being handled once
        // handleMessage returns.
        Message retry = Message.obtain();
        retry.what = 18;
        retry.obj = intent;
        sendMessageDelayed(retry, 500L);
        break;
      }
      // Sent by dispatchIntent only after it has found both ready flags true.
      case 19:
        OuterJumpRouter.handleIntent((Intent) message.obj);
        break;
      default:
        break;
      }
    }
  };

  /**
   * Tries three spellings of the key, then getExtraValue at launch-parameter position 4; a null
   * intent gives null.
   */
  public static String getPlatformId(Intent intent)
  {
    String platformId;
    if (intent == null) {
      platformId = null;
    } else {
      String action = intent.getAction();
      // Wi-Fi settings and pick-network actions are rewritten in place: platform_id becomes
      // "wifiset" and dest_view 11993089, so later getters on the same intent see these extras.
      if (!"android.settings.WIFI_SETTINGS".equalsIgnoreCase(action)
              && !"android.net.wifi.PICK_WIFI_NETWORK".equalsIgnoreCase(action)) {
        platformId = intent.getStringExtra("platform_id");
        if (platformId == null) {
          platformId = intent.getStringExtra("platform_Id");
        }
        if (platformId == null) {
          platformId = intent.getStringExtra("platformId");
        }
        if (platformId == null) {
          Object value = getExtraValue(intent, "platform_id", 4);
          if (value != null) {
            try {
              // A non-String value, such as an Integer parsed from JSON, makes this cast throw;
              // the catch leaves platformId null.
              platformId = (String) value;
            } catch (Exception e) {
            }
          }
        }
      } else {
        platformId = "wifiset";
        intent.putExtra("platform_id", "wifiset");
        intent.putExtra("dest_view", 11993089);
      }
    }
    return platformId;
  }

  /**
   * Uses launch-parameter position 0 and returns -1 when the value is missing, of another type or
   * unparsable, e.g. "12" gives 12 while "abc" gives -1.
   */
  public static int getDestView(Intent intent)
  {
    int destView = -1;
    Object value = getExtraValue(intent, "dest_view", 0);
    if (value != null) {
      try {
        destView = value instanceof Integer ? ((Integer) value).intValue()
                : value instanceof String ? Integer.valueOf((String) value).intValue() : -1;
      } catch (Exception e) {
      }
    }
    return destView;
  }

  /**
   * Defaults to 0. A direct channel_id extra wins even when it is not a String: getStringExtra
   * then returns null and the result stays 0. Otherwise position 5 is consulted, and a non-numeric
   * string also leaves 0.
   */
  public static int getChannelId(Intent intent) {
    int channelId = 0;
    if (intent != null) {
      try {
        if (intent.hasExtra("channel_id")) {
          String str = intent.getStringExtra("channel_id");
          channelId = !TextUtils.isEmpty(str) ? Integer.valueOf(str).intValue() : 0;
        }
        else {
          Object value = getExtraValue(intent, "channel_id", 5);
          if (value != null) {
            if (value instanceof Integer) {
              channelId = ((Integer) value).intValue();
            } else if (value instanceof String) {
              channelId = Integer.valueOf((String) value).intValue();
            }
          }
        }
      }
      catch (Exception e) {
      }
    }
    return channelId;
  }

  /**
   * Uses launch-parameter position 1; a missing or non-String value gives null.
   */
  public static String getDestApk(Intent intent)
  {
    Object value = getExtraValue(intent, "dest_apk", 1);
    if (value != null) {
      try {
        return (String) value;
      } catch (Exception e) {
      }
    }
    return null;
  }

  /**
   * Uses launch-parameter position 2; a missing or non-String value gives null.
   */
  public static String getShowId(Intent intent)
  {
    Object value = getExtraValue(intent, "show_id", 2);
    if (value != null) {
      try {
        return (String) value;
      } catch (Exception e) {
      }
    }
    return null;
  }

  /**
   * Uses launch-parameter position 3; a missing or non-String value gives null.
   */
  public static String getShowChannel(Intent intent)
  {
    Object value = getExtraValue(intent, "show_channel", 3);
    if (value != null) {
      try {
        return (String) value;
      } catch (Exception e) {
      }
    }
    return null;
  }

  // Looks the key up in the extras, then in a JSON or comma separated launch parameter, then in any JSON string extra.
  private static Object getExtraValue(Intent intent, String key, int index)
  {
    Object value = null;
    if (intent != null && key != null && index >= 0) {
      try {
        Bundle extras = intent.getExtras();
        if (extras != null) {
          value = extras.get(key);
          // The launch parameters are examined only when the key is absent from the extras
          // themselves.
          if (value == null) {
            String launchParam = intent.getStringExtra("launch_param");
            if (launchParam == null) {
              launchParam = intent.getStringExtra("launchParam");
            }
            if (launchParam == null) {
              launchParam = intent.getStringExtra("other");
            }
            if (launchParam == null) {
              // Non-String extras fail the cast, and invalid JSON or JSON whose key text appears
              // only in a value makes parsing or get throw; the inner catch skips all of these and
              // moves to the next extra.
              for (String extraKey : extras.keySet()) {
                try {
                  String extraValue = (String) extras.get(extraKey);
                  if (extraValue.startsWith("{") && extraValue.contains(key)) {
                    return new JSONObject(extraValue).get(key);
                  }
                } catch (Exception e) {
                }
              }
              return value;
            }
            // If the JSON launch parameter lacks the key, get throws and the outer catch returns
            // null.
            if (launchParam.startsWith("{")) {
              value = new JSONObject(launchParam).get(key);
            } else {
              // index picks the comma-separated field: with "a,b,c", index 1 gives "b" and index 4
              // leaves value null.
              String[] parts = launchParam.split(",");
              value = parts != null && parts.length >= index + 1 ? parts[index] : value;
            }
          }
        }
      } catch (Exception e) {
      }
    }
    return value;
  }

  /**
   * For a JSON launch parameter, returns the text after its first closing brace, e.g. "{"k":1}xyz"
   * gives "xyz"; any exception yields null.
   */
  public static String getLaunchParamTail(Intent intent)
  {
    Bundle extras;
    if (intent != null) {
      extras = intent.getExtras();
    } else {
      extras = null;
    }
    try
    {
      if (extras != null) {
        String launchParam = intent.getStringExtra("launch_param");
        if (launchParam == null)
          launchParam = intent.getStringExtra("launchParam");
        if (launchParam == null)
          launchParam = intent.getStringExtra("other");
        if (launchParam != null) {
          if (launchParam.startsWith("{"))
            return launchParam.substring(launchParam.indexOf("}") + 1);
          String first = launchParam.substring(launchParam.indexOf(","));
          String second = first.substring(first.indexOf(","));
          String third = second.substring(second.indexOf(","));
          return third.substring(third.indexOf(","));
        }
        for (String key : extras.keySet()) {
          try {
            String str = (String) extras.get(key);
            int end = str.indexOf("}");
            // end < length - 2 needs at least two characters after the brace, so "{a}x" is skipped
            // while "{a}xy" yields "xy".
            if (str.startsWith("{") && end > 0 && end < str.length() - 2) {
              return str.substring(end + 1);
            }
          }
          catch (Exception e) {
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * A null context or intent is dropped silently; otherwise the work is posted so the ready flags
   * are read and messages queued on the main thread.
   */
  public static void dispatchIntent(Context context, final Intent intent, final boolean skipQuickLoad)
  {
    if ((context != null) && (intent != null)) {
      BaseHelper.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          boolean appReady = QQSecureApplication.initFinished;
          boolean pageReady = ForeEngine.getInstance().isMainPageReady();
          if (appReady && pageReady) {
            Message message = Message.obtain();
            message.what = 19;
            message.obj = intent;
            OuterJumpRouter.mHandler.sendMessage(message);
          } else {
            // Removing every pending message 18 first means only the newest waiting intent
            // survives; an earlier one still waiting is discarded.
            OuterJumpRouter.mHandler.removeMessages(18);
            Message message = Message.obtain();
            message.what = 18;
            message.obj = intent;
            OuterJumpRouter.mHandler.sendMessageDelayed(message, 500L);
            // Quick load starts only if the caller allows it, the main page is what is missing,
            // and the main activity exists but is not running.
            if (!skipQuickLoad && !pageReady) {
              QuickLoadActivity quickLoadActivity = (QuickLoadActivity) ForeEngine.sMainActivity;
              if (quickLoadActivity != null && !quickLoadActivity.isRunning()) {
                ForePiManager.startQuickLoad(0);
              }
            }
          }
        }
      });
    }
  }

  static void handleIntent(Intent intent)
  {
    if (intent == null) {
      return;
    }
    // The secdhd flag makes isNotSelfLaunch false, so shouldJump(intent, true) later rejects this
    // intent.
    intent.putExtra("secdhd", true);

    // Intents flagged from.nt skip all parsing and go to the plugin layer unchanged.
    if (isFromNt(intent)) {
      ForePiManager.startPluginActivity(intent, -1, false);
      return;
    }

    // getPlatformId may add extras for Wi-Fi actions, so it runs before getDestView, which then
    // returns 11993089.
    String platformId = getPlatformId(intent);
    String destApk = getDestApk(intent);

    int destView = getDestView(intent);

    String showId = getShowId(intent);
    String showChannel = getShowChannel(intent);

    // j records whether a target was already started in the first branch, and whether a
    // destination apk was given in the second.
    int j;
    // With no platform id only two actions are recognised; any other action, a view action without
    // data, or a path other than /softdetail opens the default view.
    if (TextUtils.isEmpty(platformId)) {
      j = 0;
      String action = intent.getAction();
      PluginIntent pluginIntent;
      if ("com.belvatro.security.virus_scan".equals(action)) {
        pluginIntent = new PluginIntent(8716289);
        pluginIntent.setCommand(16);
        pluginIntent.putExtra("nw.int", true);
        pluginIntent.putExtra("c3gkGQ", 8716289);
        j = 1;
        ForePiManager.startPluginActivity(pluginIntent, -1, false);
      }
      else if ("com.belvatro.security.view".equals(action)) {
        Uri data = intent.getData();
        if (data != null) {
          String path = data.getPath();
          String query = data.getQuery();

          if ("/softdetail".equals(path)) {
            pluginIntent = new PluginIntent(9895938);
            pluginIntent.setCommand(17);
            if (query != null) {
              pluginIntent.putExtra("soft_detail_query", query);
            }

            // Caller extras are copied after soft_detail_query, so a caller extra with that key
            // replaces it.
            pluginIntent.putExtras(intent);
            j = 1;
            ForePiManager.startPluginActivity(pluginIntent, -1, false);
          }
        }
      }

      if (j == 0)
        ForePiManager.startPluginActivity(new PluginIntent(ActivityStack.getDefaultViewId()), -1, false);
    }
    else {
      j = 0;
      // The report is platformId;target;showId;showChannel, where target is the apk or else the
      // view id, e.g. "wechat;-1;null;null", since it is built before destView is adjusted.
      String report = platformId + ";";
      if (!(TextUtils.isEmpty(destApk))) {
        j = 1;
        report = report + destApk;
      }
      else {
        report = report + destView;
      }

      report = report + ";" + showId + ";" + showChannel;

      // A destination apk takes priority over any view id. After that, view 65537 only clears the
      // activity stack, 65539 also handles the guid, and any other view opens a page.
      if (j != 0) {
        ForePiManager.reportIntentFailure(BaseHelper.getContext(), true, destApk, intent, "[hanleOuterJump]");
      }
      else if (getDestView(intent) == 65537) {
        ((ActivityStack) ServiceCache.getBaseService(2)).clearActivities();
      }
      else if (getDestView(intent) == 65539) {
        ((ActivityStack) ServiceCache.getBaseService(2)).clearActivities();
        // Only under one fixed package name, a background task named host-send-guid broadcasts the
        // guid; when it is empty, fetchGuid is called with a listener that ignores the result, so
        // no broadcast is sent.
        if ("com.tencent.qqpimsecure".equals(BaseHelper.getContext().getPackageName())) {
          ((BackgroundWorker) ServiceCache.getBaseService(4)).startTask(new Runnable() {
            @Override
            public void run() {
              String guid = ((SharkNetService) ServiceCache.getBaseService(5)).getGuid();
              if (!TextUtils.isEmpty(guid)) {
                Intent guidIntent = new Intent("ret.guid.action");
                guidIntent.putExtra("k.rc", 0);
                guidIntent.putExtra("k.g", guid);
                BaseHelper.getContext().sendBroadcast(guidIntent);
              } else {
                ((SharkNetService) ServiceCache.getBaseService(5)).fetchGuid(new ResultListener() {
                  @Override
                  public void onResult(int code, String message) {
                  }
                });
              }
            }
          }, "host-send-guid");
        }
      }
      else {
        // A data URI with the security scheme resets destView to 0, which applyPivid turns into
        // the default view; false leaves the intent's extras untouched.
        if (shouldJumpSecurity(intent, false)) {
          destView = 0;
        }

        // The web activity starts with flag 268435456 (FLAG_ACTIVITY_NEW_TASK), which starting
        // from an application context requires; the stack is cleared 100 ms later, and if the
        // start throws, the default plugin view opens instead.
        if (destView == 65538) {
          BaseHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
              ((ActivityStack) ServiceCache.getBaseService(2)).clearActivities();
            }
          }
          , 100L);
          Intent webIntent = new Intent();
          webIntent.setClass(BaseHelper.getContext(), WebViewActivity.class);
          webIntent.setFlags(268435456);
          String tail = getLaunchParamTail(intent);
          if (!(TextUtils.isEmpty(tail))) {
            webIntent.putExtra("bsndt", tail);
          }

          try
          {
            BaseHelper.getContext().startActivity(webIntent);
          } catch (Exception e) {
            ForePiManager.startPluginActivity(new PluginIntent(ActivityStack.getDefaultViewId()), -1, false);
          }
        } else {
          // One fixed platform id with no usable view gets view 13565953.
          if (("wechat".equals(platformId)) && (destView <= 0)) {
            destView = 13565953;
          }
          // For one fixed platform id or view 9633793, an extra_optimize_ignore_pkg value is
          // forwarded as a bundle request before the page opens.
          if (("qqbrowser".equals(platformId)) || (destView == 9633793))
          {
            String ignorePkg = intent.getStringExtra("extra_optimize_ignore_pkg");
            if (ignorePkg != null) {
              Bundle bundle = new Bundle();
              bundle.putString("myEMNw", ignorePkg);
              bundle.putInt("todo", 9633812);
              ForePiManager.getInstance().handleBundleRequest(1, 147, 1, bundle, new Bundle());
            }
          }

          PluginIntent pluginIntent = new PluginIntent();
          // applyPivid turns a non-positive view into the default view and stores it as pivid. The
          // command is then 4 for view 12124161, 16 for the default view and 17 for any other
          // view.
          int viewId = applyPivid(destView, pluginIntent);
          if (viewId == 12124161)
            pluginIntent.setCommand(4);
          else if (viewId == ActivityStack.getDefaultViewId())
            pluginIntent.setCommand(16);
          else {
            pluginIntent.setCommand(17);
          }
          // The original intent travels twice: its extras are copied in, and the whole intent is
          // attached under rawit.
          pluginIntent.putExtras(intent);
          String tail = getLaunchParamTail(intent);
          if (!(TextUtils.isEmpty(tail)))
            pluginIntent.putExtra("bsndt", tail);
          pluginIntent.putExtra("rawit", intent);
          ForePiManager.startPluginActivity(pluginIntent, -1, false);
        }
      }

      // These four platform ids skip the stat report; all other ids send it under id 28701.
      if (("shortcut".equalsIgnoreCase(platformId)) || ("sysmms".equalsIgnoreCase(platformId)) || ("reboot".equalsIgnoreCase(platformId)) || ("wifiset".equalsIgnoreCase(platformId)))
        return;
      StatReporter.sendSingleString(AppEnv.getInstance().getContext(), 28701, report, 1);
    }
  }

  /**
   * Example: viewId 0 or -1 becomes the default view id, while 13565953 stays; a null intent still
   * gets the resolved id returned.
   */
  public static int applyPivid(int viewId, Intent intent)
  {
    int i = viewId;
    if (viewId <= 0)
      i = ActivityStack.getDefaultViewId();
    if (intent != null)
      intent.putExtra("pivid", i);
    return i;
  }

  public static boolean isNotSelfLaunch(Intent intent) {
    boolean handled = intent.getBooleanExtra("secdhd", false);
    return !handled;
  }

  /**
   * onlyNew rejects intents that handleIntent has already stamped. The later checks can change the
   * intent: getPlatformId adds Wi-Fi extras, and shouldJumpSecurity with true fills dest_view,
   * platform_id and the show fields.
   */
  public static boolean shouldJump(Intent intent, boolean onlyNew) {
    if (onlyNew && !isNotSelfLaunch(intent)) {
      return false;
    }
    if (isFromNt(intent)) {
      return true;
    }
    if (!TextUtils.isEmpty(getPlatformId(intent))) {
      return true;
    }
    if (IntentChecker.check(intent)) {
      return true;
    }
    if (shouldJumpSecurity(intent, true)) {
      return true;
    }
    // the actions that handleIntent routes without a platform id (the manifest's jump filters)
    return "com.belvatro.security.virus_scan".equals(intent.getAction()) || "com.belvatro.security.view".equals(intent.getAction());
  }

  /**
   * Matches the scheme case-insensitively. With fillExtras, platform_id is always set: the bare
   * scheme, or scheme plus "_" plus the suffix for /call_at_bg/<suffix>/<showId>/<showChannel>,
   * which also sets dest_view 65537.
   */
  public static boolean shouldJumpSecurity(Intent intent, boolean fillExtras) {
    Uri data = intent.getData();
    if ((data == null) ||
            (!("com.belvatro.security".equalsIgnoreCase(data.getScheme())))) {
      return false;
    }
    if (!(fillExtras)) {
      return true;
    }

    String platformId = "com.belvatro.security";
    String path = data.getPath();
    if (path != null) {
      // A leading slash makes the first part empty: "/call_at_bg/abc/7" splits into "",
      // "call_at_bg", "abc", "7", giving suffix abc and show_id 7.
      String[] parts = path.split("/");
      if ((parts != null) && (parts.length >= 2) && ("call_at_bg".equalsIgnoreCase(parts[1]))) {
        intent.putExtra("dest_view", 65537);
        if (parts.length >= 3 && !TextUtils.isEmpty(parts[2])) {
          platformId = "com.belvatro.security_" + parts[2];
        }
        if (parts.length >= 4 && !TextUtils.isEmpty(parts[3])) {
          intent.putExtra("show_id", parts[3]);
        }
        if (parts.length >= 5 && !TextUtils.isEmpty(parts[4])) {
          intent.putExtra("show_channel", parts[4]);
        }
      }
    }

    intent.putExtra("platform_id", platformId);

    return true;
  }

  /**
   * A missing extra counts as false.
   */
  public static boolean isFromNt(Intent intent) {
    return intent.getBooleanExtra("from.nt", false); }
}
