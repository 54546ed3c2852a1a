package com.tencent.qqpimsecure.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.PageRouter;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiResult;
import com.tencent.qqpimsecure.account.AccountInfo;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import app.resources.UserInfoService;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.fore.SafeDownloadActivity;
import app.resources.ShareHelper;
import app.resources.ShareHelper.ShareCallback;
import app.resources.ShareHelper.ShareTarget;
import app.resources.ShareHelper.ShareChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meri.util.AccessHelper;
import meri.util.BaseReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import app.resources.ProcessEventHandler;
import app.resources.BackgroundWorker;
import app.resources.BitmapUtil;
import app.resources.CachePaths;
import app.resources.PhoneNumberUtil;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;
import app.resources.ListItem;
import app.resources.ActionItem;
import app.resources.DensityUtil2;
import app.resources.R;
import app.resources.AppEnv;
import app.resources.FloatGuideWindow;
import app.resources.UrlRuleItem;
import app.resources.UrlRuleConfig;
import app.resources.ManagerRegistry;
import app.resources.AppInfo2;
import app.resources.DebugFlags;
import app.resources.DeviceInfo5;
import app.resources.LocaleUtil;
import app.resources.StatReporter;
import app.resources.WebViewIntents;
import app.resources.WxShareHelper;

import pelmelix.common.PELMELIXContext;
import pelmelix.common.internal.utils.i;
import pelmelix.common.internal.utils.z;
import pelmelix.common.tcc.TccCryptor;
import pelmelix.common.utils.PermissionUtil;

import uilib.components.QLinearLayout;
import uilib.components.QTextView;
import uilib.frame.BaseActivity;

public class WebPage extends uilib.frame.BasePage {

	    /**
	     * When true, the title bar back button steps through WebView history and finishes the
	     * activity only when there is nothing left to go back to; when false, createTemplate
	     * installs a separate left icon and the back button finishes at once.
	     */
	    private boolean leftTopBackBtn = false;
	    /**
	     * Copied from the close-button intent extra only when leftTopBackBtn is true;
	     * onPageFinished then reveals the close button as soon as the WebView has history, giving
	     * a way out that skips every back step.
	     */
	    private boolean leftCloseBtn = false;
	    /**
	     * Title template built in createTemplate and used for titles, the right menu button and
	     * the close button; createContentView reads its top offset when it already exists,
	     * otherwise it computes the title bar height itself.
	     */
	    private WebViewPage titlePage;

	    /**
	     * onDestroy removes the WebView from this container before destroying it.
	     */
	    private ViewGroup contentContainer;
	    private WebView webView;
	    private ProgressBar progressBar;

	    /**
	     * Error overlay made visible by onReceivedError; every refresh or back path that finds it
	     * showing clears the WebView and makes it INVISIBLE before reloading or going back, so the
	     * overlay does not stay over the next page.
	     */
	    private View failView;
	    private QTextView failText;
	    /**
	     * Optional texts from the launching intent that replace the default error title and the
	     * overlay text; null or empty values keep the resource defaults.
	     */
	    private String errorTitleWording;
	    private String errorPageWording;

	    /**
	     * URL of the page in the WebView as last seen by onPageStarted or a download start;
	     * checkAccess decides bridge access from its host, the popup menu picks its items from it,
	     * sendMessage checks its scheme, and share calls use it as the fallback link.
	     */
	    private String currentUrl = null;
	    /**
	     * URL of the last download; onPageFinished leaves title, menu flags and script injection
	     * alone when the finished URL equals it.
	     */
	    private String downloadUrl = null;

	    private PopupMenuClickListener menuClickListener;
	    private WxShareHelper wxShareHelper = null;

	    /**
	     * Handler on workThread, created in initWebView; while it is null, onJsConfirm drops
	     * bridge messages instead of queueing them, though the page's confirm() still returns.
	     */
	    private Handler workHandler = null;
	    /**
	     * Main-looper handler that carries the WebView, title bar and dialog updates posted from
	     * the worker, download and broadcast threads.
	     */
	    private Handler mainHandler = new Handler(Looper.getMainLooper());

	    private HandlerThread workThread = null;
	    private JsBridge jsBridge = null;
	    /**
	     * Upload callback stored by openFileChooser and handed a value once in onActivityResult
	     * for request code 100, after which it is cleared.
	     */
	    private ValueCallback<Uri> fileChooserCallback;
	    private QLinearLayout titleBar;

	    private ShareHelper shareManager = null;

	    /**
	     * Set by onReceivedError and cleared by onPageStarted; while true, onReceivedTitle and
	     * onPageFinished do not overwrite the error title with the page's own title.
	     */
	    private boolean pageError = false;
	    /**
	     * Reset to true by each onPageStarted and set to false by onReceivedSslError; sendMessage
	     * reports and refuses the request while it is false.
	     */
	    private boolean sslTrusted = true;
	    /**
	     * Set when a link with neither an http/https nor a tel scheme is handed to another app;
	     * from then on the Back key finishes the activity instead of walking history, and nothing
	     * in this class resets it.
	     */
	    private boolean leftPageExternally = false;

	    /**
	     * Bit set of EXTRA_WV_MENU_* flags; its initial 0x10 equals EXTRA_WV_MENU_REFRESH. When it
	     * is exactly EXTRA_WV_MENU_REFRESH the right button reloads directly, otherwise it opens
	     * the popup menu; page scripts change it through setMenuItemsShowable and onPageFinished
	     * restores defaultMenuFlags.
	     */
	    private int menuFlags = 0x00000010;
	    /**
	     * Menu flags read from the launching intent in createTemplate, refresh only when the extra
	     * is absent; each finished page copies it back into menuFlags.
	     */
	    private int defaultMenuFlags = 0x00000010;
	    /**
	     * "extra_preview" value from the intent, -1 when absent; 1 turns Back into reopening the
	     * web page route plus a delayed finish, and is passed on to pages opened through
	     * openQQSecurePage without a package.
	     */
	    private int previewFlag = -1;

	    /**
	     * Per-load guards so the start, first progress, error and finish timestamps are each
	     * appended to stageTiming at most once; resetTracking clears them when the user reloads.
	     */
	    private boolean reportedFinish = false;
	    private boolean reportedError = false;
	    private boolean reportedProgress = false;
	    private boolean reportedStart = false;

	    /**
	     * Optional tag from the launching intent; timing entries are appended only while it is
	     * non-empty.
	     */
	    private String networkTag;
	    /**
	     * networkTiming gets "0-<tag>" and ",1-<ms>" in onPostCreate, e.g. "0-home,1-1700" for tag
	     * "home" at 1700 ms; stageTiming gets ",2-", ",3-", ",4-" and ",5-" entries for page
	     * start, first progress, error and finish.
	     */
	    private StringBuilder networkTiming = new StringBuilder();
	    private StringBuilder stageTiming = new StringBuilder();

	    /**
	     * Menu item bits combined in menuFlags; each has its own bit so setMenuFlag can switch one
	     * without touching the others. Any one of the share, FRIEND_EMPTY or FRIEND_DISABLE bits
	     * makes onBeforeShow offer the share item.
	     */
	    private static final int EXTRA_WV_MENU_FRIEND_EMPTY = 0x00000001;
	    private static final int EXTRA_WV_MENU_FRIEND_DISABLE = 0x00000002;
	    private static final int EXTRA_WV_MENU_SHARE = 0x00000020;
	    private static final int EXTRA_WV_MENU_COPY_URL = 0x00000004;
	    private static final int EXTRA_WV_MENU_OPEN_IN_BROWSER = 0x00000008;
	    private static final int EXTRA_WV_MENU_REFRESH = 0x00000010;
	    /**
	     * Context passed to the constructor; openFileChooser casts it to Activity, so the page has
	     * to be built with its activity.
	     */
	    private Context mContext;
	    
	    /**
	     * Value the "apiVersion" bridge call returns to pages.
	     */
	    private static int APIVERSION = 20150901;
	    /**
	     * Scheme the current page must have before sendMessage forwards a "type_order_wxpay"
	     * message.
	     */
	    private static String httpsScheme = "https";
	 
	    
	    /**
	     * Hook run after a result has been handed on; it gets 0 once the callback script was
	     * issued on the main thread and -1 when the WebView was already gone. The
	     * finish-after-call options of openPage and gotoWxWebView hang off it.
	     */
	    private interface ResultCallback {
	        void onResult(int errorCode);
	    }
		/**
		 * Keeps the context for resources, broadcasts and activity starts, and creates the
		 * ShareHelper that the popup menu and the share calls ask for share targets.
		 */
		public WebPage(final Context context) {
			super(context);
			mContext = context;
			shareManager = new ShareHelper(mContext);
		}

	    /**
	     * Builds a vertical root holding a colored title bar strip above the inflated web layout;
	     * the strip height comes from titlePage's top offset when the template already exists,
	     * else from 55dp converted by DensityUtil2.dip2px plus BaseActivity.statusBarHeight.
	     */
	    @Override
	    protected View createContentView() {

	        LinearLayout root = new QLinearLayout(mContext);
	        root.setOrientation(LinearLayout.VERTICAL);

	        titleBar = new QLinearLayout(mContext);
	        titleBar.setBackgroundResource(R.color.webview_blue_bg);
	        int height = DensityUtil2.dip2px(mContext, 55.0F) + BaseActivity.statusBarHeight;
	        if (titlePage != null) {
	            height = (int) titlePage.getTopOffset();
	        }
	        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

	        // Inflating without a parent leaves the layout's own root params unused, so addView
	        // supplies match-parent params explicitly.
	        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
	        QLinearLayout contentView = (QLinearLayout) layoutInflater.inflate(R.layout.layout_web_ui, null);

	        root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	      
	        return root;
	    }

	    /**
	     * Looks up the web views in the content view built by createContentView, wires the error
	     * overlay's tap to a reload, and then either closes the activity or normalizes the intent
	     * extras and applies the title bar color; loading itself waits for onPostCreate.
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        View root = getContentView();
	        contentContainer = (ViewGroup) root.findViewById(R.id.container);
	        webView = (WebView) root.findViewById(R.id.webview);
	        progressBar = (ProgressBar) root.findViewById(R.id.progress);
	        failView = root.findViewById(R.id.layout_failmsg);
	        failText = (QTextView) failView.findViewById(R.id.page_err);

	        // A tap on the error overlay hides it, clears the broken page, reloads and restarts
	        // stage timing, the same steps the refresh button uses.
	        failView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (webView != null) {
	                    if (failView != null && failView.isShown()) {
	                        webView.clearView();
	                        failView.setVisibility(View.INVISIBLE);
	                    }
	                    webView.reload();
	                    resetTracking();
	                }

	            }
	        });

	        // parseIntentExtras must run before applyTitleBarColor because it can copy a title bar
	        // color out of the JSON extra into the extra that applyTitleBarColor reads.
	        if (webView == null) {
	            getActivity().finish();
	        } else {
	        	 parseIntentExtras();
	             applyTitleBarColor();

	        }
	    }

	    /**
	     * Applies the title bar color extra, whether the caller set it directly or
	     * parseIntentExtras copied it; Color.parseColor accepts forms such as "#1E90FF" and throws
	     * on text like "blue1", and the catch then keeps the resource background.
	     */
	    private void applyTitleBarColor() {
	        try {
	            Intent intent = getActivity().getIntent();
	            String titleBarColor = intent.getStringExtra("bF6efA");
	            if (titleBarColor != null && titleBar != null) {
	                titleBar.setBackgroundColor(Color.parseColor(titleBarColor));
	            }
	        } catch (Exception ignored) {
	        }
	    }

	    /**
	     * Expands an optional JSON string extra into separate extras so later code reads one set
	     * of keys whether the caller sent JSON or plain extras. Non-empty strings are copied; the
	     * menu flag (65535, which sets every menu bit, when the JSON omits it) and hide_btn (false
	     * when omitted) are written whenever the JSON parses. Malformed JSON is ignored, and the
	     * intent is set back on the activity either way.
	     */
	    private void parseIntentExtras() {
	        Intent in = getActivity().getIntent();
	        try {
	            String extra = in.getStringExtra("bsndt");
	            if (!TextUtils.isEmpty(extra)) {
	                JSONObject jsonObject = new JSONObject(extra);
	                String url = jsonObject.optString("extra_url");
	                String title = jsonObject.optString("extra_title");
	                boolean hideBtn = jsonObject.optBoolean("hide_btn");
	                int menuFlag = jsonObject.optInt("menu_flag", 65535);
	                String colorStatusBar = jsonObject.optString("color_statusbar");
	                String colorTitleBar = jsonObject.optString("color_titlebar");
	                String colorNavigation = jsonObject.optString("color_navigation");

	                if (!TextUtils.isEmpty(url)) {
	                    in.putExtra("lxKcgA", url);
	                }
	                if (!TextUtils.isEmpty(title)) {
	                    in.putExtra("HMt1KQ", title);
	                }
	                if (!TextUtils.isEmpty(colorStatusBar)) {
	                    in.putExtra("I1dDIA", colorStatusBar);
	                }
	                if (!TextUtils.isEmpty(colorTitleBar)) {
	                    in.putExtra("bF6efA", colorTitleBar);
	                }
	                if (!TextUtils.isEmpty(colorNavigation)) {
	                    in.putExtra("p8idlQ", colorNavigation);
	                }
	                in.putExtra("xCI79Q", menuFlag);
	                in.putExtra("XF0wBA", hideBtn);
	            }
	        } catch (Exception e) {
	        }
	        getActivity().setIntent(in);
	    }

	    /**
	     * Sends launch stats, reads the preview flag and error wording, and loads the start URL;
	     * initWebView calls it once and onNewIntent again for each new intent. A missing URL or
	     * missing WebView finishes the activity instead.
	     */
	    private void registerLaunchStats() {
	        StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260403, 4);
	        if (getActivity().getIntent().getBooleanExtra("fromtelpush", false)) {
	            StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260288, 4);
	        }
	        // Read again on each new intent, so a later intent without the extra puts it back to
	        // -1.
	        previewFlag = getActivity().getIntent().getIntExtra("extra_preview", -1);

	        errorTitleWording = getActivity().getIntent().getStringExtra("extra_error_title_wording");
	        errorPageWording = getActivity().getIntent().getStringExtra("extra_error_page_wording");

	        String url = getActivity().getIntent().getStringExtra("lxKcgA");
	        if (url != null && url.equals("file:///sdcard/demo.html")
	                && !new File("/sdcard/demo.html").exists()) {
	            url = "file:///android_asset/demo.html";
	        }
	        if (url != null && webView != null) {
	            webView.loadUrl(url);
	        } else {
	            getActivity().finish();
	        }
	    }

	    /**
	     * Sets or clears only the given bits: menuFlags 0x14 with (0x04, false) becomes 0x10, and
	     * with (0x20, true) becomes 0x34.
	     */
	    private void setMenuFlag(int flags, boolean isShow) {
	        if (isShow) {
	            menuFlags |= flags;
	        } else {
	            menuFlags &= ~flags;
	        }
	    }

	    /**
	     * Repeats the startup intent handling; the helpers read getActivity().getIntent(), not the
	     * intent argument, and registerLaunchStats loads the URL again.
	     */
	    @Override
	    public void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        parseIntentExtras();
	        applyTitleBarColor();
	        registerLaunchStats();


	    }

	    /**
	     * Records the tag and creation time into networkTiming and then calls initWebView, which
	     * builds the worker thread, clients and bridge before loading the first URL.
	     */
	    @Override
	    public void onPostCreate() {
	        super.onPostCreate();
	        // Timing is recorded only for tagged launches; both entries use the same non-empty
	        // check.
	        networkTag = getActivity().getIntent().getStringExtra("extra_network_tag");
	        if (!TextUtils.isEmpty(networkTag)) {
	            networkTiming.append("0-").append(networkTag);
	        }

	        if (!TextUtils.isEmpty(networkTag)) {
	            long now = System.currentTimeMillis();
	            networkTiming.append(",").append("1-").append(String.valueOf(now));
	        }

	        initWebView();

	    }

	    /**
	     * Sets up what a page needs before the first load: worker thread, download listener, both
	     * clients, settings, share helper and the bridge with its receivers. Any throwable ends
	     * this block early, so later steps in it, including jsBridge creation, are skipped while
	     * loading still goes ahead below.
	     */
	    @SuppressLint("SetJavaScriptEnabled")
	    private void initWebView() {
	        try {
	            // The worker runs bridge tasks one at a time in the order they were posted;
	            // onDestroy quits it.
	            workThread = new HandlerThread("webview-work", Process.THREAD_PRIORITY_FOREGROUND);
	            workThread.start();
	            workHandler = new Handler(workThread.getLooper());

	            webView.setDownloadListener(downloadListener);
	            webView.setWebViewClient(new PageViewClient());
	            webView.setWebChromeClient(new PageChromeClient());

	            // JavaScript has to be on for the injected script and the confirm-based bridge;
	            // DOM storage and database support are enabled as well.
	            WebSettings webSettings = webView.getSettings();
	            webSettings.setJavaScriptEnabled(true);
	            webSettings.setDatabaseEnabled(true);
	            webSettings.setDomStorageEnabled(true);
	            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	            // Appends a fixed product token and the version code of package
	            // com.belvatro.security to the default agent; getPackageInfo throws when that
	            // package is absent, which skips the remaining setup in this block.
	            String userAgent = webSettings.getUserAgentString();
	            PackageManager pm = QQSecureApplication.getContext().getPackageManager();
	            PackageInfo packageInfo = pm.getPackageInfo("com.belvatro.security", 0);
	            String newUserAgent = userAgent + " " + "WeSecure/" + packageInfo.versionCode;
	            webSettings.setUserAgentString(newUserAgent);
	            // Zoom and built-in zoom controls are turned on except on models whose name starts
	            // with "oms".
	            if (!isOmsDevice()) {
	                webSettings.setSupportZoom(true);
	                webSettings.setBuiltInZoomControls(true);
	            }

	            wxShareHelper = new WxShareHelper(getActivity());
	            jsBridge = new JsBridge();
	            jsBridge.registerReceivers();
	        } catch (Throwable ignored) {
	        }
	        // On SDK 11 and later, removes the object registered under "searchBoxJavaBridge_"
	        // through reflection so page scripts cannot reach it; failures, such as the method not
	        // being declared on the WebView's own class, are ignored.
	        try {
	            if (11 <= DeviceInfo5.getSdkVersion()) {
	                java.lang.reflect.Method m = webView.getClass().getDeclaredMethod("removeJavascriptInterface", new Class[]{String.class});
	                m.invoke(webView, new Object[]{"searchBoxJavaBridge_"});
	            }
	        } catch (Throwable e) {
	        }

	        // Loading starts only after clients and settings are installed, so the first page
	        // already goes through PageViewClient and PageChromeClient.
	        registerLaunchStats();
	    }

	    /**
	     * Tears down the WebView and nulls the field, which posted runnables and bridge replies
	     * check before touching it; then unregisters the bridge receivers and quits the worker
	     * looper, discarding tasks still queued there, before the base class teardown.
	     */
	    @Override
	    public void onDestroy() {
	        try {
	            if (webView != null) {
	                webView.setVisibility(View.GONE);
	                webView.stopLoading();
	                webView.clearCache(true);
	                contentContainer.removeView(webView);
	                webView.removeAllViews();
	                webView.destroy();
	                webView = null;
	            }
	        } catch (Exception ignored) {
	        }
	        try {
	            if (jsBridge != null) {
	                jsBridge.destroy();
	                jsBridge = null;
	            }
	            if (workThread != null) {
	                workThread.quit();
	            }
	        } catch (Exception ignored) {
	        }
	        super.onDestroy();
	    }

	    /**
	     * In preview mode (previewFlag 1) reopens the web page route with view id 0 and the
	     * preview flag, shows a toast and finishes this activity after 2000 ms, returning true so
	     * the caller stops; any other value returns false.
	     */
	    private boolean handlePreviewExit() {
	        if (previewFlag == 1) {
	            Bundle arg = new Bundle();
	            arg.putInt("extra_preview", previewFlag);
	            PageRouter.openView(mContext, "qqsecureWebview", 0, arg);

	            uilib.components.ToastUtil.showLongToast(QQSecureApplication.getContext(), R.string.spash_wording);
	            mainHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    getActivity().finish();
	                }
	            }, 2000);
	            return true;
	        }

	        return false;
	    }

	    /**
	     * Back is handled in this order: preview exit, finish after leaving for another app, then
	     * one history step with the error overlay cleared; Back with no history and other keys
	     * fall through to the base class.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        if (keyCode == KeyEvent.KEYCODE_BACK) {

	            if (handlePreviewExit()) {
	                return true;
	            }
	            if (leftPageExternally) {
	                getActivity().finish();
	                return true;
	            }
	            if (webView != null && webView.canGoBack()) {

	                if (failView != null && failView.isShown()) {
	                    webView.clearView();
	                    failView.setVisibility(View.INVISIBLE);
	                }
	                webView.goBack();
	                return true;
	            }
	        }

	        return super.onKeyDown(keyCode, event);
	    }

	    /**
	     * Request code 100 is the chooser started by openFileChooser; a cancel or missing data
	     * delivers null rather than nothing, which releases the page's pending file input, and the
	     * callback is cleared so a second result is not delivered.
	     */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        if (requestCode == 100) {
	            if (fileChooserCallback != null) {
	                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
	                fileChooserCallback.onReceiveValue(result);
	                fileChooserCallback = null;
	            }
	        }

	    }


	    /**
	     * True when Build.MODEL in lower case starts with "oms", e.g. "OMS_1" gives true and
	     * "Nexus 5" false; initWebView skips zoom for such models.
	     */
	    public static boolean isOmsDevice() {
	        String model = Build.MODEL.toLowerCase();
	        if (model.startsWith("oms")) {
	            return true;
	        }
	        return false;
	    }


	    /**
	     * True on SDK 19 or later for models whose name does not start with "MX" (case-sensitive):
	     * SDK 19 with "MX4" gives false, SDK 21 with "mx4" gives true.
	     */
	    private static boolean supportsThemeColor() {
	        return DeviceInfo5.getSdkVersion() >= 19 && !Build.MODEL.startsWith("MX");
	    }

	    /**
	     * Counter shared by every page in the process, changed only in nextCallbackId under the
	     * lock on WebView.class.
	     */
	    private static int sCallbackIndex = 0;
	    /**
	     * Fixed for the class's lifetime from the load time in ms, so ids built by buildCallbackId
	     * differ between process runs.
	     */
	    private static final String sessionPrefix = "WVSession_" + System.currentTimeMillis();

	    /**
	     * Returns 1, 2, 3, ... and wraps before overflow: when the counter is Integer.MAX_VALUE -
	     * 1 it resets to 0 and returns 1, so results stay within 1..Integer.MAX_VALUE - 1. It
	     * numbers both share transactions and callback ids.
	     */
	    private static int nextCallbackId() {
	        synchronized (WebView.class) {
	            if (sCallbackIndex + 1 == Integer.MAX_VALUE) {
	                sCallbackIndex = 0;
	            }
	            return ++sCallbackIndex;
	        }
	    }

	    // funcName|callIndex|sessionPrefix|sessionId|callbackId
	    private static String buildCallbackId(String funcName, String sessionId, int id) {
	        // handleCallResult and handleH5Callback split these ids on "|" and need exactly five
	        // parts, taking index 0 as the function name, 3 as the session id and 4 as the page
	        // callback id. Example: ("loginQQ", "S1", 7) with counter 12 gives
	        // "loginQQ|12|WVSession_<ms>|S1|7"; a session id containing "|" adds parts and the
	        // reply is ignored.
	        int callbackId = nextCallbackId();
	        return funcName + "|" + callbackId + "|" + sessionPrefix + "|" + sessionId + "|" + id;
	    }

	    /**
	     * Sends the given text under stat id 261186 with type 4; callers pass String.valueOf of
	     * the function's code from methodCodes, sometimes with suffixes such as "_show" or
	     * "_<type>".
	     */
	    private void reportJsEvent(String event) {
	        ArrayList<String> rptData = new ArrayList<String>();
	        rptData.add(event);
	        StatReporter.sendStringList(AppEnv.getInstance().getPluginContext(), 261186, rptData, 4);
	    }


	    /**
	     * Exact match against the bundled and external-storage demo URLs; onBeforeShow uses it to
	     * offer the full menu on the demo page, which is otherwise limited to http and https
	     * pages.
	     */
	    private boolean isDemoUrl(String url) {
	        if (url == null) {
	            return false;
	        }
	        if (url.equals("file:///android_asset/demo.html") || url.equals("file:///sdcard/demo.html")) {
	            return true;
	        }
	       
	        return false;
	    }
		/**
		 * Builds the title template from the intent: menu flags, title, back mode, right button
		 * icon and visibility, and listeners for the right, back and close buttons. menuFlags and
		 * defaultMenuFlags start from the same intent value.
		 */
		@Override
		public uilib.frame.BaseTemplate createTemplate() {
			defaultMenuFlags = getActivity().getIntent().getIntExtra("xCI79Q", EXTRA_WV_MENU_REFRESH);
		    menuFlags = defaultMenuFlags;

		    String title = getActivity().getIntent().getStringExtra("HMt1KQ");
		    if (title == null) {
		        title = "";
		    }
		    titlePage = new WebViewPage(mContext, title, true);
			titlePage.setTitleStyle("b_white");
			
		    leftTopBackBtn = getActivity().getIntent().getBooleanExtra("extra_is_lefttop_back_btn", false);
		    boolean closeBtnExtra = getActivity().getIntent().getBooleanExtra("extra_is_left_close_btn", false);

		    // A menu of exactly EXTRA_WV_MENU_REFRESH shows the refresh icon; any other
		    // combination shows the menu icon. Example: 0x10 gives refresh, 0x14 gives the menu
		    // icon. A failing drawable lookup is caught and leaves the template's own icons.
		    try {
		        if (menuFlags == EXTRA_WV_MENU_REFRESH) {
		            titlePage.setRightButtonIcon(getActivity().getResources().getDrawable(R.drawable.webview_menu_refresh_selector));
		        } else {
		           titlePage.setRightButtonIcon(getActivity().getResources().getDrawable(R.drawable.webview_menu_btn_selector));
		        }
		        // The close-button option is honored only in left-top back mode; in the other mode
		        // the left icon is set and back finishes straight away.
		        if (leftTopBackBtn) {
		            leftCloseBtn = closeBtnExtra;
		        } else {
		        	 titlePage.setLeftButtonIcon(getActivity().getResources().getDrawable(R.drawable.webview_lefttop_selector));
		        }
		    } catch (Exception ignored) {
		    }

		    // Hides the right button when the hide flag extra, which parseIntentExtras fills from
		    // the JSON hide_btn, is true.
		    if (getActivity().getIntent().getBooleanExtra("XF0wBA", false)) {
		        titlePage.setRightButtonVisible(false);
		    } else {
		        titlePage.setRightButtonVisible(true);
		    }

		    menuClickListener = new WebPageMenu();
		    // Decided at click time from the current menuFlags, which page scripts may have
		    // changed: exactly EXTRA_WV_MENU_REFRESH reloads at once, anything else opens the
		    // popup menu; the two branches report different stat ids.
		    titlePage.setRightButtonListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            if (menuFlags == EXTRA_WV_MENU_REFRESH) {
		                if (webView != null) {
		                    if (failView != null && failView.isShown()) {
		                        webView.clearView();
		                        failView.setVisibility(View.INVISIBLE);
		                    }
		                    webView.reload();
		                    resetTracking();
		                }
		                StatReporter.sendWithType(BaseHelper.getPluginManager(), 260410, 4);
		            } else {
		                StatReporter.sendWithType(BaseHelper.getPluginManager(), 260408, 4);
		                menuClickListener.onClick(v);
		            }

		        }
		    });

		    // Preview exit is checked first; in left-top back mode the button steps back in
		    // history and finishes only when nothing is left, otherwise it finishes straight away.
		    titlePage.setBackListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            if (handlePreviewExit()) {
		                return;
		            }
		            if (leftTopBackBtn) {
		                if (webView != null && webView.canGoBack()) {
		                    if (failView != null && failView.isShown()) {
		                        webView.clearView();
		                        failView.setVisibility(View.INVISIBLE);
		                    }
		                    webView.goBack(); // goBack()表示返回WebView的上一页面
		                } else {
		                    getActivity().finish();
		                }
		            } else {
		            	getActivity().finish();
		            }
		        }
		    });
		    // Finishes the activity whatever the history; the button becomes visible only through
		    // onPageFinished.
		    titlePage.setCloseListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            getActivity().finish();
		        }
		    });
		    return titlePage;
		}

	   

	    /**
	     * Remembers the URL so onPageFinished can recognize it, and refreshes currentUrl from the
	     * WebView. URLs ending in ".apk" (case-sensitive, so ".APK" does not match) go to
	     * SafeDownloadActivity plus a broadcast limited to holders of the inner permission; other
	     * downloads open with ACTION_VIEW in a new task. Any exception, e.g. no app for the URL,
	     * is swallowed.
	     */
	    DownloadListener downloadListener = new DownloadListener() {

	        @Override
	        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	            try {
	                downloadUrl = url;
	                StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260412, 4);

	                if (webView != null) {
	                    currentUrl = webView.getUrl();
	                }
	                if (url.endsWith(".apk")) {
	                    Uri uri = Uri.parse(url);
	                    Intent intent = new Intent(mContext, SafeDownloadActivity.class);
	                    intent.setData(uri);
	                    intent.putExtra("from_webview", true);
	                    mContext.startActivity(intent);

	                    Intent broadcastIntent = new Intent("qqpimsecure.action.msg.download_listener");
	                    broadcastIntent.putExtra("extra_params", url);
	                    mContext.sendBroadcast(broadcastIntent, "com.belvatro.security.INNER_BROCAST");

	                } else {
	                    Uri uri = Uri.parse(url);
	                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    mContext.startActivity(intent);
	                }
	            } catch (Exception ignore) {
	            }
	        }

	    };


	    /**
	     * Keeps http/https navigation inside this WebView, hands other schemes to other apps, and
	     * tracks page start, finish, SSL and load errors for the title, menu, bridge access and
	     * timing.
	     */
	    private class PageViewClient extends WebViewClient {

	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            if (URLUtil.isNetworkUrl(url)) {
	                view.loadUrl(url);
	            } else {
	                try {
	                    if (url.startsWith("tel:")) {
	                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	                        getActivity().startActivity(dialIntent);
	                    } else {
	                        leftPageExternally = true;
	                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        mContext.startActivity(it);
	                    }
	                } catch (Exception ignore) {
	                }
	            }
	            return true;
	        }

	        /**
	         * Resets SSL and error state and records the URL before scripts of the new page can
	         * make bridge calls, so checkAccess judges the page being loaded; the first start of a
	         * load adds the "2-" timestamp.
	         */
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	            sslTrusted = true;
	            currentUrl = url;
	            pageError = false;

	            if (!reportedStart && !TextUtils.isEmpty(networkTag)) {
	                reportedStart = true;
	                long now = System.currentTimeMillis();
	                stageTiming.append(",").append("2-").append(String.valueOf(now));
	            }
	        }

	        /**
	         * Besides the title, restores the default menu flags so menu changes made by the
	         * previous page do not carry over, and injects the bridge script on a new thread. The
	         * close button appears once history exists, and the first finish of a load adds the
	         * "5-" timestamp.
	         */
	        @Override
	        public void onPageFinished(WebView view, String url) {

	            try {
	                super.onPageFinished(view, url);
	            } catch (Exception ignored) {
	            }
	            //判断当前的url是否为下载url,若果是不修改标题和菜单按钮
	            if (null == downloadUrl || !downloadUrl.equals(url)) {
	                // An errored page keeps the error title set by onReceivedError.
	                if (view != null && !pageError) {
	                    String title = view.getTitle();
	                    if (title == null) {
	                        title = "";
	                    }
	                    titlePage.setTitle(title);
	                }

	                menuFlags = defaultMenuFlags;
	                // injectJsApi reads and decrypts the script before posting to the main thread,
	                // so it runs on its own thread rather than on the UI thread.
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                        injectJsApi();

	                    }
	                }).start();
	            }

	            if (leftCloseBtn && webView.canGoBack()) {
	                titlePage.setCloseVisible(0);
	            }

	            if (!reportedFinish && !TextUtils.isEmpty(networkTag)) {
	                reportedFinish = true;
	                long now = System.currentTimeMillis();
	                stageTiming.append(",").append("5-").append(String.valueOf(now));
	            }
	        }

	        /**
	         * Marks the load so sendMessage refuses requests, then leaves the decision to the base
	         * WebViewClient, which cancels the load.
	         */
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            sslTrusted = false;
	            super.onReceivedSslError(view, handler, error);
	        }

	        /**
	         * Shows the overlay, applies custom or default error texts and records the first error
	         * timestamp "4-"; pageError then holds until the next onPageStarted.
	         */
	        @Override
	        //定制url错误页面
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	            super.onReceivedError(view, errorCode, description, failingUrl);
	            pageError = true;

	            if (failView != null) {
	                failView.setVisibility(View.VISIBLE);
	            }
	            if (failText != null && !TextUtils.isEmpty(errorPageWording)) {
	                failText.setText(errorPageWording);
	            }
	            try {
	            	if(!TextUtils.isEmpty(errorTitleWording)){
	                    titlePage.setTitle(errorTitleWording);
	                }else{
	                    titlePage.setTitle(mContext.getResources().getString(R.string.wv_webpage_err)); 
	                }
	            } catch (Exception ignored) {
	            }

	            if (!reportedError && !TextUtils.isEmpty(networkTag)) {
	                reportedError = true;
	                long now = System.currentTimeMillis();
	                stageTiming.append(",").append("4-").append(String.valueOf(now));
	            }

	        }

	    }

	    /**
	     * Run on each user reload (overlay tap, right button, menu) so the next load records its
	     * stage timestamps again; networkTiming is left untouched.
	     */
	    private void resetTracking() {
	        reportedFinish = false;
	        reportedError = false;
	        reportedStart = false;
	        reportedProgress = false;
	        stageTiming = new StringBuilder();
	    }


	    /**
	     * Drives the progress bar and title, turns confirm dialogs that carry the bridge prefixes
	     * into bridge calls, and provides the file chooser overloads.
	     */
	    private class PageChromeClient extends WebChromeClient {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            if (!reportedProgress && newProgress > 0) {
	                reportedProgress = true;
	                if (!TextUtils.isEmpty(networkTag)) {
	                    long now = System.currentTimeMillis();
	                    stageTiming.append(",").append("3-").append(String.valueOf(now));
	                }
	            }
	            if (newProgress < 100) {
	                progressBar.setVisibility(View.VISIBLE);
	            } else {
	                progressBar.setVisibility(View.GONE);
	            }
	            progressBar.setProgress(newProgress);
	        }

	        /**
	         * Titles from the page are ignored while an error is showing; a null title becomes "".
	         */
	        @Override
	        public void onReceivedTitle(WebView view, String title) {
	            super.onReceivedTitle(view, title);
	            if (!pageError) {
	                if (title == null) {
	                    title = "";
	                }
	                titlePage.setTitle(title);
	            }

	        }

	        /**
	         * The page's confirm() carries bridge messages: "#js_invoke#" plus JSON with
	         * sessionId, callbackId, funcName and paramStr, or "#js_on#" plus sessionId and
	         * eventName. These are confirmed at once, so no dialog appears and confirm() returns
	         * true, while parsing and the call itself run later on the worker. Null or other
	         * messages get the default dialog.
	         */
	        @Override
	        public boolean onJsConfirm(WebView view, String url, final String message, JsResult result) {
	            boolean handled = true;
	            if (message == null) {
	                handled = super.onJsConfirm(view, url, message, result);
	            } else if (message.startsWith("#js_invoke#")) {
	                final String content = message.substring("#js_invoke#".length());
	                // Example:
	                // "#js_invoke#{\"sessionId\":\"s\",\"callbackId\":3,\"funcName\":\"platform\",\"paramStr\":\"{}\"}"
	                // becomes invoke("s", 3, "platform", "{}"). On a parse error, fields read so
	                // far keep their values and the rest stay null or 0, so a missing funcName
	                // comes back as "check_arg:funcName is null".
	                if (workHandler != null) {
	                    workHandler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            String invokeSessionId = null;
	                            int invokeCallbackId = 0;
	                            String invokeFuncName = null;
	                            String invokeParamStr = null;
	                            try {
	                                JSONObject jsonObject = new JSONObject(content);
	                                invokeSessionId = jsonObject.getString("sessionId");
	                                invokeCallbackId = jsonObject.getInt("callbackId");
	                                invokeFuncName = jsonObject.getString("funcName");
	                                invokeParamStr = jsonObject.getString("paramStr");
	                            } catch (JSONException ignored) {
	                            }
	                            if (jsBridge != null) {
	                                jsBridge.invoke(invokeSessionId, invokeCallbackId, invokeFuncName, invokeParamStr);
	                            }
	                        }
	                    });
	                }
	                // Confirming here lets confirm() in the page return without waiting for the
	                // bridge call.
	                if (result != null) {
	                    result.confirm();
	                }
	            } else if (message.startsWith("#js_on#")) {
	                // Event registration follows the same path, with only sessionId and eventName
	                // read from the JSON.
	                final String content = message.substring("#js_on#".length());
	                if (workHandler != null) {
	                    workHandler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            String onSessionId = null;
	                            String onEventName = null;
	                            try {
	                                JSONObject jsonObject = new JSONObject(content);
	                                onSessionId = jsonObject.getString("sessionId");
	                                onEventName = jsonObject.getString("eventName");

	                            } catch (JSONException ignored) {
	                            }
	                            if (jsBridge != null) {
	                                jsBridge.on(onSessionId, onEventName);
	                            }

	                        }
	                    });
	                }
	                if (result != null) {
	                    result.confirm();
	                }
	            } else {
	                handled = super.onJsConfirm(view, url, message, result);
	            }

	            return handled;
	        }


	        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
	            fileChooserCallback = filePathCallback;

	            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	            i.addCategory(Intent.CATEGORY_OPENABLE);
	            if (TextUtils.isEmpty(acceptType)) {
	                i.setType("image/*");
	            } else {
	                i.setType(acceptType);
	            }

	            ((Activity) mContext).startActivityForResult(Intent.createChooser(i, mContext.getResources().getString(R.string.wv_file_chooser)), 100);
	        }

	        /**
	         * Two-argument form; capture becomes "".
	         */
	        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
	            openFileChooser(filePathCallback, acceptType, "");
	        }

	        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
	            openFileChooser(filePathCallback, "", "");
	        }
	    }

	    /**
	     * Popup menu behind the right button; its items are rebuilt from menuFlags and currentUrl
	     * every time it is about to show.
	     */
	    private class WebPageMenu extends PopupMenuClickListener {

	        /**
	         * Reads title and URL on the main thread, then on the worker copies the WebView
	         * drawing cache as the thumbnail, falling back to the placeholder image if that fails,
	         * and posts back to show the share sheet with stats on and a callback that does
	         * nothing.
	         */
	        private void shareCurrentPage() {
	            if (webView != null) {
	                String title = webView.getTitle();
	                String url = webView.getUrl();
	                if (title == null) {
	                    title = "";
	                }
	                final String link = url == null ? "" : url;
	                final String desc = String.format(mContext.getResources().getString(R.string.wv_share_desc_format), title);
	                final String shareTitle = title;
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        try {
	                            StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260736, 4);
	                            Bitmap snapshot = null;
	                            try {
	                                View view = webView;
	                                view.setDrawingCacheEnabled(true);
	                                view.buildDrawingCache();
	                                snapshot = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
	                            } catch (Throwable ignored) {
	                            }
	                            if (snapshot == null) {
	                                snapshot = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_empty);
	                            }
	                            final ShareCallback callback = new ShareCallback() {
	                                @Override
	                                public void onSuccess() {
	                                }

	                                @Override
	                                public void onError(int code) {
	                                }
	                            };
	                            final Bitmap thumb = snapshot;
	                            mainHandler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    showShareDialog(true, shareTitle, desc, link, null, thumb, callback);
	                                }
	                            });
	                        } catch (Exception ignored) {
	                        }
	                    }
	                });
	            }
	        }

	        /**
	         * Rebuilds the items on each show. For http/https and demo pages: share at position 0
	         * when a share bit is set and targets exist, then copy link, open in browser and
	         * refresh in that order, positions counting up. Example: flags 0x2C with targets gives
	         * share 0, copy 1, browser 2 and no refresh. Other pages get only refresh, when its
	         * bit is set.
	         */
	        @Override
	        protected void onBeforeShow() {
	            super.onBeforeShow();
	            final PopupMenu menu = getPopupMenu();
	            menu.clearItems();
	            // Items beyond refresh need an http/https or demo page;
	            // WebViewIntents.isEmptyOrNull rules out a missing URL first.
	            if (!WebViewIntents.isEmptyOrNull(currentUrl) && (isDemoUrl(currentUrl) || URLUtil.isNetworkUrl(currentUrl))) {
	                List<ShareTarget> targets;
	                int index;
	                if (((menuFlags & EXTRA_WV_MENU_SHARE) != 0 || (menuFlags & EXTRA_WV_MENU_FRIEND_EMPTY) != 0
	                        || (menuFlags & EXTRA_WV_MENU_FRIEND_DISABLE) != 0)
	                        && (targets = shareManager.getShareTargets()) != null && !targets.isEmpty()) {
	                    menu.addItem(0, mContext.getResources().getString(R.string.wv_share_for_friend),
	                            mContext.getResources().getDrawable(R.drawable.icon_sharefriend), false,
	                            new View.OnClickListener() {
	                                @Override
	                                public void onClick(View v) {
	                                    menu.dismiss();
	                                    shareCurrentPage();
	                                }
	                            });
	                    index = 1;
	                } else {
	                    index = 0;
	                }
	                // Copies the WebView's current URL, "" when null, and shows the toast only
	                // when the clipboard service exists; the stat is sent either way.
	                if ((menuFlags & EXTRA_WV_MENU_COPY_URL) != 0) {
	                    menu.addItem(index, mContext.getResources().getString(R.string.wv_copy_link),
	                            mContext.getResources().getDrawable(R.drawable.icon_copy), false,
	                            new View.OnClickListener() {
	                                @Override
	                                public void onClick(View v) {
	                                    menu.dismiss();
	                                    if (webView != null) {
	                                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	                                        if (clipboard != null) {
	                                            String url = webView.getUrl();
	                                            clipboard.setText(url == null ? "" : url);
	                                            uilib.components.ToastUtil.showTextToast(getActivity(), mContext.getResources().getString(R.string.wv_copy_link_succ));
	                                        }
	                                    }
	                                    StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260409, 4);
	                                }
	                            });
	                    index++;
	                }
	                // Opens the current URL through BrowserLauncher; any exception shows the
	                // failure toast instead.
	                if ((menuFlags & EXTRA_WV_MENU_OPEN_IN_BROWSER) != 0) {
	                    menu.addItem(index, mContext.getResources().getString(R.string.wv_open_in_browser),
	                            mContext.getResources().getDrawable(R.drawable.icon_browser), false,
	                            new View.OnClickListener() {
	                                @Override
	                                public void onClick(View v) {
	                                    menu.dismiss();
	                                    if (webView != null) {
	                                        try {
	                                            String url = webView.getUrl();
	                                            BrowserLauncher.openUrl(mContext, url == null ? "" : url);
	                                        } catch (Exception e) {
	                                            uilib.components.ToastUtil.showLongToast(mContext, R.string.wv_open_sys_browser_fail);
	                                        }
	                                    }
	                                    StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260411, 4);
	                                }
	                            });
	                    index++;
	                }
	                if ((menuFlags & EXTRA_WV_MENU_REFRESH) != 0) {
	                    menu.addItem(index, mContext.getResources().getString(R.string.wv_refresh),
	                            mContext.getResources().getDrawable(R.drawable.icon_freshen), false,
	                            new View.OnClickListener() {
	                                @Override
	                                public void onClick(View v) {
	                                    menu.dismiss();
	                                    if (webView != null) {
	                                        if (failView != null && failView.isShown()) {
	                                            webView.clearView();
	                                            failView.setVisibility(View.INVISIBLE);
	                                        }
	                                        webView.reload();
	                                        resetTracking();
	                                    }
	                                    StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260410, 4);
	                                }
	                            });
	                }
	            } else if ((menuFlags & EXTRA_WV_MENU_REFRESH) != 0) {
	                menu.addItem(0, mContext.getResources().getString(R.string.wv_refresh),
	                        mContext.getResources().getDrawable(R.drawable.icon_freshen), false,
	                        new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                menu.dismiss();
	                                if (webView != null) {
	                                    webView.reload();
	                                    resetTracking();
	                                }
	                                StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260410, 4);
	                            }
	                        });
	            }
	        }

	        @Override
	        protected PopupMenu createPopupMenu() {
	            return new PopupMenu(mContext, R.drawable.bg_popup_menu_top);
	        }
	    }

	    /**
	     * Runs on its own thread after a finished page. The bytes i.a returns for "jsapi.js" are
	     * passed to TccCryptor.decrypt and, if non-empty, decoded as UTF-8; the main thread then
	     * evaluates that script and calls handleMessageFromTcs('sys:init') with logType "alert" in
	     * debug builds, else "console", plus a fresh "WebSession_<ms>" id. Null or empty at any
	     * step injects nothing, and throwables are swallowed.
	     */
	    private void injectJsApi() {
	        if (webView == null) {
	            return;
	        }
	        try {
	            byte[] eccFile = i.a(mContext, "jsapi.js");
	            if (eccFile != null && eccFile.length > 0) {
	                byte[] decrypt = TccCryptor.decrypt(mContext, eccFile, null);
	                if (decrypt != null && decrypt.length > 0) {
	                    final String script = new String(decrypt, "utf-8");

	                    mainHandler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            // The WebView is checked again on the main thread because
	                            // onDestroy may have nulled it after the post.
	                            if (webView != null) {
	                                webView.loadUrl("javascript:" + script);

	                                JSONObject initJson = new JSONObject();
	                                try {
	                                    initJson.put("logType", DebugFlags.isDebug() ? "alert" : "console");
	                                    initJson.put("sessionId", "WebSession_" + System.currentTimeMillis());
	                                } catch (JSONException e) {
	                                }
	                                webView.loadUrl(String.format("javascript:handleMessageFromTcs('sys:init', '%s')", initJson.toString()));
	                            }
	                        }
	                    });
	                }
	            }
	        } catch (Throwable ignored) {

	        }
	    }

	    /**
	     * Asks base service 12, used as a ProcessEventHandler, whether the package is installed; a
	     * null package or missing service gives false.
	     */
	    private boolean isPackageInstalled(String pkg) {
	        boolean result = false;
	        if (pkg == null) {
	            return result;
	        }

	        ProcessEventHandler handler = (ProcessEventHandler) ServiceCache.getBaseService(12);
	        if (handler != null) {
	            result = handler.isPackageInstalled(pkg);
	        }

	        return result;
	    }

	    /**
	     * Case-insensitive compare of the given MD5 text with the signature MD5 that getAppInfo
	     * reports with flag 16: "ab12" against "AB12" matches. Any null input, missing service or
	     * missing app gives false.
	     */
	    private boolean isSignatureMatch(String pkg, String certMd5) {
	        boolean result = false;
	        if (pkg == null || certMd5 == null) {
	            return result;
	        }

	        ProcessEventHandler handler = (ProcessEventHandler) ServiceCache.getBaseService(12);
	        if (handler != null) {
	            AppInfo2 info = handler.getAppInfo(pkg, 16);
	            if (info != null) {
	                result = certMd5.equalsIgnoreCase(info.getSignatureMd5());
	            }
	        }

	        return result;
	    }

	    /**
	     * Version code from getAppInfo with flag 8; 0 for a null package, missing service or
	     * unknown app.
	     */
	    private int getPackageVersionCode(String pkg) {
	        int result = 0;
	        if (pkg == null) {
	            return result;
	        }

	        ProcessEventHandler handler = (ProcessEventHandler) ServiceCache.getBaseService(12);
	        if (handler != null) {
	            AppInfo2 info = handler.getAppInfo(pkg, 8);
	            if (info != null) {
	                result = info.getVersionCode();
	            }
	        }

	        return result;
	    }

	    /**
	     * Version name from getAppInfo with flag 8; "0.0.0" for a null package, missing service or
	     * unknown app, which isWxVersionNotBlocked treats as not blocked.
	     */
	    private String getPackageVersionName(String pkg) {
	        String result = "0.0.0";
	        if (pkg == null) {
	            return result;
	        }

	        ProcessEventHandler handler = (ProcessEventHandler) ServiceCache.getBaseService(12);
	        if (handler != null) {
	            AppInfo2 info = handler.getAppInfo(pkg, 8);
	            if (info != null) {
	                result = info.getVersion();
	            }
	        }

	        return result;
	    }

	    /**
	     * Implements the functions pages can call. Calls arrive on the worker through invoke or
	     * on; most are checked by checkAccess and then answered through sendResult or sendError,
	     * or forwarded as broadcasts whose replies return through JsResultReceiver. urlRules and
	     * methodCodes are loaded lazily and guarded by this bridge's monitor.
	     */
	    private class JsBridge implements IApiForJS {
	        /**
	         * Registered by registerReceivers; null means not registered or already unregistered.
	         */
	        private JsResultReceiver receiver = null;


	        /**
	         * Host rules in config order, loaded on first use by checkAccess and replaced when the
	         * "p.c.f.updated" broadcast arrives.
	         */
	        private List<UrlRule> urlRules = null;
	        /**
	         * Function name to numeric code, built once; it also decides which names exist, since
	         * checkAccess answers 3 for a name missing from it.
	         */
	        private Map<String, Integer> methodCodes = null;

	        /**
	         * Registers for five actions and requires senders to hold the inner permission; once
	         * receiver is set a second call does nothing, and receiver stays set even when
	         * registration throws.
	         */
	        public void registerReceivers() {
	            if (receiver == null) {
	                receiver = new JsResultReceiver();
	                IntentFilter filter = new IntentFilter();
	                filter.addAction("action_wx_resp");
	                filter.addAction("qqpimsecure.piaccount.action.call_result");
	                filter.addAction("p.c.f.updated");
	                filter.addAction("qqpimsecure.action.msg_h5_to_plugin_callback");
	                filter.addAction("qqpimsecure.action.msg.download_callback");
	                try {
	                    getActivity().registerReceiver(receiver, filter, "com.belvatro.security.INNER_BROCAST", null);
	                } catch (Exception ignored) {
	                }
	            }
	        }

	        /**
	         * Unregisters and clears receiver; if unregistering throws, receiver keeps its value.
	         */
	        public void destroy() {
	            if (receiver != null) {
	                try {
	                    getActivity().unregisterReceiver(receiver);
	                    receiver = null;
	                } catch (Exception ignored) {
	                }
	            }

	        }


	        /**
	         * Routes replies by action: share results, account call results, rule updates, plugin
	         * callbacks for sendMessage and download progress.
	         */
	        private class JsResultReceiver extends BaseReceiver {
	            @Override
	            public void handleReceive(Context context, Intent intent) {
	                if (intent != null && intent.getAction() != null) {
	                    String action = intent.getAction();
	                    // Share result keyed by the transaction made in shareWxMessage ("k.ts")
	                    // with code "k.ec", default 0: -5 shows the unsupported toast, -1, -3 and
	                    // -4 a generic one, 0 the success toast plus a timeline or friend stat;
	                    // other codes show nothing. Entries are removed from the maps as they are
	                    // read, so a repeated broadcast finds no callback.
	                    if ("action_wx_resp".equals(action)) {
	                        String callbackId = intent.getStringExtra("k.ts");
	                        int retCode = intent.getIntExtra("k.ec", 0);
	                        switch (retCode) {
	                            case -5: {
	                                uilib.components.ToastUtil.showToast(context, R.string.wv_share_not_support);
	                                break;
	                            }
	                            case -1:
	                            case -3:
	                            case -4:
	                                uilib.components.ToastUtil.showToast(context, R.string.wv_share_else);
	                                break;
	                            case 0: {
	                                uilib.components.ToastUtil.showToast(context, R.string.wv_share_success);
	                                if (callbackId != null) {
	                                    Boolean isTimeline = null;
	                                    // Locked because shareWxMessage fills the map from its own
	                                    // thread.
	                                    synchronized (shareTimelineFlags) {
	                                        isTimeline = shareTimelineFlags.remove(callbackId);
	                                    }
	                                    if (isTimeline != null) {
	                                        if (isTimeline) {
	                                            StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 261130, 4);
	                                        } else {
	                                            StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 261131, 4);
	                                        }
	                                    }
	                                }
	                                break;
	                            }
	                        }
	                        if (callbackId != null) {
	                            ShareCallback callback = null;
	                            synchronized (shareCallbacks) {
	                                callback = shareCallbacks.remove(callbackId);
	                            }
	                            if (callback != null) {
	                                if (retCode == 0) {
	                                    callback.onSuccess();
	                                } else {
	                                    callback.onError(retCode);
	                                }
	                            }
	                        }
	                    } else if ("qqpimsecure.piaccount.action.call_result".equals(action)) {
	                        JsBridge.this.handleCallResult(intent);
	                    } else if ("p.c.f.updated".equals(action)) {

	                        // Reloaded on the worker and swapped under the bridge's monitor, so
	                        // checkAccess sees either the old or the new list.
	                        if (workHandler != null) {
	                            workHandler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    synchronized (JsBridge.this) {
	                                        urlRules = loadUrlRules();
	                                    }
	                                }
	                            });
	                        }
	                    } else if ("qqpimsecure.action.msg_h5_to_plugin_callback".equals(action)) {
	                        JsBridge.this.handleH5Callback(intent);
	                    } else if ("qqpimsecure.action.msg.download_callback".equals(action)) {

	                        // Forwards download state and progress as strings in a
	                        // "downloadChange" event, e.g. state 3 and progress 0.5 become
	                        // {"eventName":"downloadChange","state":"3","progress":"0.5"}; missing
	                        // extras give "-1" and "0.0".
	                        float downloadProgress = intent.getFloatExtra("extra_download_progress", 0);
	                        int downloadState = intent.getIntExtra("extra_download_state", -1);

	                        JSONObject initJson = new JSONObject();
	                        try {
	                            initJson.put("eventName", "downloadChange");
	                            initJson.put("state", "" + downloadState);
	                            initJson.put("progress", "" + downloadProgress);
	                            dispatchEvent(initJson);
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }

	                    }
	                }
	            }
	        }


	        /**
	         * Answers account calls using the id built by buildCallbackId; ids without exactly
	         * five parts are dropped. A nonzero result code is sent as ret and a missing out
	         * bundle as -1; otherwise the reply starts as sessionId, callbackId, err_msg "ok" and
	         * ret 0 and gains fields chosen by the function name in part 0. Example:
	         * "getQQLoginState|12|WVSession_t|S1|7" answers session "S1", callback 7.
	         */
	        private void handleCallResult(Intent intent) {
	            String callId = intent.getStringExtra("session_id");
	            int code = intent.getIntExtra("result_code", 0);
	            Bundle out = intent.getBundleExtra("out_bundle");

	            // Five parts as built by buildCallbackId: function name, counter, prefix, session
	            // id, callback id.
	            String[] arr = callId.split("\\|");
	            if (arr.length == 5) {
	                String sessionId = arr[3];
	                String callbackId = arr[4];
	                if (code != 0) {
	                    sendResult(sessionId, Integer.valueOf(callbackId), Integer.valueOf(code));
	                    return;
	                }

	                if (out == null) {
	                    sendResult(sessionId, Integer.valueOf(callbackId), Integer.valueOf(-1));
	                    return;
	                }

	                final JSONObject result = new JSONObject();
	                try {
	                    result.put("sessionId", sessionId);
	                    result.put("callbackId", callbackId);
	                    result.put("err_msg", "ok");
	                    result.put("ret", code);
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                // For getMainAccountInfo: "online" with account id and token when main account
	                // info exists, else "none". For the two state queries, the qqAccount or
	                // wxAccount of the main info (plus its id and token) is used, else the
	                // bundle's account_info; a missing account or one of the wrong type gives
	                // "none", status 0 "online", 1 or 2 "offline" with uin, openid and name, and
	                // any other status adds no state.
	                if ("getQQLoginState".equals(arr[0]) || "getWXLoginState".equals(arr[0]) || "getMainAccountInfo".equals(arr[0])) {
	                    MainAccountInfo mainAccountInfo = null;
	                    boolean isQQ = "getQQLoginState".equals(arr[0]);
	                    boolean isMainAccount = "getMainAccountInfo".equals(arr[0]);
	                    mainAccountInfo = out.getParcelable("main_account_info");
	                    String state = null;
	                    String uin = null;
	                    String openId = null;
	                    String name = null;
	                    String accountId = null;
	                    String accessToken = null;
	                    if (isMainAccount) {
	                        if (mainAccountInfo != null) {
	                            state = "online";
	                            accountId = String.valueOf(mainAccountInfo.mainAccountId);
	                            accessToken = mainAccountInfo.token;
	                        } else {
	                            state = "none";
	                        }

	                    } else {
	                        AccountInfo target = null;
	                        if (mainAccountInfo != null) {
	                            target = isQQ ? mainAccountInfo.qqAccount : mainAccountInfo.wxAccount;
	                            accountId = String.valueOf(mainAccountInfo.mainAccountId);
	                            accessToken = mainAccountInfo.token;
	                        } else {
	                            target = out.getParcelable("account_info");
	                        }

	                        if (target == null) {
	                            state = "none";
	                        } else if (!isAccountTypeMatch(isQQ, target.type)) {
	                            state = "none";
	                        } else {
	                            if (target.status == 0) {
	                                state = "online";
	                                uin = target.account;
	                                openId = target.uniqueId;
	                                name = target.name;
	                            } else if (target.status == 1) {
	                                state = "offline";
	                                uin = target.account;
	                                openId = target.uniqueId;
	                                name = target.name;
	                            } else if (target.status == 2) {
	                                state = "offline";
	                                uin = target.account;
	                                openId = target.uniqueId;
	                                name = target.name;
	                            }
	                        }
	                    }

	                    // Only non-null values are added, so the page sees a missing key rather
	                    // than a null.
	                    try {
	                        if (state != null) {
	                            result.put("state", state);
	                        }
	                        if (uin != null) {
	                            result.put("uin", uin);
	                        }
	                        if (name != null) {
	                            result.put("name", name);
	                        }
	                        if (openId != null) {
	                            result.put("openid", openId);
	                        }
	                        if (accountId != null) {
	                            result.put("accountid", accountId);
	                        }
	                        if (accessToken != null) {
	                            result.put("token", accessToken);
	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                } else if ("getQQLoginKey".equals(arr[0]) || "getWXLoginKey".equals(arr[0])) {

	                    int retval = out.getInt("result");
	                    try {
	                        result.put("ret", retval);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                    boolean isQQKey = "getQQLoginKey".equals(arr[0]);
	                    if (retval == 0) {
	                        ArrayList<Bundle> list = out.getParcelableArrayList("tokens");
	                        String uin = out.getString("account");

	                        if (list != null && list.size() > 0) {
	                            Bundle tokenBundle = list.get(0);
	                            String key = tokenBundle.getString("token_value");
	                            if (key != null) {
	                                try {
	                                    if (isQQKey) {
	                                        result.put("keytype", toKeyName(tokenBundle.getInt("token_type")));
	                                    }
	                                    result.put("key", key);
	                                    if (uin != null) {
	                                        result.put("uin", uin);
	                                    }
	                                } catch (JSONException ignored) {
	                                } catch (Exception ignored) {

	                                }
	                            }
	                        }
	                    }
	                } else if ("loginQQ".equals(arr[0]) || "loginWX".equals(arr[0]) || "loginByPhone".equals(arr[0])) {
	                    // On a zero result the account's uin and openid are added, plus its name
	                    // when set.
	                    int retval = out.getInt("result");
	                    try {
	                        result.put("ret", retval);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                    if (retval == 0) {
	                        AccountInfo ai = out.getParcelable("account_info");
	                        if (ai != null) {
	                            try {
	                                result.put("uin", ai.account);
	                                result.put("openid", ai.uniqueId);
	                                if (ai.name != null) {
	                                    result.put("name", ai.name);
	                                }
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                        }
	                    }
	                } else if ("logoutQQ".equals(arr[0])) {
	                    // On a zero result the account's uin is added.
	                    int retval = out.getInt("result");
	                    try {
	                        result.put("ret", retval);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                    if (retval == 0) {
	                        AccountInfo ai = out.getParcelable("account_info");
	                        if (ai != null) {
	                            try {
	                                result.put("uin", ai.account);
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                        }
	                    }
	                } else if ("getAccountFace".equals(arr[0])) {
	                    // On a zero result the face bytes are added as Base64 with flag 2, which
	                    // is NO_WRAP, so the text has no line breaks inside the quoted script
	                    // argument.
	                    int retval = out.getInt("result");
	                    byte[] face = out.getByteArray("face");
	                    if (retval == 0) {
	                        try {
	                            result.put("ret", retval);
	                            if (face != null) {
	                                result.put("avatar", android.util.Base64.encodeToString(face, 2));
	                            }
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                }

	                // The reply is embedded in single quotes inside a javascript: URL and issued
	                // on the main thread, with a second WebView check there.
	                if (webView != null) {
	                    mainHandler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            if (webView != null) {
	                                webView.loadUrl(String.format("javascript:handleMessageFromTcs('onCallback', '%s')", result.toString()));
	                            }
	                        }
	                    });
	                }
	            }
	        }

	        // account type 1 is QQ, 2 is WeChat
	        private boolean isAccountTypeMatch(boolean isQQ, int type) {
	            // Example: isQQ true with type 2 gives false, isQQ false with type 2 gives true.
	            return isQQ ? type == 1 : type == 2;
	        }

	        /**
	         * Delivers the reply to a sendMessage call: the callback id from buildCallbackId gives
	         * the session (part 3) and callback (part 4), and the text in "extra_params" ("" when
	         * absent) is sent as ret. Malformed ids are ignored and exceptions swallowed.
	         */
	        private void handleH5Callback(Intent intent) {
	            try {
	                String callbackId = intent.getStringExtra("callback_id");
	                String result = intent.getStringExtra("extra_params");
	                if (result == null) {
	                    result = "";
	                }

	                if (callbackId != null) {
	                    String[] arr = callbackId.split("\\|");
	                    if (arr.length == 5) {
	                        sendResult(arr[3], Integer.valueOf(arr[4]), result);
	                    }
	                }
	            } catch (Exception ignoreed) {
	            }
	        }

	        /**
	         * Checks only that the current host matches a rule (checkFuncName false), so the event
	         * name is not looked up in methodCodes; a null name or failed check returns without a
	         * reply.
	         */
	        @Override
	        public void on(String sessionId, String eventName) {
	            if (eventName == null) { //no event to register
	                return;
	            }

	            if (checkAccess(eventName, false) != 1) {
	                return;
	            }

	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {

	                }
	            });
	        }

	        /**
	         * Dispatch point for each invoke on the worker. isTcsWebview and checkPermission are
	         * answered before the access check, so they work on any page; checkPermission returns
	         * the host-only result 1 or 2. Every other name must pass checkAccess: 2 sends
	         * "access_control:not_allow", 3 "system:function_not_exist". Handlers then answer
	         * directly, queue a further worker task, or forward a broadcast.
	         */
	        @Override
	        public void invoke(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            if (funcName == null) {
	                sendError(sessionId, callbackId, "check_arg:funcName is null");

	                return;
	            }

	            if ("isTcsWebview".equals(funcName)) {
	                sendResult(sessionId, callbackId, Boolean.valueOf(true));

	                return;
	            } else if ("checkPermission".equals(funcName)) {
	                sendResult(sessionId, callbackId, Integer.valueOf(checkAccess(null, true)));
	                StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260415, 4);
	                return;
	            }

	            // Only a result of 1 gets past this point, and checkAccess has then built
	            // methodCodes, which the reportJsEvent calls below read.
	            int rc = checkAccess(funcName, true);
	            if (rc == 2) {
	                sendError(sessionId, callbackId, "access_control:not_allow");

	                return;
	            } else if (rc == 3) {
	                sendError(sessionId, callbackId, "system:function_not_exist");

	                return;
	            }

	            // These three constant answers are sent directly and their codes reported.
	            if ("appKey".equals(funcName)) {
	                sendResult(sessionId, callbackId, "com.belvatro.security");
	                reportJsEvent(String.valueOf(methodCodes.get("appKey")));
	            } else if ("platform".equals(funcName)) {
	                sendResult(sessionId, callbackId, "android");
	                reportJsEvent(String.valueOf(methodCodes.get("platform")));
	            } else if ("apiVersion".equals(funcName)) {
	                sendResult(sessionId, callbackId, APIVERSION);
	                reportJsEvent(String.valueOf(methodCodes.get("apiVersion")));
	            } else if ("isQQSecureInstalled".equals(funcName)) {
	                // Queued as a further worker task, so it runs after messages already waiting
	                // on the worker.
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        sendResult(sessionId, callbackId, Boolean.valueOf(true));
	                        reportJsEvent(String.valueOf(methodCodes.get("isQQSecureInstalled")));
	                    }
	                });
	            } else if ("isQQSecureOfficial".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        boolean isOfficial = isQqSecureOfficial();
	                        sendResult(sessionId, callbackId, Boolean.valueOf(isOfficial));
	                        reportJsEvent(String.valueOf(methodCodes.get("isQQSecureOfficial")));
	                    }
	                });

	            } else if ("getQQSecureVersionCode".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        sendResult(sessionId, callbackId, Integer.valueOf(BaseHelper.getVersionCode()));
	                        reportJsEvent(String.valueOf(methodCodes.get("getQQSecureVersionCode")));
	                    }
	                });

	            } else if ("getQQSecureVersionName".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        sendResult(sessionId, callbackId, PELMELIXContext.getStrFromEnvMap("softversion"));
	                        reportJsEvent(String.valueOf(methodCodes.get("getQQSecureVersionName")));
	                    }
	                });

	            } else if ("getQQSecureBuildNo".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        sendResult(sessionId, callbackId, Integer.valueOf(PELMELIXContext.getIntFromEnvMap("build")));
	                        reportJsEvent(String.valueOf(methodCodes.get("getQQSecureBuildNo")));
	                    }
	                });

	            } else if ("shareTimeline".equals(funcName) || "sendAppMessage".equals(funcName)) {
	                final boolean isTimeline = "shareTimeline".equals(funcName);
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {

	                        if (isTimeline) {
	                            reportJsEvent(String.valueOf(methodCodes.get("shareTimeline")));
	                        } else {
	                            reportJsEvent(String.valueOf(methodCodes.get("sendAppMessage")));
	                        }
	                        if (paramStr == null) {
	                            sendError(sessionId, callbackId, "check_arg:params is null");

	                            return;
	                        }

	                        String tempTitle = null;
	                        String tempDesc = null;
	                        String tempLink = "";
	                        String tempThumbUrl = "";
	                        JSONObject jsonObject;
	                        try {
	                            jsonObject = new JSONObject(paramStr);
	                            tempTitle = jsonObject.getString("title");
	                            tempDesc = jsonObject.getString("desc");
	                        } catch (JSONException e) {
	                            sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());

	                            return;
	                        }

	                        try {
	                            tempLink = jsonObject.getString("link");
	                        } catch (JSONException ignored) {
	                        }

	                        try {
	                            tempThumbUrl = jsonObject.getString("img_url");
	                        } catch (JSONException ignored) {
	                        }
	                        final String title = tempTitle == null ? "" : tempTitle;
	                        final String desc = tempDesc == null ? "" : tempDesc;
	                        final String thumbUrl = tempThumbUrl == null ? "" : tempThumbUrl;
	                        // An absent or empty link falls back to currentUrl, and a null
	                        // currentUrl becomes "".
	                        final String link = WebViewIntents.isEmptyOrNull(tempLink) ? (currentUrl == null ? "" : currentUrl) : tempLink;
	                        final ShareCallback callback = new ShareCallback() {
	                            @Override
	                            public void onSuccess() {
	                                sendResult(sessionId, callbackId, Integer.valueOf(0));
	                            }

	                            @Override
	                            public void onError(int code) {
	                                sendResult(sessionId, callbackId, Integer.valueOf(code));
	                            }
	                        };
	                        shareWxMessage(title, desc, link, thumbUrl, null, isTimeline, callback);
	                    }
	                });

	            } else if ("gotoQQSecure".equals(funcName)) {
	                openPage(sessionId, callbackId, funcName, paramStr);
	            } else if ("isPkgInstalled".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        String packageName = readStringArg(sessionId, callbackId, funcName, paramStr, "pkgName", false);
	                        if (!WebViewIntents.isEmptyOrNull(packageName)) {
	                            sendResult(sessionId, callbackId, Boolean.valueOf(isPackageInstalled(packageName)));
	                        }
	                        reportJsEvent(String.valueOf(methodCodes.get("isPkgInstalled")));
	                    }
	                });

	            } else if ("getPkgVersionCode".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        String packageName = readStringArg(sessionId, callbackId, funcName, paramStr, "pkgName", false);
	                        if (!WebViewIntents.isEmptyOrNull(packageName)) {
	                            sendResult(sessionId, callbackId, Integer.valueOf(getPackageVersionCode(packageName)));
	                        }
	                        reportJsEvent(String.valueOf(methodCodes.get("getPkgVersionCode")));
	                    }
	                });

	            } else if ("getPkgVersionName".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        String packageName = readStringArg(sessionId, callbackId, funcName, paramStr, "pkgName", false);
	                        if (!WebViewIntents.isEmptyOrNull(packageName)) {
	                            sendResult(sessionId, callbackId, getPackageVersionName(packageName));
	                        }
	                        reportJsEvent(String.valueOf(methodCodes.get("getPkgVersionName")));
	                    }
	                });

	            } else if ("isPkgOfficial".equals(funcName)) {
	                // Both pkgName and certMd5 must be present and non-empty; the answer is the
	                // isSignatureMatch comparison.
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        if (paramStr == null) {
	                            sendError(sessionId, callbackId, "check_arg:params is null");

	                            return;
	                        }

	                        String packageName;
	                        String certMd5;
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            packageName = jsonObject.getString("pkgName");
	                            certMd5 = jsonObject.getString("certMd5");
	                        } catch (JSONException e) {
	                            sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());
	                            return;
	                        }

	                        if (WebViewIntents.isEmptyOrNull(packageName) || WebViewIntents.isEmptyOrNull(certMd5)) {
	                            sendError(sessionId, callbackId, "pkgName and certMd5 must not be null or empty");
	                        } else {
	                            boolean isOfficial = isSignatureMatch(packageName, certMd5);

	                            sendResult(sessionId, callbackId, Boolean.valueOf(isOfficial));
	                        }
	                        reportJsEvent(String.valueOf(methodCodes.get("isPkgOfficial")));
	                    }
	                });

	            } else if ("setTitle".equals(funcName)) {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        reportJsEvent(String.valueOf(methodCodes.get("setTitle")));

	                        String title = readStringArg(sessionId, callbackId, funcName, paramStr, "title", true);
	                        if (title != null) {
	                            sendResult(sessionId, callbackId, Integer.valueOf(setTitleText(title)));
	                            sendEvent("titleChange");
	                        }
	                    }
	                });

	            } else if ("setRightTopBtnShowable".equals(funcName)) {
	                // "showable" must be a boolean; the reply carries setTopRightShowable's code
	                // and the stat gets a "_show" or "_hide" suffix.
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        if (paramStr == null) {
	                            sendError(sessionId, callbackId, "check_arg:params is null");

	                            return;
	                        }

	                        boolean showable;
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            showable = jsonObject.getBoolean("showable");
	                        } catch (JSONException e) {
	                            sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());
	                            return;
	                        }

	                        sendResult(sessionId, callbackId, Integer.valueOf(setTopRightShowable(showable)));

	                        if (showable) {
	                            reportJsEvent(String.valueOf(methodCodes.get("setRightTopBtnShowable")) + "_show");
	                        } else {
	                            reportJsEvent(String.valueOf(methodCodes.get("setRightTopBtnShowable")) + "_hide");
	                        }
	                    }
	                });

	            } else if ("setMenuItemsShowable".equals(funcName)) {
	                // Each present key switches one bit: share, shareTimeline (FRIEND_EMPTY),
	                // shareFriends (FRIEND_DISABLE), copyLink, browser and refresh; absent keys
	                // leave their bits. The reply is 0 when "refresh" is present, otherwise 0 if
	                // any other key was found and -1 if none. Example: {"copyLink":false} on 0x14
	                // leaves 0x10 and returns 0; {} returns -1. Changes last until the next
	                // onPageFinished.
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        if (paramStr == null) {
	                            sendError(sessionId, callbackId, "check_arg:params is null");

	                            return;
	                        }

	                        int result = 0;

	                        try {
	                            boolean isShareMenuVisible;
	                            boolean isTimelineMenuVisible;
	                            boolean isFriendsMenuVisible;
	                            boolean isShowCopyLinkMenu;
	                            boolean isShowOpenInBrowserMenu;
	                            boolean isShowRefreshMenu;
	                            // -1 until any of the menu keys is found
	                            int keysResult = -1;

	                            // Malformed JSON jumps to the outer catch and sends an error;
	                            // single keys that are missing or not boolean are skipped.
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            try {
	                                isShareMenuVisible = jsonObject.getBoolean("share");
	                                setMenuFlag(EXTRA_WV_MENU_SHARE, isShareMenuVisible);
	                                keysResult = 0;
	                            } catch (JSONException ignored) {
	                            }

	                            try {
	                                isTimelineMenuVisible = jsonObject.getBoolean("shareTimeline");
	                                setMenuFlag(EXTRA_WV_MENU_FRIEND_EMPTY, isTimelineMenuVisible);
	                                keysResult = 0;
	                            } catch (JSONException ignored) {
	                            }

	                            try {
	                                isFriendsMenuVisible = jsonObject.getBoolean("shareFriends");
	                                setMenuFlag(EXTRA_WV_MENU_FRIEND_DISABLE, isFriendsMenuVisible);
	                                keysResult = 0;
	                            } catch (JSONException ignored) {
	                            }

	                            try {
	                                isShowCopyLinkMenu = jsonObject.getBoolean("copyLink");
	                                setMenuFlag(EXTRA_WV_MENU_COPY_URL, isShowCopyLinkMenu);
	                                keysResult = 0;
	                            } catch (JSONException ignored) {
	                            }

	                            try {
	                                isShowOpenInBrowserMenu = jsonObject.getBoolean("browser");
	                                setMenuFlag(EXTRA_WV_MENU_OPEN_IN_BROWSER, isShowOpenInBrowserMenu);
	                                keysResult = 0;
	                            } catch (JSONException ignored) {
	                            }

	                            try {
	                                isShowRefreshMenu = jsonObject.getBoolean("refresh");
	                                setMenuFlag(EXTRA_WV_MENU_REFRESH, isShowRefreshMenu);
	                            } catch (JSONException ignored) {
	                                result = keysResult;
	                            }
	                            // The icon is a view, so it is set on the main thread: any of the
	                            // copy, browser or share bits gives the menu icon, otherwise the
	                            // refresh icon.
	                            mainHandler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    boolean needShareMenu = (menuFlags & EXTRA_WV_MENU_COPY_URL) != 0
	                                            || (menuFlags & EXTRA_WV_MENU_OPEN_IN_BROWSER) != 0
	                                            || (menuFlags & EXTRA_WV_MENU_SHARE) != 0;
	                                    if (needShareMenu) {
	                                        titlePage.setRightButtonIcon(getActivity().getResources().getDrawable(R.drawable.webview_menu_btn_selector));
	                                    } else {
	                                        titlePage.setRightButtonIcon(getActivity().getResources().getDrawable(R.drawable.webview_menu_refresh_selector));
	                                    }
	                                }
	                            });
	                        } catch (JSONException e) {
	                            sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());

	                            return;
	                        }

	                        sendResult(sessionId, callbackId, Integer.valueOf(result));

	                        reportJsEvent(String.valueOf(methodCodes.get("setMenuItemsShowable")));
	                    }
	                });

	            } else if ("setThemeColor".equals(funcName)) {
	                setThemeColor(sessionId, callbackId, funcName, paramStr);

	            } else if ("getLocation".equals(funcName)) {
	                getLocation(mContext, sessionId, callbackId, funcName);

	            } else if ("share2App".equals(funcName)) {
	                share2App(sessionId, callbackId, funcName, paramStr);

	            } else if ("getQQLoginState".equals(funcName)) {
	                getQqLoginState(sessionId, callbackId, funcName, paramStr);

	            } else if ("getQQLoginKey".equals(funcName)) {
	                getQqLoginKey(sessionId, callbackId, funcName, paramStr);

	            } else if ("getWXLoginKey".equals(funcName)) {
	                getWxLoginKey(sessionId, callbackId, funcName, paramStr);

	            } else if ("loginQQ".equals(funcName)) {
	                loginQq(sessionId, callbackId, funcName, paramStr);

	            } else if ("logoutQQ".equals(funcName)) {
	                logoutQq(sessionId, callbackId, funcName, paramStr);
	            } else if ("getWXLoginState".equals(funcName)) {
	                getWxLoginState(sessionId, callbackId, funcName, paramStr);
	            } else if ("loginWX".equals(funcName)) {
	                loginWx(sessionId, callbackId, funcName, paramStr);
	            } else if ("loginByPhone".equals(funcName)) {
	                loginByPhone(sessionId, callbackId, funcName, paramStr);
	            } else if ("getMainAccountInfo".equals(funcName)) {
	                getMainAccountInfo(sessionId, callbackId, funcName, paramStr);
	            } else if ("getAccountFace".equals(funcName)) {
	                getAccountFace(sessionId, callbackId, funcName, paramStr);
	            } else if ("getInfo".equals(funcName)) {
	                getInfo(sessionId, callbackId, funcName, paramStr);
	            } else if ("launch3rdApp".equals(funcName)) {
	                launch3rdApp(sessionId, callbackId, funcName, paramStr);
	            } else if ("sendMessage".equals(funcName)) {
	                sendMessage(sessionId, callbackId, funcName, paramStr);
	            } else if ("copy2Clipboard".equals(funcName)) {
	                copyToClipboard(sessionId, callbackId, funcName, paramStr);
	            } else if ("toggleSoftInput".equals(funcName)) {
	                toggleSoftInput(sessionId, callbackId, funcName, paramStr);
	            } else if ("gotoAppView".equals(funcName)) {
	                openPage(sessionId, callbackId, funcName, paramStr);
	            } else if ("gotoWXWebView".equals(funcName)) {
	                gotoWxWebView(sessionId, callbackId, funcName, paramStr);
	            } else {
	                sendError(sessionId, callbackId, "system:function_not_exist");

	                return;
	            }
	        }

	        /**
	         * gotoQQSecure opens a page without a package; gotoAppView needs "pkg" and otherwise
	         * answers "check_arg:params is null". viewId is required; str1, str2, int1, int2 and
	         * finishSelf are optional, defaulting to "", 0 and false. With finishSelf true the
	         * activity finishes 2000 ms after the reply is handed on, whether or not the WebView
	         * still existed.
	         */
	        private void openPage(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    boolean isOpenQQSecure = "gotoQQSecure".equals(funcName);

	                    reportJsEvent(String.valueOf(methodCodes.get(funcName)));
	                    if (paramStr == null) {
	                        sendError(sessionId, callbackId, "check_arg:params is null");

	                        return;
	                    }

	                    String str1 = "";
	                    String str2 = "";
	                    int int1 = 0;
	                    int int2 = 0;
	                    String pkg = "";
	                    boolean finish = false;
	                    int viewId;
	                    JSONObject jsonObject;
	                    try {
	                        jsonObject = new JSONObject(paramStr);
	                        viewId = jsonObject.getInt("viewId");
	                    } catch (JSONException e) {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());

	                        return;
	                    }

	                    try {
	                        str1 = jsonObject.getString("str1");
	                    } catch (JSONException ignored) {
	                    }

	                    try {
	                        str2 = jsonObject.getString("str2");
	                    } catch (JSONException ignored) {
	                    }

	                    try {
	                        int1 = jsonObject.getInt("int1");
	                    } catch (JSONException ignored) {
	                    }

	                    try {
	                        int2 = jsonObject.getInt("int2");
	                    } catch (JSONException ignored) {
	                    }

	                    try {
	                        pkg = jsonObject.getString("pkg");
	                    } catch (JSONException ignored) {
	                    }

	                    try {
	                        finish = jsonObject.getBoolean("finishSelf");
	                    } catch (JSONException ignored) {
	                    }
	                    // viewId -1 gives 0 without opening anything, through openQQSecurePage.
	                    int result = 0;
	                    if (isOpenQQSecure) {
	                        result = openQQSecurePage(viewId, str1, str2, int1, int2, null);
	                    } else if (!TextUtils.isEmpty(pkg)) {
	                        result = openQQSecurePage(viewId, str1, str2, int1, int2, pkg);
	                    } else {
	                        sendError(sessionId, callbackId, "check_arg:params is null");

	                        return;
	                    }

	                    final boolean finish_ = finish;
	                    sendResultWithCallback(sessionId, callbackId, Integer.valueOf(result), new ResultCallback() {
	                        @Override
	                        public void onResult(int code) {
	                            if (finish_) {
	                                mainHandler.postDelayed(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                        getActivity().finish();
	                                    }
	                                }, 2000);

	                            }
	                        }
	                    });
	                }
	            });
	        }

	        /**
	         * Reads "url" and the flag under "finishSel"; an empty url is an error. The reply is 0
	         * when wxShareHelper.openWebView reports success and -1 otherwise, with the same
	         * delayed finish as openPage when the flag is set.
	         */
	        private void gotoWxWebView(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            if (WebViewIntents.isEmptyOrNull(paramStr)) {
	                sendError(sessionId, callbackId, "check_arg:params is null");
	            } else {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        try {
	                            reportJsEvent(String.valueOf(methodCodes.get(funcName)));

	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            String url = jsonObject.optString("url");
	                            final boolean needFinish = jsonObject.optBoolean("finishSel");

	                            if (TextUtils.isEmpty(url)) {
	                                sendError(sessionId, callbackId, "check_arg:params is null");
	                            } else {
	                                boolean isWxOpen = wxShareHelper.openWebView(url);
	                                sendResultWithCallback(sessionId, callbackId, Integer.valueOf(isWxOpen ? 0 : -1), new ResultCallback() {
	                                    @Override
	                                    public void onResult(int errorCode) {
	                                        if (needFinish) {
	                                            mainHandler.postDelayed(new Runnable() {
	                                                @Override
	                                                public void run() {
	                                                    getActivity().finish();
	                                                }
	                                            }, 2000);
	                                        }
	                                    }
	                                });
	                            }
	                        } catch (Exception e) {
	                            sendError(sessionId, callbackId, "invoke " + funcName + "exception: " + e.getMessage());
	                        }
	                    }
	                });
	            }
	        }

	        /**
	         * Requires non-empty parameters; 500 ms later it toggles the soft keyboard on the main
	         * thread through InputMethodManager, and sends no reply.
	         */
	        private void toggleSoftInput(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            if (WebViewIntents.isEmptyOrNull(paramStr)) {
	                sendError(sessionId, callbackId, "check_arg:params is null");
	            } else {
	                mainHandler.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	                    }
	                }, 500);
	            }
	        }

	        /**
	         * Forwards a message by broadcast, limited to holders of the inner permission, with
	         * the raw parameters, the "info_type" and a callback id; the answer comes back through
	         * handleH5Callback. It is refused after an SSL error on this load and when "info_type"
	         * is empty.
	         */
	        private void sendMessage(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            if (WebViewIntents.isEmptyOrNull(paramStr)) {
	                sendError(sessionId, callbackId, "check_arg:params is null");
	            } else {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            String type = jsonObject.optString("info_type");
	                            // An SSL error on this load refuses every type, with "_UnTrust" in
	                            // the stat.
	                            if (!sslTrusted) {
	                                reportJsEvent(String.valueOf(methodCodes.get("sendMessage")) + "_" + type + "_UnTrust");
	                                sendError(sessionId, callbackId, "check_arg:info_type is null");
	                            } else if (TextUtils.isEmpty(type)) {
	                                sendError(sessionId, callbackId, "check_arg:info_type is null");
	                            } else {
	                                if ("type_order_wxpay".equals(type)) {
	                                    String scheme = Uri.parse(currentUrl).getScheme();
	                                    if (!httpsScheme.equals(scheme)) {
	                                        reportJsEvent(String.valueOf(methodCodes.get("sendMessage")) + "_" + type + "_" + scheme);
	                                        sendError(sessionId, callbackId, "check_arg:params is null");
	                                        return;
	                                    } else {
	                                        ArrayList<String> strings = new ArrayList<String>();
	                                        strings.add(String.valueOf(methodCodes.get("sendMessage")) + "_" + type);
	                                        StatReporter.sendStringList(AppEnv.getInstance().getPluginContext(), 261186, strings, 1);
	                                    }
	                                } else {
	                                    reportJsEvent(String.valueOf(methodCodes.get("sendMessage")) + "_" + type);
	                                }
	                                // The callback id names "sendMessage" and carries the page's
	                                // session and callback so handleH5Callback can route the
	                                // reply.
	                                String messageCallbackId = buildCallbackId("sendMessage", sessionId, callbackId);
	                                Intent intent = new Intent("qqpimsecure.action.msg_h5_to_plugin");
	                                intent.putExtra("extra_params", paramStr);
	                                intent.putExtra("info_type", type);
	                                intent.putExtra("callback_id", messageCallbackId);
	                                mContext.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
	                            }
	                        } catch (Exception e) {
	                            sendError(sessionId, callbackId, "invoke " + funcName + "exception: " + e.getMessage());
	                        }
	                    }
	                });
	            }
	        }

	        /**
	         * optString gives "" for a missing "info_value", and the clipboard is set to that; the
	         * reply is 1 and the stat string includes the copied text.
	         */
	        private void copyToClipboard(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            if (WebViewIntents.isEmptyOrNull(paramStr)) {
	                sendError(sessionId, callbackId, "check_arg:params is null");
	            } else {
	                workHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            String info = jsonObject.optString("info_value");
	                            if (info == null) {
	                                info = "";
	                            }
	                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	                            if (clipboard != null) {
	                                clipboard.setText(info);
	                                uilib.components.ToastUtil.showTextToast(getActivity(), mContext.getResources().getString(R.string.wv_copy_succ));
	                            }
	                            sendResult(sessionId, callbackId, Integer.valueOf(1));
	                            reportJsEvent(String.valueOf(methodCodes.get("copy2Clipboard")) + "_" + info);
	                        } catch (Exception e) {
	                            sendError(sessionId, callbackId, "invoke " + funcName + "exception: " + e.getMessage());
	                        }
	                    }
	                });
	            }
	        }

	        /**
	         * Requires parameters and an SDK and model accepted by supportsThemeColor. On the main
	         * thread a missing "titleBar" leaves -1, a color that Color.parseColor rejects gives
	         * -3 and a valid one 0, e.g. "#FF0000" gives 0 and "red1" gives -3. Malformed JSON
	         * gets an error reply instead.
	         */
	        private void setThemeColor(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            if (paramStr == null) {
	                sendError(sessionId, callbackId, "check_arg:params is null");

	                return;
	            }
	            if (!supportsThemeColor()) {
	                sendError(sessionId, callbackId, "not_working_below_android4_4");

	                return;
	            }

	            mainHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    reportJsEvent(String.valueOf(methodCodes.get("setThemeColor")));
	                    JSONObject jsonObject = null;
	                    try {
	                        jsonObject = new JSONObject(paramStr);
	                    } catch (JSONException e) {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());

	                        return;
	                    }

	                    int result = -1;
	                    try {
	                        String titleBarHexColor = jsonObject.getString("titleBar");
	                        titleBar.setBackgroundColor(Color.parseColor(titleBarHexColor));
	                        result = 0;
	                    } catch (JSONException ignored) {
	                    } catch (Exception ignored) {
	                        result = -3;
	                    }
	                    sendResult(sessionId, callbackId, Integer.valueOf(result));
	                }
	            });

	        }

	        /**
	         * desc is required; title, pkg_name, img_url and link are optional. With no package
	         * the share sheet opens without stats; the one package routed to shareWxMessage goes
	         * there as a friend share; any other package gets img_url downloaded on a new thread
	         * and a direct share. Error -101 shows the no-app toast and -100 with a package the
	         * not-installed toast, before ret is sent.
	         */
	        private void share2App(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            if (paramStr == null) {
	                sendError(sessionId, callbackId, "check_arg:params is null");

	                return;

	            }

	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    reportJsEvent(String.valueOf(methodCodes.get("share2App")));
	                    try {
	                        JSONObject jsonObject = new JSONObject(paramStr);
	                        final String desc = jsonObject.getString("desc");
	                        String title = "";
	                        try {
	                            title = jsonObject.getString("title");
	                        } catch (JSONException ignored) {
	                        }
	                        if (title == null) {
	                            title = "";
	                        }
	                        String pkg = "";
	                        try {
	                            pkg = jsonObject.getString("pkg_name");
	                        } catch (JSONException ignored) {
	                        }

	                        String imgUrl = "";
	                        try {
	                            imgUrl = jsonObject.getString("img_url");
	                        } catch (JSONException ignored) {
	                        }
	                        String link = "";
	                        try {
	                            link = jsonObject.getString("link");
	                        } catch (JSONException ignored) {
	                        }
	                        // An absent or empty link falls back to currentUrl, which may itself
	                        // be null.
	                        if (WebViewIntents.isEmptyOrNull(link)) {
	                            link = currentUrl;
	                        }
	                        final String pkgFinal = pkg;
	                        final String titleFinal = title;

	                        final String linkFinal = link;
	                        
	                        final String imgUrlFinal = imgUrl;
	                        final ShareCallback callback = new ShareCallback() {
	                            @Override
	                            public void onSuccess() {
	                                sendResult(sessionId, callbackId, Integer.valueOf(0));
	                            }

	                            @Override
	                            public void onError(int code) {
	                                if (code == -101) {
	                                    uilib.components.ToastUtil.showToast(mContext, R.string.wv_no_app_to_share);
	                                } else if (code == -100 && !WebViewIntents.isEmptyOrNull(pkgFinal)) {
	                                    uilib.components.ToastUtil.showTextToast(mContext, String.format(mContext.getResources().getString(R.string.wv_share_app_not_installed), ShareHelper.getAppDisplayName(pkgFinal)));
	                                }

	                                sendResult(sessionId, callbackId, Integer.valueOf(code));
	                            }
	                        };

	                        if (WebViewIntents.isEmptyOrNull(pkg)) {
	                            mainHandler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    showShareDialog(false, titleFinal, desc, linkFinal, imgUrlFinal, null, callback);
	                                }
	                            });
	                        } else if (pkg.equals("com.tencent.mm")) {
	                            // This package is shared through shareWxMessage as a friend
	                            // message, with isTimeline false and no bitmap.
	                            shareWxMessage(title, desc, link, imgUrl, null, false, callback);
	                        } else {
	                            new Thread(new Runnable() {
	                                @Override
	                                public void run() {
	                                    File imgFile = null;
	                                    if (!WebViewIntents.isEmptyOrNull(imgUrlFinal)) {
	                                        imgFile = cacheImageFile(imgUrlFinal);
	                                    }
	                                    shareManager.shareToPackage(pkgFinal, titleFinal, desc, null, imgFile, callback);
	                                }
	                            }).start();
	                        }
	                    } catch (JSONException e) {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());
	                    }
	                }
	            });

	        }

	        /**
	         * Runs on a thread from base service 4 named "H5_getLocation" with its own looper, so
	         * locator callbacks can run there; Looper.loop returns once onLocateStopped quits it.
	         * The first outcome wins through mShouldCallback: an update with ErrorCode 0 posts
	         * latitude, longitude, speed and accuracy as strings, a timeout answers -2, a failure
	         * -1.
	         */
	        private void getLocation(final Context context, final String sessionId, final int callbackId, final String funcName) {
	            ((BackgroundWorker) ServiceCache.getBaseService(4)).newThread(new Runnable() {
	                @Override
	                public void run() {
	                    reportJsEvent(String.valueOf(methodCodes.get("getLocation")));

	                    try {
	                        // Looper.prepare gives this thread a message queue; the loop below
	                        // blocks until onLocateStopped calls quit.
	                        Looper.prepare();
	                        final Looper looper = Looper.myLooper();
	                        pelmelix.common.module.antitheft.LocationObserver observer = new pelmelix.common.module.antitheft.LocationObserver() {
	                            boolean mShouldCallback = false;

	                            @Override
	                            public void onLocationUpdate(final SOSOMapLBSApiResult result, boolean fromCache) {
	                                if (!mShouldCallback) {
	                                    mShouldCallback = true;
	                                    if (result.ErrorCode == 0) {
	                                        if (webView != null) {
	                                            mainHandler.post(new Runnable() {
	                                                @Override
	                                                public void run() {
	                                                    JSONObject jsonObject = new JSONObject();
	                                                    try {
	                                                        jsonObject.put("sessionId", "" + sessionId);
	                                                        jsonObject.put("callbackId", "" + callbackId);
	                                                        jsonObject.put("err_msg", "ok");
	                                                        jsonObject.put("ret", "0");
	                                                        jsonObject.put("latitude", "" + result.Latitude);
	                                                        jsonObject.put("longitude", "" + result.Longitude);
	                                                        jsonObject.put("speed", "" + result.Speed);
	                                                        jsonObject.put("accuracy", "" + result.Accuracy);
	                                                    } catch (JSONException e) {
	                                                        e.printStackTrace();
	                                                    }
	                                                    if (webView != null) {
	                                                        webView.loadUrl(String.format("javascript:handleMessageFromTcs('onCallback', '%s')", jsonObject.toString()));
	                                                    }
	                                                }
	                                            });
	                                        }
	                                    }
	                                    onLocateStopped();
	                                }
	                            }

	                            @Override
	                            public void onLocateTimeout() {
	                                if (!mShouldCallback) {
	                                    mShouldCallback = true;
	                                    sendResult(sessionId, callbackId, Integer.valueOf(-2));
	                                    onLocateStopped();
	                                }
	                            }

	                            @Override
	                            public void onLocateFailed() {
	                                if (!mShouldCallback) {
	                                    mShouldCallback = true;
	                                    sendResult(sessionId, callbackId, Integer.valueOf(-1));
	                                    onLocateStopped();
	                                }
	                            }

	                            @Override
	                            public void onLocateStopped() {
	                                try {
	                                    looper.quit();
	                                } catch (Exception e) {
	                                    e.printStackTrace();
	                                }
	                            }
	                        };
	                        pelmelix.common.module.antitheft.AntitheftLocator locator = ManagerRegistry.getManager(pelmelix.common.module.antitheft.AntitheftLocator.class);
	                        locator.addObserver(observer);
	                        locator.startLocate();
	                        Looper.loop();
	                    } catch (Exception ignored) {
	                    }
	                }
	            }, "H5_getLocation").start();
	        }

	        /**
	         * Needs a non-empty "key". Supported keys and their stat codes: imei 0, guid 1,
	         * phone_number 2, lc 3, android_os_build_model 4, android_os_build_version_release 5;
	         * anything else gets stat 99 and an "unsupported key" error. A null value is sent as
	         * "", and an exception message is sent as an error.
	         */
	        private void getInfo(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    String key = null;
	                    if (!WebViewIntents.isEmptyOrNull(paramStr)) {
	                        try {
	                            JSONObject json = new JSONObject(paramStr);
	                            key = json.getString("key");
	                        } catch (JSONException ignored) {
	                        }
	                    }

	                    if (WebViewIntents.isEmptyOrNull(key)) {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", argument key must be set");

	                        return;
	                    }

	                    String info = null;
	                    String errorMessage = null;
	                    int rptCode = 0;

	                    if (key.equals("imei")) {
	                        rptCode = 0;
	                        try {
	                            // Without READ_PHONE_STATE a permission request is started and
	                            // this call answers "".
	                            int permissionCheck = PermissionUtil.checkPermission(mContext, "android.permission.READ_PHONE_STATE");
	                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
	                                TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	                                info = manager.getDeviceId();
	                            } else {
	                                PermissionUtil.requestPermission(mContext, "android.permission.READ_PHONE_STATE");
	                            }
	                        } catch (Exception e) {
	                            errorMessage = e.getMessage();
	                        }
	                    } else if (key.equals("guid")) {
	                        rptCode = 1;
	                        try {
	                            info = ManagerRegistry.getManager(UserInfoService.class).getGuid();
	                        } catch (Exception e) {
	                            errorMessage = e.getMessage();
	                        }
	                    } else if (key.equals("phone_number")) {
	                        rptCode = 2;
	                        try {
	                            info = PhoneNumberUtil.getPhoneNumber(mContext, -1);
	                        } catch (Exception e) {
	                            errorMessage = e.getMessage();
	                        }
	                    } else if (key.equals("lc")) {
	                        rptCode = 3;
	                        try {
	                            info = LocaleUtil.decode(PELMELIXContext.getStrFromEnvMap("lc"));
	                        } catch (Exception e) {
	                            errorMessage = e.getMessage();
	                        }
	                    } else if (key.equals("android_os_build_model")) {
	                        rptCode = 4;
	                        try {
	                            info = Build.MODEL;
	                        } catch (Exception e) {
	                            errorMessage = e.getMessage();
	                        }
	                    } else if (key.equals("android_os_build_version_release")) {
	                        rptCode = 5;
	                        try {
	                            info = Build.VERSION.RELEASE;
	                        } catch (Exception e) {
	                            errorMessage = e.getMessage();
	                        }
	                    } else {
	                        rptCode = 99;
	                        errorMessage = "unsupported key: " + key;
	                        info = null;
	                    }

	                    // An error message wins over any value read before it.
	                    if (errorMessage != null) {
	                        sendError(sessionId, callbackId, errorMessage);
	                    } else {
	                        if (info == null) {
	                            info = "";
	                        }
	                        sendResult(sessionId, callbackId, info);
	                    }
	                    ArrayList<Integer> rptData = new ArrayList<Integer>();
	                    rptData.add(Integer.valueOf(rptCode));
	                    // The stat is "<getInfo code>_<stat code>", e.g. "1200_4" for the model.
	                    ArrayList<String> rptData2 = new ArrayList<String>();
	                    rptData2.add(String.valueOf(methodCodes.get("getInfo")) + "_" + rptCode);
	                    StatReporter.sendStringList(AppEnv.getInstance().getPluginContext(), 261186, rptData2, 22);
	                }
	            });

	        }

	        /**
	         * Two launch modes. With "action", an intent for that action, carrying the URL as data
	         * when given, starts in a new task. Otherwise pkgName must be set and installed and
	         * signature must be empty or match; "activity" selects an explicit component, else the
	         * package's launch intent. Both add "param" when given, answer 0 and send a "1300_..."
	         * stat; JSON errors and throwables become error replies.
	         */
	        private void launch3rdApp(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    if (WebViewIntents.isEmptyOrNull(paramStr)) {
	                        sendError(sessionId, callbackId, "check_arg:params is null");

	                        return;
	                    }
	                    try {
	                        JSONObject jsonObject = new JSONObject(paramStr);
	                        String packageName = null;
	                        try {
	                            packageName = jsonObject.getString("pkgName");
	                        } catch (JSONException ignored) {
	                        }

	                        String signature = null;
	                        try {
	                            signature = jsonObject.getString("signature");
	                        } catch (JSONException ignored) {
	                        }

	                        String activity = null;
	                        try {
	                            activity = jsonObject.getString("activity");
	                        } catch (JSONException ignored) {
	                        }

	                        String param = null;
	                        try {
	                            param = jsonObject.getString("param");
	                        } catch (JSONException ignored) {
	                        }

	                        String action = null;
	                        try {
	                            action = jsonObject.getString("action");
	                        } catch (JSONException ignored) {
	                        }

	                        String url = null;
	                        try {
	                            url = jsonObject.getString("url");
	                        } catch (JSONException ignored) {
	                        }

	                        // optInt gives 0 for a missing tipType, which passes the != -1 test
	                        // but matches no case, so no tip is shown.
	                        int tipType = jsonObject.optInt("tipType");
	                        int tipTime = jsonObject.optInt("tipTime");
	                        String tipMsg = jsonObject.optString("tipMsg");


	                        String payReportStr = null;
	                        if (action != null) {
	                            payReportStr = "1300_action:" + action;
	                            Intent intent;
	                            if (!WebViewIntents.isEmptyOrNull(url)) {
	                                Uri uri = Uri.parse(url);
	                                intent = new Intent(action, uri);
	                            } else {
	                                intent = new Intent(action);
	                            }

	                            if (!WebViewIntents.isEmptyOrNull(param)) {
	                                intent.putExtra("param", param);
	                            }

	                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	                            getActivity().getApplicationContext().startActivity(intent);
	                        } else if (WebViewIntents.isEmptyOrNull(packageName)) {
	                            sendError(sessionId, callbackId, "bad argument, action or pkgName must be set");
	                            return;
	                        } else if (!isPackageInstalled(packageName)) {
	                            sendError(sessionId, callbackId, "app not installed!");
	                            return;
	                        } else if (WebViewIntents.isEmptyOrNull(signature) || isSignatureMatch(packageName, signature)) {
	                            Intent intent;
	                            if (!WebViewIntents.isEmptyOrNull(activity)) {
	                                payReportStr = "1300_" + packageName + "_" + activity;

	                                intent = new Intent();
	                                intent.setClassName(packageName, activity);
	                            } else {
	                                payReportStr = "1300_" + packageName;
	                                
	                                intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);

	                                if (intent == null) {
	                                    sendError(sessionId, callbackId, "app launch intent not found!");

	                                    return;
	                                }
	                            }

	                            if (!WebViewIntents.isEmptyOrNull(param)) {
	                                intent.putExtra("param", param);
	                            }

	                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	                            getActivity().getApplicationContext().startActivity(intent);
	                            // After launching, a non-empty tipMsg selects a toast (1), a guide
	                            // window lasting tipTime (2) or a float window with tipMsg as a
	                            // phone number (3). Example: pkgName "com.example" without
	                            // activity and tipType 1 reports "1300_com.example_1".
	                            if (!TextUtils.isEmpty(tipMsg) && tipType != -1) {
	                                payReportStr = payReportStr + "_" + tipType;
	                                switch (tipType) {
	                                    case 1:
	                                        uilib.components.ToastUtil.showTipToast(getActivity(), tipMsg);
	                                        break;
	                                    case 2:
	                                        AccessHelper.GuideTipWindow guideTipWindow = new AccessHelper.GuideTipWindow();
	                                        guideTipWindow.show(getActivity(), tipMsg, tipTime, -1, -1);
	                                        break;
	                                    case 3:
	                                        FloatGuideWindow floatGuideWindow = new FloatGuideWindow();
	                                        floatGuideWindow.setPhoneNumber(tipMsg);
	                                        floatGuideWindow.show(getActivity(), tipTime, -1, -1);
	                                        break;
	                                }
	                            }
	                        } else {
	                            sendError(sessionId, callbackId, "signature not match!");

	                            return;
	                        }

	                        sendResult(sessionId, callbackId, Integer.valueOf(0));

	                        if (payReportStr != null) {
	                            ArrayList<String> rptData = new ArrayList<String>();
	                            rptData.add(payReportStr);
	                            StatReporter.sendStringList(AppEnv.getInstance().getPluginContext(), 261186, rptData, 22);
	                        }
	                    } catch (JSONException e) {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());
	                     
	                    } catch (Throwable e) {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", exception: " + e.getMessage());
	                    }
	                }
	            });
	        }

	        /**
	         * Broadcasts a face request with the account type and uin when a uin is given; the
	         * answer returns through handleCallResult under "getAccountFace". Only a broadcast
	         * that throws answers at once, with -1.
	         */
	        private void getAccountFace(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    int result = -1;

	                    reportJsEvent(String.valueOf(methodCodes.get(funcName)));

	                    String uin = null;
	                    int accountType = -1;

	                    if (!WebViewIntents.isEmptyOrNull(paramStr)) {
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            uin = jsonObject.optString("uin");
	                            accountType = jsonObject.optInt("accountType");
	                        } catch (JSONException ignored) {
	                        }
	                    }

	                    Bundle bundle = new Bundle();
	                    bundle.putInt("todo", 17498417);
	                    if (!WebViewIntents.isEmptyOrNull(uin)) {
	                        bundle.putInt("account_type", accountType);
	                        bundle.putString("account", uin);
	                    }

	                    Intent intent = new Intent("qqpimsecure.piaccount.action.call_callback");
	                    intent.putExtra("session_id", buildCallbackId(funcName, sessionId, callbackId));
	                    intent.putExtra("in_bundle", bundle);
	                    try {
	                        mContext.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
	                        result = 0;
	                    } catch (Exception ignored) {
	                    }

	                    if (result != 0) {
	                        sendResult(sessionId, callbackId, Integer.valueOf(result));
	                    }
	                }
	            });

	        }

	        /**
	         * The three state queries share requestAccountState; funcName travels in the callback
	         * id so handleCallResult can pick the reply shape.
	         */
	        private void getQqLoginState(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestAccountState(sessionId, callbackId, funcName, paramStr);
	        }

	        private void getWxLoginState(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestAccountState(sessionId, callbackId, funcName, paramStr);
	        }

	        private void getMainAccountInfo(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestAccountState(sessionId, callbackId, funcName, paramStr);
	        }

	        /**
	         * With a uin, asks for that account with account type 1 for getQQLoginState, 2 for
	         * getWXLoginState and 1 otherwise; without one, sends the general query. It uses the
	         * "call_request" action, while the other account calls use "call_callback". Only a
	         * failed broadcast answers at once, with -1.
	         */
	        private void requestAccountState(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {


	                    reportJsEvent(String.valueOf(methodCodes.get(funcName)));

	                    String uin = null;

	                    if (!WebViewIntents.isEmptyOrNull(paramStr)) {
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            uin = jsonObject.getString("uin");
	                        } catch (JSONException ignored) {
	                        }
	                    }

	                    Bundle bundle = new Bundle();
	                    if (!WebViewIntents.isEmptyOrNull(uin)) {
	                        bundle.putInt("todo", 17498419);
	                        bundle.putInt("account_type", "getQQLoginState".equals(funcName) ? 1 : ("getWXLoginState".equals(funcName) ? 2 : 1));
	                        bundle.putString("account", uin);
	                    } else {
	                        bundle.putInt("todo", 17498418);
	                    }

	                    Intent intent = new Intent("qqpimsecure.piaccount.action.call_request");
	                    intent.putExtra("session_id", buildCallbackId(funcName, sessionId, callbackId));
	                    intent.putExtra("in_bundle", bundle);
	                    int result = -1;
	                    try {
	                        mContext.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
	                        result = 0;
	                    } catch (Exception ignored) {
	                    }

	                    if (result != 0) {
	                        sendResult(sessionId, callbackId, Integer.valueOf(result));
	                    }
	                }
	            });

	        }

	        /**
	         * Maps a key name to its bit value, e.g. "skey" to 4096; any other name throws, which
	         * requestLoginKey catches and answers as ret -1.
	         */
	        private int toTokenType(String keyName) {
	            int tokenType = 0;
	            if (keyName.equals("sid")) {
	                tokenType = 0x00080000; //524288
	            } else if (keyName.equals("skey")) {
	                tokenType = 0x00001000;//4096
	            } else if (keyName.equals("vkey")) {
	                tokenType = 0x00020000;//131072
	            } else if (keyName.equals("a2key")) {
	                tokenType = 0x00000040;//64
	            } else if (keyName.equals("stwebkey")) {
	                tokenType = 0x00000020;//32
	            } else if (keyName.equals("accesstoken")) {
	                tokenType = 0x00000000;
	            } else {
	                throw new RuntimeException("unknow keyType: " + keyName);
	            }

	            return tokenType;
	        }

	        /**
	         * Inverse of toTokenType, e.g. 131072 to "vkey"; an unknown value throws, and
	         * handleCallResult catches it.
	         */
	        private String toKeyName(int tokenType) {
	            String keyName = "";
	            switch (tokenType) {
	                case 0x00080000:
	                    keyName = "sid";
	                    break;
	                case 0x00001000:
	                    keyName = "skey";
	                    break;
	                case 0x00020000:
	                    keyName = "vkey";
	                    break;
	                case 0x00000040:
	                    keyName = "a2key";
	                    break;
	                case 0x00000020:
	                    keyName = "stwebkey";
	                    break;
	                case 0x00000000:
	                    keyName = "accesstoken";
	                    break;
	                default:
	                    throw new RuntimeException("unknow keyType: " + tokenType);
	            }

	            return keyName;

	        }

	        /**
	         * Both key requests share requestLoginKey, which tells them apart by funcName.
	         */
	        private void getQqLoginKey(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestLoginKey(sessionId, callbackId, funcName, paramStr);
	        }

	        private void getWxLoginKey(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestLoginKey(sessionId, callbackId, funcName, paramStr);
	        }

	        /**
	         * uin is required for both; keytype is required only for getQQLoginKey. optString
	         * gives "" for missing keys, which fails the checks and sends the argument error. The
	         * request carries account type 1 or 2 and, for getQQLoginKey, the token bits from
	         * toTokenType.
	         */
	        private void requestLoginKey(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {


	                    boolean isQQ = "getQQLoginKey".equals(funcName);
	                    if (isQQ) {
	                        reportJsEvent(String.valueOf(methodCodes.get("getQQLoginKey")));
	                    } else {
	                        reportJsEvent(String.valueOf(methodCodes.get("getWXLoginKey")));
	                    }

	                    String uin = null;
	                    String keyName = null;
	                    if (paramStr != null) {
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            uin = jsonObject.optString("uin");
	                            keyName = jsonObject.optString("keytype");
	                        } catch (JSONException ignored) {
	                        }
	                    }

	                    // Example: getWXLoginKey with {"uin":"123"} passes; getQQLoginKey also
	                    // needs a key type such as "keytype":"skey".
	                    if (!WebViewIntents.isEmptyOrNull(uin) && (!isQQ || !WebViewIntents.isEmptyOrNull(keyName))) {
	                        int result = -1;

	                        try {
	                            Bundle bundle = new Bundle();
	                            bundle.putInt("todo", 17498415);
	                            bundle.putInt("account_type", isQQ ? 1 : 2);
	                            bundle.putString("account", uin);
	                            if (isQQ) {
	                                bundle.putInt("token_types", toTokenType(keyName));
	                            }

	                            Intent intent = new Intent("qqpimsecure.piaccount.action.call_callback");
	                            intent.putExtra("session_id", buildCallbackId(isQQ ? "getQQLoginKey" : "getWXLoginKey", sessionId, callbackId));
	                            intent.putExtra("in_bundle", bundle);
	                            mContext.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
	                            result = 0;
	                        } catch (Exception ignored) {
	                        }

	                        if (result != 0) {
	                            sendResult(sessionId, callbackId, Integer.valueOf(result));
	                        }

	                    } else {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", argument uin and keytype must be set");
	                    }

	                }
	            });
	        }

	        /**
	         * The three login calls share requestLogin; funcName decides auth_policy and the reply
	         * shape.
	         */
	        private void loginQq(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestLogin(sessionId, callbackId, funcName, paramStr);
	        }

	        private void loginWx(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestLogin(sessionId, callbackId, funcName, paramStr);
	        }

	        private void loginByPhone(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestLogin(sessionId, callbackId, funcName, paramStr);
	        }

	        /**
	         * as_main_account is read with getBoolean before uin and login_from, so when it is
	         * absent the exception skips the other two as well and the login keeps main-account
	         * mode. source defaults to "WebView"; auth_policy is 1 for loginQQ, 2 for loginWX and
	         * 10 for loginByPhone.
	         */
	        private void requestLogin(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    reportJsEvent(String.valueOf(methodCodes.get(funcName)));

	                    String uin = null;
	                    boolean authAsMainAccount = true;
	                    String from = null;
	                    if (paramStr != null) {
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            authAsMainAccount = jsonObject.getBoolean("as_main_account");
	                            uin = jsonObject.optString("uin");
	                            from = jsonObject.optString("login_from");
	                        } catch (JSONException ignored) {
	                        }
	                    }
	                    Bundle bundle = new Bundle();
	                    bundle.putInt("todo", 17498414);
	                    bundle.putString("source", TextUtils.isEmpty(from) ? "WebView" : from);

	                    if (!WebViewIntents.isEmptyOrNull(uin)) {
	                        bundle.putString("account", uin);
	                    }
	                    if (authAsMainAccount) {
	                        bundle.putInt("auth_mode", 1); //main
	                    } else {
	                        bundle.putInt("auth_mode", 2); //sub
	                    }
	                    bundle.putInt("auth_policy", "loginQQ".equals(funcName) ? 1 : ("loginWX".equals(funcName) ? 2 : "loginByPhone".equals(funcName)?10 : 1));

	                    Intent intent = new Intent("qqpimsecure.piaccount.action.call_callback");
	                    intent.putExtra("session_id", buildCallbackId(funcName, sessionId, callbackId));
	                    intent.putExtra("in_bundle", bundle);
	                    int result = -1;
	                    try {
	                        mContext.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
	                        result = 0;
	                    } catch (Exception ignored) {
	                    }

	                    if (result != 0) {
	                        sendResult(sessionId, callbackId, Integer.valueOf(result));
	                    }
	                }
	            });

	        }

	        private void logoutQq(String sessionId, int callbackId, String funcName, String paramStr) {
	            requestLogout(sessionId, callbackId, funcName, paramStr);
	        }

	        /**
	         * uin is required; the request uses auth_mode 3 with auth_policy 1, and its callback
	         * id names "logoutQQ" whatever funcName is. Only a failed broadcast answers at once.
	         */
	        private void requestLogout(final String sessionId, final int callbackId, final String funcName, final String paramStr) {
	            workHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    reportJsEvent(String.valueOf(methodCodes.get("logoutQQ")));
	                    String uin = null;

	                    if (paramStr != null) {
	                        try {
	                            JSONObject jsonObject = new JSONObject(paramStr);
	                            uin = jsonObject.getString("uin");
	                        } catch (JSONException ignored) {
	                        }
	                    }

	                    if (WebViewIntents.isEmptyOrNull(uin)) {
	                        sendError(sessionId, callbackId, "invoke " + funcName + ", argument uin must be set");
	                    } else {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("todo", 17498414);
	                        bundle.putInt("auth_mode", 3); //logout
	                        bundle.putInt("auth_policy", 1);
	                        bundle.putString("account", uin);

	                        Intent intent = new Intent("qqpimsecure.piaccount.action.call_callback");
	                        intent.putExtra("session_id", buildCallbackId("logoutQQ", sessionId, callbackId));
	                        intent.putExtra("in_bundle", bundle);

	                        int result = -1;
	                        try {
	                            mContext.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
	                            result = 0;
	                        } catch (Exception ignored) {
	                        }

	                        if (result != 0) {
	                            sendResult(sessionId, callbackId, Integer.valueOf(result));
	                        }
	                    }

	                }
	            });
	        }

	        // 1: allowed, 2: not allowed, 3: function does not exist
	        private int checkAccess(final String funcName, boolean checkFuncName) {
	            // A null or non-http/https current URL gives 2 before any rule loads. The first
	            // rule in list order whose suffix matches the host decides, and no match gives 2.
	            // With a match, a null name or checkFuncName false gives 1; an unknown name gives
	            // 3; a non-empty allow list admits only its codes, else a non-empty deny list
	            // excludes its codes, else every code passes. Example: allow "3,4" with
	            // "apiVersion" (5) gives 2.
	            String pageUrl = currentUrl;

	            if (pageUrl == null) {
	                return 2;
	            }

	            if (!URLUtil.isNetworkUrl(pageUrl)) {
	                return 2;
	            }

	            // Both tables are built under the bridge's monitor, the same lock used when the
	            // update broadcast swaps urlRules.
	            synchronized (this) {
	                if (urlRules == null) {
	                    urlRules = loadUrlRules();
	                }
	                if (methodCodes == null) {
	                    methodCodes = buildMethodCodes();
	                }
	            }

	            try {
	                String urlHost = Uri.parse(pageUrl).getHost();
	                UrlRule urlRule = null;
	                synchronized (this) {
	                    for (UrlRule r : urlRules) {
	                        if (isHostMatch(urlHost, r.hostSuffix)) {
	                            urlRule = r;
	                            break;
	                        }
	                    }
	                }

	                if (urlRule != null) {
	                    if (!checkFuncName || funcName == null) {
	                        return 1;
	                    }

	                    int funcCode = 0;
	                    synchronized (this) {
	                        Integer code = methodCodes.get(funcName);
	                        if (code == null) {
	                            return 3; // func not exist
	                        } else {
	                            funcCode = code.intValue();
	                        }
	                    }

	                    // The allow list wins: with allow "5" and deny "5", code 5 passes; with
	                    // only deny "700", getQQLoginState gives 2 and other known names 1.
	                    if (urlRule.allowedCodes.size() > 0) {
	                        if (urlRule.allowedCodes.contains(Integer.valueOf(funcCode))) {
	                            return 1;
	                        } else {
	                            return 2;
	                        }
	                    } else {
	                        if (urlRule.deniedCodes.size() > 0) {
	                            if (urlRule.deniedCodes.contains(Integer.valueOf(funcCode))) {
	                                return 2;
	                            } else {
	                                return 1;
	                            }
	                        } else {
	                            return 1;
	                        }
	                    }
	                }
	            } catch (Exception e) {
	                // Any exception is reported and treated as not allowed.
	                BaseHelper.reportThrowable(e);
	                return 2;
	            }

	            return 2;
	        }

	        // a rule matches its own host and any sub-domain of it, never a longer label
	        private boolean isHostMatch(String host, String hostSuffix) {
	            // Case-insensitive. Suffix ".example.com" matches "a.example.com" but not
	            // "example.com"; suffix "example.com" matches both but not "badexample.com"; a
	            // null host or empty suffix matches nothing.
	            if (host == null || TextUtils.isEmpty(hostSuffix)) {
	                return false;
	            }
	            String h = host.toLowerCase();
	            String s = hostSuffix.toLowerCase();
	            if (s.startsWith(".")) {
	                return h.endsWith(s);
	            }
	            return h.equals(s) || h.endsWith("." + s);
	        }

	        /**
	         * Codes are grouped by hundreds per feature; the same numbers appear in the config
	         * allow and deny lists and in the stats that reportJsEvent sends.
	         */
	        private Map<String, Integer> buildMethodCodes() {
	            Map<String, Integer> map = new HashMap<String, Integer>();

	            map.put("appKey", Integer.valueOf(3));                              //平台标识
	            map.put("platform", Integer.valueOf(4));                            //操作系统
	            map.put("apiVersion", Integer.valueOf(5));                          //API版本
	            map.put("isTcsWebview", Integer.valueOf(6));                        //是否WebView容器内
	            map.put("checkPermission", Integer.valueOf(7));                     //检测权限

	            map.put("isQQSecureInstalled", Integer.valueOf(100));               //是否已经安装QQ安全中心
	            map.put("isQQSecureOfficial", Integer.valueOf(101));                //是否白签的QQ安全中心
	            map.put("getQQSecureVersionCode", Integer.valueOf(102));            //获取QQ安全中心的版本号
	            map.put("getQQSecureVersionName", Integer.valueOf(103));            //获取QQ安全中心的版本名
	            map.put("getQQSecureBuildNo", Integer.valueOf(104));                //获取QQ安全中心的Build号

	            map.put("shareTimeline", Integer.valueOf(300));                     //分享朋友圈，调用微信接口
	            map.put("sendAppMessage", Integer.valueOf(301));                    //分享给微信好友，调用微信接口
	            map.put("share2App", Integer.valueOf(302));                         //分享给第三方APP(例如微信)，调用外部接口

	            map.put("gotoQQSecure", Integer.valueOf(400));                      //启动QQ安全中心的页面
	            map.put("gotoAppView", Integer.valueOf(401));                       //启动QQ安全中心的独立UI页面
	            map.put("gotoWXWebView", Integer.valueOf(402));                     //用微信打开网页

	            map.put("setTitle", Integer.valueOf(500));                          //设置标题栏标题
	            map.put("setRightTopBtnShowable", Integer.valueOf(501));            //设置右上角按钮是否可见
	            map.put("setMenuItemsShowable", Integer.valueOf(502));              //设置弹出菜单项是否可见
	            map.put("setThemeColor", Integer.valueOf(503));                     //设置标题栏的颜色

	            map.put("getLocation", Integer.valueOf(600));                       //获取最新的LBS定位信息

	            map.put("getQQLoginState", Integer.valueOf(700));                   //查询登陆的QQ账号当前状态（是否在线）
	            map.put("getQQLoginKey", Integer.valueOf(701));                     //取当前登陆的QQ账号的凭证
	            map.put("loginQQ", Integer.valueOf(702));                           //QQ登陆
	            map.put("logoutQQ", Integer.valueOf(703));                          //QQ登出

	            map.put("loginWX", Integer.valueOf(704));                           //微信登陆
	            map.put("getWXLoginState", Integer.valueOf(705));                   //查询微信状态
	            map.put("getWXLoginKey", Integer.valueOf(706));                     //获取微信accessToken
	            map.put("loginByPhone", Integer.valueOf(707));                      //手机号登陆
	            map.put("getMainAccountInfo", Integer.valueOf(708));                //获取主登陆账号账号信息
	            map.put("getAccountFace", Integer.valueOf(709));                     //获取账号头像

	            map.put("isPkgInstalled", Integer.valueOf(800));                    //检测包名对应的应用是否安装
	            map.put("isPkgOfficial", Integer.valueOf(801));                     //检测包名对应的应用是否白签
	            map.put("getPkgVersionCode", Integer.valueOf(802));                 //获取包名对应的应用版本号(int)
	            map.put("getPkgVersionName", Integer.valueOf(803));                 //获取包名对应的应用版本名(string)
	               

	            map.put("getInfo", Integer.valueOf(1200));                          //获取指定key的值
	            map.put("launch3rdApp", Integer.valueOf(1300));                     //检测启动第三方应用
	            map.put("sendMessage", Integer.valueOf(1400));                      //发送消息，消息的类型和内容可以通过第二个参数指定
	            map.put("copy2Clipboard", Integer.valueOf(1500));                   //复制内容到系统粘贴板
	          
	            map.put("toggleSoftInput", Integer.valueOf(1600));

	            return map;
	        }

	        /**
	         * Takes the UrlRuleConfig from z.a, called with e.ecS and e.ms(40256). Each item with
	         * a host becomes a rule whose comma-separated allow and deny lists are trimmed and
	         * parsed, skipping blanks: " 5, 700 ,," gives [5, 700]. A non-numeric entry throws and
	         * drops that whole rule after reporting it. Config order is kept, since checkAccess
	         * takes the first match.
	         */
	        private List<UrlRule> loadUrlRules() {
	            String name = pelmelix.common.module.update.e.ecS;
	            List<UrlRule> sortedList = new ArrayList<UrlRule>();

	            UrlRuleConfig config = z.a(mContext, name, pelmelix.common.module.update.e.ms(40256), new UrlRuleConfig(), "UTF-8");

	            if (config != null) {
	                ArrayList<UrlRuleItem> rules = config.rules;

	                if (rules != null && rules.size() > 0) {
	                    for (UrlRuleItem item : rules) {
	                        if (item != null && item.host != null) {
	                            try {
	                                UrlRule urlRule = new UrlRule();
	                                urlRule.hostSuffix = item.host;

	                                if (!TextUtils.isEmpty(item.allowList)) {
	                                    String[] acArr = item.allowList.split(",");
	                                    if (acArr != null && acArr.length > 0) {
	                                        for (String ac : acArr) {
	                                            ac = ac.trim();
	                                            if (!TextUtils.isEmpty(ac)) {
	                                                urlRule.allowedCodes.add(Integer.valueOf(ac));
	                                            }
	                                        }
	                                    }
	                                }

	                                if (!TextUtils.isEmpty(item.denyList)) {
	                                    String[] dcArr = item.denyList.split(",");
	                                    if (dcArr != null && dcArr.length > 0) {
	                                        for (String dc : dcArr) {
	                                            dc = dc.trim();
	                                            if (!TextUtils.isEmpty(dc)) {
	                                                urlRule.deniedCodes.add(Integer.valueOf(dc));
	                                            }
	                                        }
	                                    }
	                                }

	                                sortedList.add(urlRule);
	                            } catch (Exception e) {
	                                BaseHelper.reportThrowable(e);
	                            }
	                        }
	                    }
	                }
	            }

	            // With no rules left, one rule with the built-in suffix and empty lists is used,
	            // which admits every known function on matching hosts.
	            if (sortedList.isEmpty()) {
	                UrlRule defaultRule = new UrlRule();
	                defaultRule.hostSuffix = ".qq.com";
	                sortedList.add(defaultRule);
	            }

	            return sortedList;
	        }

	        /**
	         * One host rule; hostSuffix is matched by isHostMatch, and a non-empty allowedCodes
	         * list makes deniedCodes irrelevant.
	         */
	        private class UrlRule {
	            private String hostSuffix = "";
	            private List<Integer> allowedCodes = new ArrayList<Integer>();
	            private List<Integer> deniedCodes = new ArrayList<Integer>();
	        }

	        /**
	         * True only when the signature MD5 of package com.belvatro.security, from getAppInfo
	         * with flag 16, equals the fixed value case-insensitively; a missing service or app
	         * gives false.
	         */
	        private boolean isQqSecureOfficial() {
	            boolean result = false;

	            ProcessEventHandler handler = (ProcessEventHandler) ServiceCache.getBaseService(12);
	            if (handler != null) {
	                AppInfo2 info = handler.getAppInfo("com.belvatro.security", 16);
	                if (info != null) {
	                    result = "00B1208638DE0FCD3E920886D658DAF6".equalsIgnoreCase(info.getSignatureMd5());
	                }
	            }

	            return result;
	        }

	        /**
	         * viewId -1 opens nothing; otherwise the four arguments go into a Bundle and either an
	         * app view opens (with the preview flag when it is 1) or, with a package, a plugin
	         * view. Every path returns 0.
	         */
	        private int openQQSecurePage(int viewId, String str1, String str2, int int1, int int2, String pkg) {
	            if (viewId == -1) {
	                return 0;
	            }

	            Bundle args = new Bundle();
	            args.putString("arg_str1", str1);
	            args.putString("arg_str2", str2);
	            args.putInt("arg_int1", int1);
	            args.putInt("arg_int2", int2);

	            if (TextUtils.isEmpty(pkg)) {
	                if (previewFlag == 1) {
	                    args.putInt("extra_preview", previewFlag);
	                }
	                PageRouter.openView(mContext, "qqsecureWebview", viewId, args);
	            } else {
	                PageRouter.openPluginView(mContext, "qqsecureWebview", pkg, viewId, args);
	            }
	            return 0;
	        }

	        /**
	         * -1 without a title template, -2 for a null title, else 0 after queuing the change to
	         * the main thread.
	         */
	        private int setTitleText(final String title) {
	            if (titlePage == null) {
	                return -1;
	            } else if (title == null) {
	                return -2;
	            } else {
	                mainHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        titlePage.setTitle(title);
	                    }
	                });
	                return 0;
	            }
	        }

	        /**
	         * -1 without a title template, else 0 after queuing the visibility change to the main
	         * thread.
	         */
	        private int setTopRightShowable(final boolean showable) {
	            if (titlePage == null) {
	                return -1;
	            } else {
	                mainHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        titlePage.setRightButtonVisible(showable);
	                    }
	                });
	                return 0;
	            }
	        }

	        /**
	         * Returns the named string or sends the error itself: null parameters, bad JSON or a
	         * missing key give an error and null; an empty value with allowEmpty false gives an
	         * error and "", so callers only test the return for null or empty. Example:
	         * {"pkgName":""} with allowEmpty false returns "" after the error.
	         */
	        private String readStringArg(String sessionId, int callbackId, String funcName, String paramStr, String argName, boolean allowEmpty) {
	            String result = null;
	            if (paramStr == null) {
	                sendError(sessionId, callbackId, "check_arg:params is null");
	                return result;
	            }

	            JSONObject jsonObject = null;
	            try {
	                jsonObject = new JSONObject(paramStr);
	                result = jsonObject.getString(argName);
	            } catch (JSONException e) {
	                sendError(sessionId, callbackId, "invoke " + funcName + ", parse arguments exception: " + e.getMessage());
	                return result;
	            }

	            if (result == null) {
	                sendError(sessionId, callbackId, String.format("argument %s must not be null or empty", argName));
	                result = null;
	            } else if (!allowEmpty && "".equals(result)) {
	                sendError(sessionId, callbackId, String.format("argument %s must not be null or empty", argName));
	                result = "";
	            }

	            return result;
	        }

	        /**
	         * Plain reply without a follow-up hook.
	         */
	        private void sendResult(String sessionId, int callbackId, Object result) {
	            sendResultWithCallback(sessionId, callbackId, result, null);
	        }

	        /**
	         * Posts sessionId, callbackId, err_msg "ok" and ret, each value turned into a string
	         * (Boolean true becomes "true", 0 becomes "0"), into
	         * handleMessageFromTcs('onCallback'). The hook runs on the main thread with 0 after
	         * the script is issued; with no WebView nothing is posted and the hook runs at once on
	         * the calling thread with -1.
	         */
	        private void sendResultWithCallback(final String sessionId, final int callbackId, final Object result, final ResultCallback cb) {
	            if (webView != null) {
	                mainHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        JSONObject jsonObject = new JSONObject();
	                        try {
	                            jsonObject.put("sessionId", "" + sessionId);
	                            jsonObject.put("callbackId", "" + callbackId);
	                            jsonObject.put("err_msg", "ok");
	                            jsonObject.put("ret", "" + result);
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                        if (webView != null) {
	                            webView.loadUrl(String.format("javascript:handleMessageFromTcs('onCallback', '%s')", jsonObject.toString()));
	                        }
	                        if (cb != null) {
	                            cb.onResult(0);
	                        }
	                    }
	                });

	            } else {
	                if (cb != null) {
	                    cb.onResult(-1);
	                }
	            }
	        }

	        /**
	         * Same envelope with the error text as err_msg and no ret; nothing is sent once the
	         * WebView is gone.
	         */
	        private void sendError(final String sessionId, final int callbackId, final String errMsg) {
	            if (webView != null) {
	                mainHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        JSONObject jsonObject = new JSONObject();
	                        try {
	                            jsonObject.put("sessionId", "" + sessionId);
	                            jsonObject.put("callbackId", "" + callbackId);
	                            jsonObject.put("err_msg", "" + errMsg);
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                        if (webView != null) {
	                            webView.loadUrl(String.format("javascript:handleMessageFromTcs('onCallback', '%s')", jsonObject.toString()));
	                        }
	                    }
	                });

	            }
	        }

	        /**
	         * Wraps the event name for dispatchEvent.
	         */
	        private void sendEvent(String eventName) {
	            JSONObject jsonObject = new JSONObject();
	            try {
	                jsonObject.put("eventName", "" + eventName);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            dispatchEvent(jsonObject);
	        }

	        /**
	         * Delivers an event object to the page through handleMessageFromTcs('event:broadcast')
	         * on the main thread.
	         */
	        private void dispatchEvent(final JSONObject jsonObject) {
	            if (webView != null) {
	                mainHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        if (webView != null) {
	                            webView.loadUrl(String.format("javascript:handleMessageFromTcs('event:broadcast', '%s')", jsonObject.toString()));
	                        }
	                    }
	                });
	            }
	        }

	    }

	    /**
	     * Each availability check fails with a toast and its code: app missing -1000, API
	     * unsupported -1001, timeline unsupported -1002. Otherwise a new thread makes a
	     * transaction id from nextCallbackId and sends the share. The callback is registered for
	     * the result broadcast only when isWxVersionNotBlocked is true; for a blocked version it
	     * is called with success right after the request. Thumbnail: the given bitmap, else
	     * img_url downloaded and decoded, else the placeholder.
	     */
	    private void shareWxMessage(final String title, final String desc, final String link, final String imgUrl, final Bitmap bitmap, final boolean isTimeline, final ShareCallback callback) {
	        if (!wxShareHelper.isWXAppInstalled()) {
	            uilib.components.ToastUtil.showToast(mContext, R.string.wv_share_wx_not_installed);
	            if (callback != null) {
	                callback.onError(-1000);
	            }
	        } else if (!wxShareHelper.isWXAppSupportAPI()) {
	            uilib.components.ToastUtil.showToast(mContext, R.string.wv_share_not_support);
	            if (callback != null) {

	                callback.onError(-1001);
	            }
	        } else if (isTimeline && !wxShareHelper.isWXSupportTimeline()) {
	            uilib.components.ToastUtil.showToast(mContext, R.string.wv_share_not_support);
	            if (callback != null) {

	                callback.onError(-1002);
	            }
	        } else {
	            new Thread(new Runnable() {
	                @Override
	                public void run() {
	                    // Transaction ids draw from the same counter as bridge callback ids.
	                    String transaction = WxShareHelper.buildTransaction("webview", String.valueOf(nextCallbackId()));

	                    boolean isWxVersionNotBlocked = isWxVersionNotBlocked();
	                    if (callback != null && isWxVersionNotBlocked) {
	                        synchronized (shareCallbacks) {
	                            shareCallbacks.put(transaction, callback);
	                        }
	                        synchronized (shareTimelineFlags) {
	                            shareTimelineFlags.put(transaction, isTimeline);
	                        }
	                    }
	                    try {
	                        Bitmap thumb = bitmap;
	                        if (thumb != null) {
	                            wxShareHelper.shareWebPage(title, desc, link, thumb, isTimeline, transaction);
	                        } else {
	                            thumb = null;
	                            if (!WebViewIntents.isEmptyOrNull(imgUrl)) {
	                                File file = cacheImageFile(imgUrl);
	                                if (file != null && file.exists()) {
	                                    thumb = BitmapUtil.decodeFileWithOptions(file.getAbsolutePath());
	                                }
	                            }
	                            if (thumb == null) {
	                                thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_empty);
	                            }
	                            wxShareHelper.shareWebPage(title, desc, link, thumb, isTimeline, transaction);
	                        }
	                        
	                        if (callback != null && !isWxVersionNotBlocked) {
	                            callback.onSuccess();
	                        }
	                    } catch (Exception x) {
	                        // An exception removes the transaction's entries so the maps do not
	                        // keep callbacks for a share that failed.
	                        synchronized (shareCallbacks) {
	                            shareCallbacks.remove(transaction);
	                        }
	                        synchronized (shareTimelineFlags) {
	                            shareTimelineFlags.remove(transaction);
	                        }
	                    }
	                }
	            }).start();
	        }
	    }

	    private boolean isWxVersionNotBlocked() {
	        String versionName = getPackageVersionName("com.tencent.mm");
	        if (versionName != null && versionName.contains("6.0.2")) {
	            return false;
	        }

	        return true;
	    }

	    /**
	     * One sheet item per share target; the sheet does not dismiss itself, so each handler
	     * dismisses it. The target routed to shareWxMessage picks timeline or friend from its
	     * channel and optionally reports stats; other targets share on a new thread with desc, a
	     * fixed label and the link as text, plus any downloaded image. With no targets no sheet is
	     * shown and the callback gets -101.
	     */
	    private void showShareDialog(final boolean reportStats, final String title, final String desc, final String link, final String imgUrl, final Bitmap bitmap, final ShareCallback callback) {
	        
	        final uilib.components.ActionSheetDialog sheet = new uilib.components.ActionSheetDialog(getActivity());
	        sheet.setTitle(getActivity().getResources().getString(R.string.share_for_friend_sms));
	        sheet.setAutoDismiss(false);

	        final List<ActionItem> actions = new ArrayList<ActionItem>();
	        final List<ShareTarget> targets = shareManager.getShareTargets();

	        if (targets != null && !targets.isEmpty()) {
	            Resources res = getActivity().getResources();
	            for (final ShareTarget t : targets) {
	                ActionItem task = new ActionItem(res.getDrawable(t.iconRes), t.label);
	                task.setItemType(3);
	                task.setTag(t);
	                task.setClickListener(new uilib.components.item.ItemClickListener() {
	                    @Override
	                    public void onItemClick(ListItem item, int position) {
	                        if (sheet != null) {
	                            sheet.dismiss();
	                        }
	                        if (item != null) {
	                            final ShareTarget target = (ShareTarget) item.getTag();
	                            // The target's package decides between shareWxMessage and the
	                            // generic share path; timeline is chosen when the channel is
	                            // WeiXinTime.
	                            if (target.resolveInfo.activityInfo.packageName.equals("com.tencent.mm")) {
	                                boolean isTimeline = target.channel == ShareChannel.WeiXinTime;
	                                if (reportStats) {
	                                    if (isTimeline) {
	                                        StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260406, 4);
	                                    } else {
	                                        StatReporter.sendWithType(AppEnv.getInstance().getPluginContext(), 260407, 4);
	                                    }
	                                }
	                                shareWxMessage(title, desc, link, imgUrl, bitmap, isTimeline, callback);
	                            } else {
	                                new Thread(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                        File imgFile = null;
	                                        if (!WebViewIntents.isEmptyOrNull(imgUrl)) {
	                                            imgFile = cacheImageFile(imgUrl);
	                                        }
	                                        shareManager.shareToActivityWithCallback(target.resolveInfo, title, desc + " " + "地址：" + link, bitmap, imgFile, callback);
	                                    }
	                                }).start();
	                            }
	                        }
	                    }
	                });
	                if (task != null) {
	                    actions.add(task);
	                }
	            }

	            sheet.setCancelButton(getActivity().getResources().getString(R.string.cancel), new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if (sheet != null) {
	                        sheet.dismiss();
	                    }
	                }
	            });

	            sheet.setActionItems(actions);
	            sheet.show();
	        } else {
	            if (callback != null) {
	                callback.onError(-101);
	            }
	        }
	    }

	    /**
	     * Pending share callbacks and timeline flags keyed by transaction id; filled on share
	     * threads and drained by the result receiver, so each access locks the map itself.
	     */
	    private Map<String, ShareCallback> shareCallbacks = new HashMap<String, ShareCallback>();
	    private Map<String, Boolean> shareTimelineFlags = new HashMap<String, Boolean>();

	    /**
	     * Downloads an image into the web page cache under a name from the URL hash and returns
	     * the file, or null. The name is hashCode with "_" appended when negative, e.g. -42 gives
	     * "-42_.imgf". An existing file is returned without network access; otherwise the URL must
	     * be http/https and external storage mounted. Data goes to a ".temp" file renamed on
	     * completion, and a failure deletes it and returns null. It blocks on network I/O, so its
	     * callers run it off the main thread.
	     */
	    public static File cacheImageFile(String urlStr) {
	        FileOutputStream outputStream = null;
	        InputStream inputStream = null;

	        File webPageCacheDir = new File(CachePaths.WEB_PAGE_IMAGE_CACHE_DIR);
	        int hash = urlStr.hashCode();
	        String fileName;
	        if (hash >= 0) {
	            fileName = String.valueOf(hash);
	        } else {
	            fileName = hash + "_";
	        }
	        File tempFile = new File(webPageCacheDir, fileName + ".temp");
	        File imgFile = new File(webPageCacheDir, fileName + ".imgf");
	        // A cached file is reused as is; its presence skips the URL and storage checks.
	        if (!imgFile.exists()) {
	            if (!URLUtil.isNetworkUrl(urlStr)) {
	                return null;
	            }

	            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
	                return null;

	            try {
	                if (tempFile.exists()) {
	                    tempFile.delete();
	                }

	                tempFile.getAbsoluteFile().getParentFile().mkdirs();
	                tempFile.createNewFile();

	                URL url = new URL(urlStr);
	                HttpURLConnection con = (HttpURLConnection) url.openConnection();
	                con.setConnectTimeout(5000);
	                con.setRequestMethod("GET");
	                con.setDoInput(true);
	                // Reads 1024-byte chunks until end of stream, after a 5000 ms connect timeout.
	                if (con.getResponseCode() == 200) {
	                    inputStream = con.getInputStream();
	                    outputStream = new FileOutputStream(tempFile);

	                    byte[] buffer = new byte[1024];
	                    int len;
	                    while ((len = inputStream.read(buffer)) != -1) {
	                        outputStream.write(buffer, 0, len);
	                    }
	                    outputStream.flush();
	                }

	                if (tempFile.renameTo(imgFile)) {
	                    tempFile.delete();
	                } else {
	                    imgFile = null;
	                    if (tempFile.exists()) {
	                        tempFile.delete();
	                    }
	                }
	            } catch (Exception x) {
	                imgFile = null;
	                if (tempFile.exists()) {
	                    tempFile.delete();
	                }
	            } finally {
	                if (inputStream != null) {
	                    try {
	                        inputStream.close();
	                    } catch (IOException e) {
	                    }
	                }
	                if (outputStream != null) {
	                    try {
	                        outputStream.close();
	                    } catch (IOException e) {
	                    }
	                }
	            }
	        }

	        return imgFile;
	    }

	  
}
