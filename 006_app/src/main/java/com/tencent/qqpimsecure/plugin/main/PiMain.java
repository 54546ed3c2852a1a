package com.tencent.qqpimsecure.plugin.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.optimus.StrategyConst;
import com.tencent.qqpimsecure.plugin.main.card.CardTask;
import com.tencent.qqpimsecure.plugin.main.card.CardManager;
import com.tencent.qqpimsecure.plugin.main.card.CardDataStore;
import com.tencent.qqpimsecure.plugin.main.card.CardIconLoader;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterModel;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterPage;
import com.tencent.qqpimsecure.plugin.main.page.SettingsPage;
import com.tencent.qqpimsecure.plugin.main.page.FloatWindowHelperPage;
import com.tencent.qqpimsecure.plugin.main.page.MainPage;
import com.tencent.qqpimsecure.plugin.main.page.FeedbackPage;
import com.tencent.qqpimsecure.plugin.main.page.ListPage;
import com.tencent.qqpimsecure.h5.WebPage;
import com.tencent.qqpimsecure.plugin.main.page.SearchPage;
import com.tencent.qqpimsecure.plugin.main.page.ToolPage;
import com.tencent.qqpimsecure.plugin.main.page.SmartTypePage;
import com.tencent.qqpimsecure.plugin.main.page.HelpPage;
import com.tencent.qqpimsecure.plugin.main.page.AboutPage;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserChooseDialog;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.qqpimsecure.service.AdaptManager;
import com.tencent.qqpimsecure.service.AppConfig;
import com.tencent.server.base.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginTask;
import meri.service.ConchService;

import app.resources.AbstractTask;
import app.resources.PayloadParser;
import app.resources.ActivityHost;
import app.resources.MessageCodes;
import app.resources.SharkServiceBase;
import app.resources.TaskScheduler;
import app.resources.ListResponse;
import app.resources.SizeFormatter;
import app.resources.LooperHandler;
import app.resources.PluginRequestSender;
import app.resources.NetStat;
import app.resources.ReportResponse;
import app.resources.OptimizeManager;
import app.resources.HealthHelper;
import app.resources.AppResources;
import app.resources.FloatWindowGuide;
import app.resources.UsageGuide;
import app.resources.SettingsStore;
import app.resources.PhoneCheckDao;
import app.resources.PluginDbSchema;
import app.resources.PluginCardStore;
import app.resources.CreditTask;
import app.resources.UpgradeManager;
import app.resources.DownloadManager;
import app.resources.ResponseBean;
import app.resources.StatReporter;
import app.resources.PluginCardRow;

import pelmelix.common.utils.PermissionUtil;

import uilib.components.DesktopBaseView;
import uilib.components.QCheckBox;
import uilib.components.QDesktopDialogView;
import uilib.components.QTextView;
import uilib.frame.BasePage;

public class PiMain extends ForegroundPlugin {
    /**
     * Assigned by both attach overloads and read through getInstance and aES; it is null until one
     * of them runs, and nothing in this class sets it back to null, so after onDestroy it still
     * refers to this object.
     */
    private static PiMain instance;
    /**
     * 需要访问MainPage
     */
    private WeakReference<MainPage> pageRef;
    /**
     * Set each time the main page is built in createPage, from whether the launching intent's
     * "prevt" extra is non-zero, and read back through isFromPrevious; it describes the latest
     * MainPage only.
     */
    private boolean fromPrevious;
    /**
     * Assigned only in attach(PluginContext2), not in the two-argument overload; syncUpdateState,
     * updateRemindState, every dialog in createDesktopView and the push handlers dereference it,
     * so that attach must have run before any of them.
     */
    private SettingsStore updateConfig;
    private int unusedState = -1;
    private boolean pendingFlag = false;
    private boolean serviceFlag = AdaptManager.getInstance().isHiddenEnabled();
    /**
     * Fetched when the object is constructed, which is before attach(PluginContext2) calls
     * AppResources.getInstance().attach; it is only used later, for the auto-install tip string in
     * the install dialog.
     */
    private AppResources resourceLoader = AppResources.getInstance();
    /**
     * Bound to the main looper so work posted through it runs on the UI thread; the diff-update
     * dialog uses it to move openUpdatePage off whatever thread delivers the download-ready
     * callback.
     */
    private LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());
    /**
     * One listener object serves both codes on channel 253; the same instance is passed to
     * notifyListener in onDestroy, so it must stay a single field rather than be recreated per
     * call. Its onResult ignores every result.
     */
    private MessageCodes.ResultListener eventListener = new MessageCodes.ResultListener() {
        @Override
        public void onResult(int i, int i1, Bundle bundle) {
        }
    };

    /**
     * Returns null before attach has run; static helpers such as requestUpdateCheck and the dialog
     * click handlers call through it and so depend on the plugin already being attached.
     */
    public static PiMain getInstance() {
        return instance;
    }

    /** getInstance under its one-letter name (app.message callers). */
    public static PiMain aES() {
        return instance;
    }

    /**
     * When CacheTimeDao's stored version differs from its current version, this resets the
     * first-install timestamp to now, the three report-dialog flags and the common-tools click
     * record; the phone-check switch is turned off on every attach, version change or not. It does
     * not assign updateConfig.
     */
    @Override
    public void attach(PluginContext2 context, boolean isServer) {
        super.attach(context, isServer);
        instance = this;
        SettingsStore config = SettingsStore.getInstance();
        CacheTimeDao cacheTimeDao = CacheTimeDao.getInstance();
        if (cacheTimeDao.getStoredVersion() != cacheTimeDao.getCurrentVersion()) {
            config.setFirstInstall40Day(System.currentTimeMillis());
            // Indices 0, 1 and 2 are cleared, one call per report-dialog flag.
            for (int i = 0; i < 3; i++) {
                config.setReportDialogShown(i, false);
            }
            config.resetCommonToolsClicked();
        }
        PhoneCheckDao.getInstance().setCheckEnabled(false);
    }

    /**
     * updateConfig is assigned before the scheduler task is submitted because that task reads it,
     * and AppResources is attached here before any page or dialog asks it for strings.
     */
    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        updateConfig = SettingsStore.getInstance();
        AppResources.getInstance().attach(context);

        // Upgrade auto-checking is switched on at every attach; onDestroy stops checking and
        // releases UpgradeManager.
        UpgradeManager.getInstance().setAutoCheck(true);

        // The scheduler is the component registered under 7; the startup work goes through it
        // instead of running inside attach, with priority 1 both in getPriority and in the submit
        // call.
        TaskScheduler scheduler = (TaskScheduler) getContext().getComponent(7);
        scheduler.submitTask(new AbstractTask() {

            @Override
            public void run() {
                // Order inside the task: the update-state statistics go first, then both
                // go-browser and go-Yyb report flags are set to true, and the float-window remind
                // state is evaluated last.
                PiMain.this.syncUpdateState();
                PiMain.this.updateConfig.setNeedReportGoBrowser(true);
                PiMain.this.updateConfig.setNeedReportGoYyb(true);
                PiMain.this.updateRemindState();
            }

            @Override
            public String getName() {
                return "INIT.PiMain.oncreate";
            }

            @Override
            public int getPriority() {
                return 1;
            }
        }, 1);

        // The message component under 8 carries a receiver for 1053 that makes FloatWindowGuide
        // and UsageGuide resync their guide configuration each time that message arrives.
        MessageCodes mc = (MessageCodes) getContext().getComponent(8);
        mc.registerReceiver(1053, new MessageCodes.IntentReceiver() {
            @Override
            public void onReceive(int i, Intent intent) {
                FloatWindowGuide.syncGuideConfig();
                UsageGuide.syncGuideConfig();
            }
        });
        // Two codes on channel 253 share eventListener; onDestroy passes exactly the same channel,
        // code and listener triples, so a new registration here needs a matching call there.
        mc.registerListener(253, 16581379, eventListener);
        mc.registerListener(253, 16581380, eventListener);

        // Push subscription and message-center registration both happen after updateConfig is set,
        // because the push handlers read it as soon as a push can arrive.
        registerConchListener();
        MessageCenterModel.register(PiMain.this);

        // Network statistics start only when READ_PHONE_STATE is granted at attach time; onDestroy
        // repeats the same permission check before calling NetStat.exit.
        if (PermissionUtil.checkPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            NetStat.start(getApplicationContext(), QQSecureApplication.sProductId, 0, 0);
        }
    }

    /**
     * Reports the auto-install-under-root setting by handing both codes to reportTwoCodes, 260591
     * first when the setting is on and 260592 first when it is off, then reports 261080 with 1
     * when CacheTimeDao says the network is free and 0 otherwise.
     */
    private void syncUpdateState() {

        if (updateConfig.isAutoInstallUnderRoot()) {
            reportTwoCodes(260591, 260592);
        } else {
            reportTwoCodes(260592, 260591);
        }

        // The free-network value goes out through the plugin manager from BaseHelper, not through
        // this plugin's own context as the other reports do.
        PluginContext2 pluginManager = BaseHelper.getPluginManager();
        if (CacheTimeDao.getInstance().isNetworkFree()) {
            StatReporter.sendIntWithCode8(pluginManager, 261080, 1);
        } else {
            StatReporter.sendIntWithCode8(pluginManager, 261080, 0);
        }
    }

    /**
     * A state of -1 carries a message saying the main interface cannot be unloaded, which the
     * plugin framework receives in answer to an unload query.
     */
    @Override
    public PiUnloadState getUnloadState() {
        PiUnloadState state = new PiUnloadState(-1);
        state.setMessage("主界面不能卸载哦~~");
        return state;
    }

    /**
     * Undoes attach step by step: listeners on channel 253, push subscriptions, upgrade checking,
     * shared resources and the message center, then the base class, and finally network statistics
     * under the same permission check used when they were started.
     */
    @Override
    public void onDestroy() throws Exception {
        MessageCodes mc = (MessageCodes) getContext().getComponent(8);
        mc.notifyListener(253, 16581379, eventListener);
        mc.notifyListener(253, 16581380, eventListener);

        // Cancels the same id list that registerConchListener subscribed, because both build it
        // from getConchCmdIds.
        unregisterConchListener();
        UpgradeManager.getInstance().stopChecking();
        UpgradeManager.getInstance().release();

        // 资源回收
        AppResources.release();

        // 消息中心
        MessageCenterModel.destroy();

        super.onDestroy();
        if (PermissionUtil.checkPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            NetStat.exit();
        }
    }

    @Override
    public void onUnload() {
    }

    /**
     * Maps a page id to a new page object for the given activity; two ids share WebPage, the
     * float-window helper page comes from a factory method, and any id not listed returns null.
     */
    @Override
    public BasePage createPage(int pageId, Activity activity) {
        BasePage page;
        switch (pageId) {
            case 7798785: {
                MainPage mainPage = new MainPage(activity);
                // Only the main page is remembered, weakly, so handleRequest, the beta dialog and
                // clearPageRef can reach it without keeping the page alive after its activity goes
                // away.
                pageRef = new WeakReference<>(mainPage);
                // getIntExtra returns 0 when "prevt" is missing, so fromPrevious is false unless
                // the launching intent carries a non-zero value.
                fromPrevious = activity.getIntent().getIntExtra("prevt", 0) != 0;
                page = mainPage;
                break;
            }
            case 7799299:
                page = new ListPage(activity);
                break;
            case 7799301:
                page = new SettingsPage(activity);
                break;
            case 7799298: // the web page of the task process (WebViewActivity)
            case 7799302:
                page = new WebPage(activity);
                break;
            case 7799305:
                // The helper page is obtained through FloatWindowHelperPage.createHelperPage
                // rather than a constructor, unlike every other case.
                page = FloatWindowHelperPage.createHelperPage(activity);
                break;
            case 7803141:
                page = new ToolPage(activity);
                break;
            case 7803144:
                page = new SearchPage(activity);
                break;
            case 7803149:
                page = new HelpPage(activity);
                break;
            case 7803150:
                page = new FeedbackPage(activity);
                break;
            case 7803152:
                page = new MessageCenterPage(activity);
                break;
            case 7803154:
                page = new AboutPage(activity);
                break;
            // The smart-type page takes its mode from the "sm_type" extra of the launching intent,
            // 0 when absent.
            case 7803155: {
                Intent intent = activity.getIntent();
                page = new SmartTypePage(activity, intent.getIntExtra("sm_type", 0));
                break;
            }
            default:
                page = null;
                break;
        }
        return page;
    }

    @Override
    public void onReply(int action, Bundle inBundle, PluginConstants.BundleCallback callback) {
        if (inBundle == null) {
            return;
        }
        Bundle outBundle = new Bundle();
        switch (inBundle.getInt("todo")) {
            case 7799043: {
                // The same private-space write exists in handleRequest; both store the boolean
                // straight into SettingsStore.
                boolean isOpen = inBundle.getBoolean("0kRPLA");
                SettingsStore.getInstance().setPrivateSpaceOpen(isOpen);
                break;
            }
            case 7799044: {
                // Prompts are turned off only when CacheTimeDao reports a forced update; otherwise
                // the request changes nothing and the reply stays empty.
                if (CacheTimeDao.getInstance().isForceUpdate()) {
                    UpgradeManager.getInstance().setPromptEnabled(false);
                }
                break;
            }
            case 7799046: {
                String url = inBundle.getString("AUlP");
                // The reply carries whatever string BrowserLauncher.openUrl returns for the given
                // URL, opened with the plugin's context wrapper.
                outBundle.putString("C1yElQ", BrowserLauncher.openUrl(getContextWrapper(), url));
                break;
            }
            case 7799047: {
                // The reply is inverted relative to the guide check: 0 when the float-window guide
                // should be shown, 1 when it should not.
                outBundle.putInt("USUMhQ",
                        FloatWindowHelperPage.shouldShowGuide() ? 0 : 1);
                break;
            }
            case 7799049: {
                // Builds a card row from the request bundle and inserts or replaces it through
                // CardManager; unlike handleRequest this path leaves cardType, pkgName, apkMd5 and
                // funcId at their PluginCardRow defaults.
                PluginCardRow card = new PluginCardRow();
                card.id = inBundle.getInt("S9Bgqg");
                String icon = inBundle.getString("/UvsCQ");
                //res:9 -> icon=9  url:http://xxxx -> Url:http://xxx
                if(!icon.startsWith("res:") && icon.contains("url:")) {
                    CardManager.getInstance().loadRemoteIcon(card.id, icon.substring(4, icon.length()));
                }
                card.iconSource = icon;
                card.title = inBundle.getString("mT0iWg");
                card.summary = inBundle.getString("6y2phw");
                card.actionText = inBundle.getString("VEaCBQ");

                // Both tip fields default to -1 when the caller omits them, which keeps them apart
                // from a real type or resource id of 0.
                card.tipsType = inBundle.getInt("jrYWgg", -1);
                card.tipsResId = inBundle.getInt("Ni7KzQ", -1);
                // getCurrentPage already returns null for anything that is not a BasePage; the
                // flag passed to CardManager is true only while the frame on screen is a MainPage,
                // and false otherwise.
                BasePage page = getCurrentPage();
                boolean success = false;
                if (page != null && page instanceof MainPage) {
                    success = CardManager.getInstance().addOrUpdateCard(card, true);
                } else {
                    success = CardManager.getInstance().addOrUpdateCard(card, false);
                }
                outBundle.putBoolean("SuZVbg", success);
                break;
            }
            case 7799050: {
                int cardId = inBundle.getInt("S9Bgqg");
                boolean success = false;
                // Card ids 133 and 171 are never removed through this request; for them the reply
                // is false without CardManager being called.
                if (cardId != 133 && cardId != 171) {
                    BasePage page = getCurrentPage();
                    if (page != null && page instanceof MainPage) {
                        success = CardManager.getInstance().removeCard(cardId, true);
                    } else {
                        success = CardManager.getInstance().removeCard(cardId, false);
                    }
                }
                outBundle.putBoolean("qopjmA", success);
                break;
            }
            case 7799051: {
                // The reply lists the ids CardManager currently holds, under the same key
                // handleRequest uses.
                outBundle.putIntegerArrayList("mTxYbQ",
                        CardManager.getInstance().getCardIds());
                break;
            }
            case 7799052: {
                // A missing key reads as 0, so an end time of 0 means the caller gave none.
                long startTime = inBundle.getLong("PznQJQ");
                long endTime = inBundle.getLong("TFx8Yw");
                // The default lifetime is 30 days: 30*24*60*60 is 2,592,000 in int arithmetic, and
                // multiplying by 1000L makes the product long, so a start of 1,000 ms gives an end
                // of 2,592,001,000 ms. Without the L suffix the 2,592,000,000 result would
                // overflow an int.
                if (endTime == 0) {
                    endTime = startTime + 30 * 24 * 60 * 60 * 1000L;
                }
                // Three int fields and two string fields go into the extra, which then becomes one
                // argument of the message alongside two ints, a boolean and three more strings
                // read from the bundle.
                MessageCenterModel.MessageExtra messageExtra = new MessageCenterModel.MessageExtra(inBundle.getInt("0LHAqw"),
                          inBundle.getInt("SzGB5A"),
                            inBundle.getInt("aefQUQ"),
                                inBundle.getString("RUMVHA"),
                                      inBundle.getString("H4Gdvg"));
                MessageCenterModel.CenterMessage message = new MessageCenterModel.CenterMessage(inBundle.getInt("7sjGVg"),
                        inBundle.getInt("PzoMkg"),
                        inBundle.getBoolean("D6RGqw"),
                        inBundle.getString("qABP4A"),
                        inBundle.getString("L84cAQ"),
                        messageExtra,
                        inBundle.getString("aWxmWw")
                );
                message.startTime = startTime;
                message.endTime = endTime;
                message.visible = inBundle.getBoolean("6YhMvw");
                // The time window and visibility are set on the object before addMessage, so the
                // model receives them with the message; the false argument is passed as given.
                MessageCenterModel.getInstance().addMessage(message, false);
                break;
            }
            case 7799053: {
                // The whole request bundle goes to CardDataStore, which reads its own keys from
                // it.
                CardDataStore.getInstance().handleBundle(inBundle);
                break;
            }
            case 7799054: {
                // Forwards the request as event 7803911, the same id createDesktopView answers
                // with the strategy dialog.
                sendEvent(7803911, inBundle);
                break;
            }
            default:
                break;
        }

        if(callback != null){
            callback.onReceive(outBundle);
        }
    }

    @Override
    public int handleRequest(int action, Bundle inBundle, Bundle outBundle) {
        MainPage page = null;
        if (pageRef != null) {
            page = pageRef.get();
        }
        int ret = 0;
        if (inBundle == null || outBundle == null) {
            ret = -3;
        } else {
            switch (inBundle.getInt("todo")) {
                case 7799042: {
                    SettingsStore config = SettingsStore.getInstance();
                    outBundle.putBoolean("0kRPLA", config.isPrivateSpaceOpen());
                    break;
                }
                case 7799043: {
                    boolean isOpen = inBundle.getBoolean("0kRPLA");
                    SettingsStore.getInstance().setPrivateSpaceOpen(isOpen);
                    break;
                }
                case 7799047: {
                    outBundle.putInt("USUMhQ",
                            FloatWindowHelperPage.shouldShowGuide() ? 0 : 1);
                    break;
                }
                // Same icon handling as in onReply, with substring(4) again assuming the string
                // starts with "url:", but this path also copies cardType (default 0), package
                // name, apk digest and function id into the row.
                case 7799049: {
                    PluginCardRow card = new PluginCardRow();
                    card.id = inBundle.getInt("S9Bgqg");
                    String icon = inBundle.getString("/UvsCQ");
                    //res:9 -> icon=9  url:http://xxxx -> Url:http://xxx
                    if(!icon.startsWith("res:") && icon.contains("url:")) {
                        CardManager.getInstance().loadRemoteIcon(card.id, icon.substring(4, icon.length()));
                    }
                    card.iconSource = icon;
                    card.title = inBundle.getString("mT0iWg");
                    card.summary = inBundle.getString("6y2phw");
                    card.actionText = inBundle.getString("VEaCBQ");

                    card.tipsType = inBundle.getInt("jrYWgg", -1);
                    card.tipsResId = inBundle.getInt("Ni7KzQ", -1);
                    card.cardType = inBundle.getInt("mUA3CQ", 0);
                    card.pkgName = inBundle.getString("+JN2iw");
                    card.apkMd5 = inBundle.getString("e6Glfg");
                    card.funcId = inBundle.getString("fAn5iQ");

                    // Always passes false as the second argument, whatever page is on screen,
                    // unlike the onReply path.
                    boolean success = CardManager.getInstance().addOrUpdateCard(card, false);
                    outBundle.putBoolean("SuZVbg", success);
                    break;
                }
                // As in onReply, ids 133 and 171 are refused and the reply is false for them.
                case 7799050: {
                    int cardId = inBundle.getInt("S9Bgqg");
                    boolean success = false;
                    if (cardId != 133 && cardId != 171) {
                        success = CardManager.getInstance().removeCard(cardId, false);
                    }
                    outBundle.putBoolean("qopjmA", success);
                    break;
                }
                case 7799051: {
                    outBundle.putIntegerArrayList("mTxYbQ",
                            CardManager.getInstance().getCardIds());
                    break;
                }
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Reads the frame context of the activity host (component 2); instanceof is false for null, so
     * both a missing frame and a frame that is not a BasePage yield null.
     */
    public BasePage getCurrentPage() {
        ActivityHost ah = (ActivityHost) PiMain.getInstance().getContext().getComponent(2);
        uilib.frame.FrameContext frameContext = ah.getFrameContext();
        if (!(frameContext instanceof BasePage)) {
            return null;
        }
        return (BasePage) frameContext;
    }

    /**
     * Clears and drops the reference only while its page is still reachable; if the page has
     * already been collected the wrapper stays in place, which readers tolerate because each of
     * them checks get() for null.
     */
    public void clearPageRef() {
        if (pageRef != null) {
            MainPage page = pageRef.get();
            if (page != null) {
                pageRef.clear();
                pageRef = null;
            }
        }
    }

    /**
     * Asks the main page to refresh its ads only when that page is the frame currently shown; in
     * every other state the call does nothing.
     */
    public void refreshCurrentPage() {
        ActivityHost ah = (ActivityHost) PiMain.getInstance().getContext().getComponent(2);
        uilib.frame.FrameContext frameContext = ah.getFrameContext();
        if (frameContext != null && frameContext instanceof MainPage) {
            MainPage page = (MainPage) frameContext;
            page.requestAdRefresh();
        }
    }

    /**
     * Sends plugin request 8 with "ret" false through the current instance and discards the reply
     * bundle; the forced-update buttons and back handlers call it after acting, and it needs
     * instance to be set.
     */
    static void requestUpdateCheck() {
        Bundle bundle = new Bundle();
        bundle.putInt("plugin.request", 8);
        bundle.putBoolean("ret", false);
        getInstance().sendBundleRequest(bundle, new Bundle());
    }

    /**
     * Builds the desktop view for a view id; a null args bundle returns null before the switch, so
     * every case may read args directly, and an unknown id falls through to return null. In each
     * dialog the positive button is the dismissing one and the negative button carries the main
     * action.
     */
    @Override
    public DesktopBaseView createDesktopView(int viewId, Bundle args, final Activity parent) {
        DesktopBaseView view = null;
        if (args == null) {
            return null;
        }
        switch (viewId) {

            // Update prompt. The title is the cloud message title when it is non-empty, otherwise
            // the version string formatted from three version parts.
            case 7803905: {
                String newVersion = String.format(AppResources.getInstance().getString(R.string.new_version_string),
                        updateConfig.getMeriLatestVersionP(), updateConfig.getMeriLatestVersionC(), updateConfig.getMeriLatestVersionH());
                final QDesktopDialogView dialog = new QDesktopDialogView(args, parent);
                String msgTitle = !TextUtils.isEmpty(updateConfig.getMeriUpdateMsgTitle()) ?
                        updateConfig.getMeriUpdateMsgTitle() : newVersion;
                dialog.setTitle(msgTitle);

                // The body is the feature text, plus a newline, a size label and the formatted
                // size only when the stored size is positive; a size of 0 leaves just the
                // features.
                StringBuffer newFeature = new StringBuffer();
                newFeature.append(updateConfig.getMeriLatestFeature());

                if (updateConfig.getMeriLatestSize() > 0) {
                    newFeature.append('\n');
                    newFeature.append(AppResources.getInstance().getString(R.string.new_version_size));
                    String fileSize = SizeFormatter.format(updateConfig.getMeriLatestSize(), true);
                    newFeature.append(fileSize);
                }
                dialog.setMessage(newFeature.toString());

                final UpgradeManager upgradeManager = UpgradeManager.getInstance();
                // The "manual" flag chooses between two statistics codes in every handler below
                // (for example 29146 when false, 260582 when true); a missing key reads as false.
                final boolean manual = args.getBoolean("manual");
                // Read once when the dialog is built; the handlers use this captured value, so a
                // later change to the force-update flag does not affect an open dialog.
                final boolean forceUpgrade = CacheTimeDao.getInstance().isForceUpdate();
                //强制升级
                if (forceUpgrade) {
                    // 立刻升级
                    dialog.setNegativeButton(AppResources.getInstance().getString(R.string.update_now_1),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Forced path, the only button: report the click, finish the
                                    // host activity, open the latest URL with an ACTION_VIEW
                                    // intent in a new task, then report action 6/1 and request
                                    // another update check.
                                    StatReporter.sendWithType(getContext(), 26644, 4);
                                    if (!manual) {
                                        StatReporter.sendWithType(getContext(), 29146, 4);
                                    } else {
                                        StatReporter.sendWithType(getContext(), 260582, 4);
                                    }
                                    StatReporter.sendWithType(getContext(), 29723, 4);

                                    // The count reaches at least 1 when the dialog is built
                                    // (incrementIgnoreCount runs before the view is returned), so
                                    // these branches choose the silent or non-silent code; a count
                                    // of 0 reports neither.
                                    if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260589, 4);
                                    } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260586, 4);
                                    }

                                    parent.finish();
                                    // Parsing the URL and starting the activity are inside one
                                    // try, so a bad URL or no matching activity only prints a
                                    // stack trace and the reporting after it still runs.
                                    try {
                                        Uri mUri = Uri.parse(SettingsStore.getInstance().getMeriLatestUrl());
                                        Intent intentDialog = new Intent(Intent.ACTION_VIEW, mUri);
                                        intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        PiMain.getInstance().getContextWrapper().startActivity(intentDialog);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    upgradeManager.reportAction(6, 1);
                                    PiMain.requestUpdateCheck();
                                }
                            });
                } else {
                    // 忽略
                    dialog.setPositiveButton(AppResources.getInstance().getString(R.string.igonre),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignore: finish the host, cancel the pending dialog in
                                    // UpgradeManager, report by manual flag and by silent mode,
                                    // then record action 6/2.
                                    parent.finish();
                                    upgradeManager.cancelDialog();
                                    if (!manual) {
                                        StatReporter.sendWithType(getContext(), 29145, 4);
                                    } else {
                                        StatReporter.sendWithType(getContext(), 260583, 4);
                                    }

                                    if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260590, 4);
                                    } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260587, 4);
                                    }

                                    upgradeManager.reportAction(6, 2);
                                }
                            });
                    // 立刻升级
                    dialog.setNegativeButton(AppResources.getInstance().getString(R.string.update_now_1),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Non-forced update: URL type 1 opens a browser through
                                    // UpgradeManager; any other type starts the download and opens
                                    // the update page, then action 6/1 is recorded either way.
                                    parent.finish();

                                    if (!manual) {
                                        StatReporter.sendWithType(getContext(), 29146, 4);
                                    } else {
                                        StatReporter.sendWithType(getContext(), 260582, 4);
                                    }

                                    StatReporter.sendWithType(getContext(), 26644, 4);
                                    StatReporter.sendWithType(getContext(), 29723, 4);
                                    if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260589, 4);
                                    } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260586, 4);
                                    }

                                    if (SettingsStore.getInstance().getMeriUpdateUrlType() == 1) {
                                        upgradeManager.openBrowser();
                                    } else {
                                        upgradeManager.startDownload();
                                        openUpdatePage();
                                    }

                                    upgradeManager.reportAction(6, 1);
                                }
                            });
                }
                // Back counts as ignore. Only ACTION_DOWN is acted on, so the matching up event
                // does not report twice, and returning true consumes the key.
                if (dialog != null) {
                    dialog.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int i, KeyEvent keyEvent) {
                            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                //认为返回就是忽略
                                parent.finish();
                                upgradeManager.cancelDialog();
                                if (!manual) {
                                    StatReporter.sendWithType(getContext(), 29145, 4);
                                } else {
                                    StatReporter.sendWithType(getContext(), 260583, 4);
                                }

                                if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                    StatReporter.sendWithType(getContext(), 260590, 4);
                                } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                    StatReporter.sendWithType(getContext(), 260587, 4);
                                }

                                upgradeManager.reportAction(6, 2);
                                // Under a forced update, backing out also asks for a fresh update
                                // check, the same call the forced update button makes.
                                if (forceUpgrade) {
                                    PiMain.requestUpdateCheck();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                }

                // Runs when the dialog is built, not when a button is pressed, so it counts
                // showings; action 4/1 then records that the dialog was shown.
                incrementIgnoreCount();
                //弹框统计
                upgradeManager.reportAction(4, 1);
                view = dialog;
                break;
            }

            // Network-error dialog: cancel only finishes the host activity; the settings button
            // opens wireless settings in a new or reset task through startIntent with true, then
            // finishes.
            case 7803906: {
                final QDesktopDialogView dialog = new QDesktopDialogView(args, parent);
                view = dialog;
                dialog.setTitle(AppResources.getInstance().getString(R.string.net_error_tips));
                dialog.setMessage(AppResources.getInstance().getString(R.string.remind_network_connect));
                dialog.setPositiveButton(AppResources.getInstance().getString(R.string.cancle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                parent.finish();
                            }
                        });
                dialog.setNegativeButton(AppResources.getInstance().getString(R.string.network_setting),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PluginIntent intent = new PluginIntent();
                                intent.setAction("android.settings.WIRELESS_SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                getInstance().startIntent(intent, true);
                                parent.finish();
                            }
                        });
                break;
            }
            // Beta-report dialog; the onKey override lets the base class handle the key first,
            // then for the back key also finishes the MainPage activity held by pageRef when that
            // page is still alive.
            case 7803907: {
                final QDesktopDialogView dialog = new QDesktopDialogView(args, parent) {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        boolean onKey = super.onKey(view, i, keyEvent);
                        if (i == KeyEvent.KEYCODE_BACK && pageRef != null) {
                            MainPage page = pageRef.get();
                            if (page != null) {
                                page.getActivity().finish();
                            }
                        }
                        return onKey;
                    }
                };
                view = dialog;

                dialog.setCurrentLevel(1);
                dialog.setCurrentLevel(0);
                // The same AppConfig version string is formatted into both the message and the
                // title resources.
                String betaVersion = AppConfig.getInstance().getFakeVersion();
                dialog.setMessage(String.format(
                        AppResources.getInstance().getString(R.string.beta_report_message), betaVersion));
                dialog.setTitle(
                        String.format(
                                AppResources.getInstance().getString(R.string.beta_report_title), betaVersion));
                dialog.setPositiveButton(AppResources.getInstance().getString(R.string.beta_report_left_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Left button closes both the dialog's host and, when reachable,
                                // the main page activity, the same pair the back key closes.
                                parent.finish();
                                if (pageRef != null) {
                                    MainPage page = pageRef.get();
                                    if (page != null) {
                                        page.getActivity().finish();
                                    }
                                }
                            }
                        });
                dialog.setNegativeButton(AppResources.getInstance().getString(R.string.beta_report_right_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Page 7799298 is one of the two ids createPage turns into a
                                // WebPage; the feedback URL from updateConfig goes in as the extra
                                // that page reads.
                                PluginIntent intent = new PluginIntent(7799298);
                                intent.putExtra("lxKcgA", updateConfig.getFeedbackUrl());
                                getInstance().startIntent(intent, false);
                                parent.finish();
                            }
                        });
                break;
            }
            // Install prompt. When not manual it reports the showing by update process type: 0
            // gives 29140, 1 or 5 gives 29149, anything else gives 29154 (so type 3 gives 29154).
            case 7803908: {
                final boolean manual = args.getBoolean("manual");

                final int type = updateConfig.getMeriUpdateProcess();
                if (!manual) {
                    if (type == 0) {
                        StatReporter.sendWithType(getContext(), 29140, 4);
                    } else if (type != 1 && type != 5) {
                        StatReporter.sendWithType(getContext(), 29154, 4);
                    } else {
                        StatReporter.sendWithType(getContext(), 29149, 4);
                    }
                }
                // Title and content differ by mode: automatic showings use the silent-update title
                // and message, manual ones build the same version title and feature-plus-size text
                // as the update prompt.
                QDesktopDialogView installDialog = new QDesktopDialogView(args, parent);
                String contentStr;
                if (!manual) {
                    installDialog.setTitle(updateConfig.getMeriSilentUpdateMsgTitle());
                    contentStr = updateConfig.getMeriSilentUpdateMsg();
                } else {
                    String newVersion = String.format(AppResources.getInstance().getString(R.string.new_version_string),
                            updateConfig.getMeriLatestVersionP(), updateConfig.getMeriLatestVersionC(), updateConfig.getMeriLatestVersionH());
                    String msgTitle = !TextUtils.isEmpty(updateConfig.getMeriUpdateMsgTitle()) ?
                            updateConfig.getMeriUpdateMsgTitle() : newVersion;
                    installDialog.setTitle(msgTitle);

                    StringBuffer newFeature = new StringBuffer();
                    newFeature.append(updateConfig.getMeriLatestFeature());

                    if (updateConfig.getMeriLatestSize() > 0) {
                        newFeature.append('\n');
                        newFeature.append(AppResources.getInstance().getString(R.string.new_version_size));
                        String fileSize = SizeFormatter.format(updateConfig.getMeriLatestSize(), true);
                        newFeature.append(fileSize);
                    }

                    contentStr = newFeature.toString();
                }
                // The inflated layout holds the content text, the auto-install tip and a checkbox
                // that starts checked.
                View linearlayout = AppResources.getInstance().inflate(getContextWrapper(), R.layout.layout_content_update_software, null);
                final QTextView contentTV = (QTextView) AppResources.findView(linearlayout, R.id.update_content);
                contentTV.setTextColor(Color.WHITE);
                contentTV.setText(contentStr);
                final QTextView tvYyb = (QTextView) AppResources.findView(linearlayout, R.id.download_yyb_tip);
                tvYyb.setText(resourceLoader.getString(R.string.auto_install_tip));
                tvYyb.setTextColor(Color.WHITE);

                final QCheckBox cb = (QCheckBox) AppResources.findView(linearlayout, R.id.update_option_checkbox);
                cb.setChecked(true);//默认选中

                SharkServiceBase sharkService = (SharkServiceBase) PiMain.getInstance().getContext().getComponent(11);
                // Network state comes from the component under 11; states 1002 and 1003 are the
                // ones for which the checkbox layout is shown.
                int netWorkState = sharkService.getNetworkState();

                // The checkbox layout is used only when auto-install under root is off and the
                // state is 1002 or 1003; otherwise a plain message is shown, but the unseen
                // checkbox keeps its checked default, and the install handlers read it, setting
                // auto-install to true.
                if (!updateConfig.isAutoInstallUnderRoot() && (netWorkState == 1002 || netWorkState == 1003)) {
                    installDialog.setContentView(linearlayout);
                } else {
                    installDialog.setMessage(contentStr);
                }

                // Captured at build time like the other dialogs; it decides which buttons exist
                // and what the back key does.
                final boolean forceUpgrade = CacheTimeDao.getInstance().isForceUpdate();
                //强制升级
                if (forceUpgrade) {
                    // 立刻安装
                    installDialog.setNegativeButton(AppResources.getInstance().getString(R.string.install_now_1),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Forced install: finish, copy the checkbox into the
                                    // auto-install setting (reporting 260594 when unchecked),
                                    // install at once, record 7/1 and request another update
                                    // check.
                                    parent.finish();

                                    if (!cb.isChecked()) {
                                        StatReporter.sendWithType(getContext(), 260594, 4);
                                        updateConfig.setAutoInstallUnderRoot(false);
                                    } else {
                                        updateConfig.setAutoInstallUnderRoot(true);
                                    }

                                    UpgradeManager.getInstance().installNow();
                                    UpgradeManager.getInstance().reportAction(7, 1);
                                    PiMain.requestUpdateCheck();
                                }

                            });
                } else {
                    // 忽略
                    installDialog.setPositiveButton(AppResources.getInstance().getString(R.string.igonre),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignore reports by process type only for automatic showings:
                                    // 0 gives 29144, 1 or 5 gives 29152, other types 29157; manual
                                    // showings record just action 7/2.
                                    if (!manual) {
                                        if (type == 0) {
                                            StatReporter.sendWithType(context, 29144, 4);
                                        } else if (type != 1 && type != 5) {
                                            StatReporter.sendWithType(context, 29157, 4);
                                        } else {
                                            StatReporter.sendWithType(context, 29152, 4);
                                        }
                                    }
                                    UpgradeManager.getInstance().reportAction(7, 2);
                                    parent.finish();
                                }
                            });
                    // 立刻安装
                    installDialog.setNegativeButton(AppResources.getInstance().getString(R.string.install_now_1),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The checkbox value is written to the auto-install setting,
                                    // and an unchecked box is also reported as 260594.
                                    updateConfig.setAutoInstallUnderRoot(cb.isChecked());

                                    if (!cb.isChecked()) {
                                        StatReporter.sendWithType(getContext(), 260594, 4);
                                        updateConfig.setAutoInstallUnderRoot(false);
                                    } else {
                                        updateConfig.setAutoInstallUnderRoot(true);
                                    }

                                    // Install-click codes follow the same type split as the show
                                    // and ignore codes: 29143, 29151 for 1 or 5, 29156 otherwise.
                                    if (!manual) {
                                        if (type == 0) {
                                            StatReporter.sendWithType(context, 29143, 4);
                                        } else if (type != 1 && type != 5) {
                                            StatReporter.sendWithType(context, 29156, 4);
                                        } else {
                                            StatReporter.sendWithType(context, 29151, 4);
                                        }
                                    }
                                    // Here the host is finished and action 7/1 recorded before
                                    // installNow is called.
                                    UpgradeManager.getInstance().reportAction(7, 1);
                                    parent.finish();
                                    UpgradeManager.getInstance().installNow();
                                }
                            });
                }

                installDialog.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // Back: under a forced update it only requests a new update check;
                        // otherwise it sends the same type-based ignore codes as the ignore button
                        // for automatic showings. Action 7/2 is recorded in both cases.
                        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            //忽略
                            parent.finish();
                            if (forceUpgrade) {
                                PiMain.requestUpdateCheck();
                            } else {
                                if (!manual) {
                                    if (type == 0) {
                                        StatReporter.sendWithType(context, 29144, 4);
                                    } else if (type != 1 && type != 5) {
                                        StatReporter.sendWithType(context, 29157, 4);
                                    } else {
                                        StatReporter.sendWithType(context, 29152, 4);
                                    }
                                }
                            }
                            UpgradeManager.getInstance().reportAction(7, 2);
                            return true;
                        }
                        return false;
                    }
                });
                // The need-show flag is set and the main page, if on screen, refreshes its ads as
                // soon as this dialog is built, before the user answers; action 5/1 records the
                // showing.
                updateConfig.setMeriUpdateNeedShow(true);
                PiMain.getInstance().refreshCurrentPage();
                UpgradeManager.getInstance().reportAction(5, 1);
                view = installDialog;
                break;
            }

            case 7803909: {
                // Diff-update prompt; 29720 is reported as soon as it is built.
                StatReporter.sendWithType(getContext(), 29720, 4);
                // 新版内容概述
                String newVersion = String.format(AppResources.getInstance().getString(R.string.new_version_string),
                        updateConfig.getMeriLatestVersionP(), updateConfig.getMeriLatestVersionC(), updateConfig.getMeriLatestVersionH());
                //新包大小
                String updateSize = SizeFormatter.format(updateConfig.getMeriLatestSize(), true);
                //diff包大小
                String diffSize = " " + SizeFormatter.format((long) updateConfig.getDiffUpdatePatchSize(), true);

                // Title rules are the same as in the update prompt: the cloud title when
                // non-empty, else the formatted version.
                final QDesktopDialogView dialog = new QDesktopDialogView(args, parent);
                String msgTitle = !TextUtils.isEmpty(updateConfig.getMeriUpdateMsgTitle()) ?
                        updateConfig.getMeriUpdateMsgTitle() : newVersion;
                dialog.setTitle(msgTitle);

                StringBuffer newFeature = new StringBuffer();
                newFeature.append(updateConfig.getMeriLatestFeature());
                // The full size is followed directly by the diff size, whose own leading space
                // separates the two numbers, and both appear only when the stored size is
                // positive.
                if (updateConfig.getMeriLatestSize() > 0) {
                    newFeature.append('\n');
                    newFeature.append(AppResources.getInstance().getString(R.string.new_version_size));
                    newFeature.append(updateSize);
                    newFeature.append(diffSize);
                }
                // 整包大小划掉，diff包大小标绿
                SpannableString span = new SpannableString(newFeature.toString());
                // Both spans assume updateSize and then diffSize are the last characters of the
                // text. For example, with label text of length L, updateSize "20MB" (4) and
                // diffSize " 5MB" (4), the total is L+8. Strikethrough covers [L, L+4) and green
                // covers [L+4, L+8). Without a known size neither is in the text, and no span is set.
                if (updateConfig.getMeriLatestSize() > 0) {
                    span.setSpan(new StrikethroughSpan(), newFeature.toString().length() - updateSize.length() - diffSize.length(), newFeature.length() - diffSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#00CC66")), newFeature.length() - diffSize.length(), newFeature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                View linearlayout = AppResources.getInstance().inflate(getContextWrapper(), R.layout.layout_content_update_software, null);
                // The spanned text goes into the custom layout, which this dialog always uses as
                // its content.
                final QTextView tv = (QTextView) AppResources.findView(linearlayout, R.id.update_content);
                tv.setTextColor(Color.WHITE);
                tv.setText(span);

                final QTextView tvYyb = (QTextView) AppResources.findView(linearlayout, R.id.download_yyb_tip);

                final QCheckBox cb = (QCheckBox) AppResources.findView(linearlayout, R.id.update_option_checkbox);
                // The condition reduces to "downloading or pending"; in either state the checkbox
                // and tip are hidden and unchecked, otherwise the checkbox shows the stored
                // preference for downloading Yyb.
                if (DownloadManager.getInstance().isDownloading() || (!DownloadManager.getInstance().isDownloading() && DownloadManager.getInstance().isPending())) {
                    cb.setVisibility(View.GONE);
                    tvYyb.setVisibility(View.GONE);
                    cb.setChecked(false);
                } else {
                    cb.setChecked(SettingsStore.getInstance().isDiffUpdateIsDownloadYyb());
                }

                dialog.setContentView(linearlayout);

                final UpgradeManager upgradeManager = UpgradeManager.getInstance();
                final boolean manual = args.getBoolean("manual");
                // Same build-time capture of the force flag; the forced path also hides the
                // checkbox and tip.
                final boolean forceUpgrade = CacheTimeDao.getInstance().isForceUpdate();
                //强制升级
                if (forceUpgrade) {
                    cb.setVisibility(View.GONE);
                    tvYyb.setVisibility(View.GONE);
                    // 立刻升级
                    dialog.setNegativeButton(AppResources.getInstance().getString(R.string.update_now_1),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The forced button opens the latest URL through
                                    // BrowserLauncher, not the ACTION_VIEW intent the update
                                    // prompt uses; errors are only printed, then 6/1 and a new
                                    // update check follow.
                                    if (manual) {
                                        StatReporter.sendWithType(getContext(), 260582, 4);
                                    }
                                    StatReporter.sendWithType(getContext(), 29723, 4);
                                    if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260589, 4);
                                    } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260586, 4);
                                    }

                                    parent.finish();
                                    try {
                                        String url = SettingsStore.getInstance().getMeriLatestUrl();
                                        BrowserLauncher.openUrl(getContextWrapper(), url);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    upgradeManager.reportAction(6, 1);
                                    PiMain.requestUpdateCheck();
                                }
                            });
                } else {
                    // 忽略
                    dialog.setPositiveButton(AppResources.getInstance().getString(R.string.igonre),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignore reports 29722 always, 260583 for manual showings and
                                    // 29145 for automatic ones, plus the silent or non-silent
                                    // code, then cancels the dialog in UpgradeManager and records
                                    // 6/2.
                                    StatReporter.sendWithType(getContext(), 29722, 4);
                                    if (manual) {
                                        StatReporter.sendWithType(getContext(), 260583, 4);
                                    }

                                    if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260590, 4);
                                    } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260587, 4);
                                    }

                                    parent.finish();

                                    upgradeManager.cancelDialog();
                                    if (!manual) {
                                        StatReporter.sendWithType(context, 29145, 4);
                                    }
                                    upgradeManager.reportAction(6, 2);
                                }
                            });
                    // 立刻升级
                    dialog.setNegativeButton(AppResources.getInstance().getString(R.string.update_now_1),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatReporter.sendWithType(getContext(), 29723, 4);
                                    if (manual) {
                                        StatReporter.sendWithType(getContext(), 260582, 4);
                                    }
                                    StatReporter.sendWithType(getContext(), 29723, 4);

                                    if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260589, 4);
                                    } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                        StatReporter.sendWithType(getContext(), 260586, 4);
                                    }
                                    parent.finish();

                                    // When a download is running, installing waits: the listener
                                    // starts the install once onReady fires and posts
                                    // openUpdatePage to the main looper, so the page work runs on
                                    // the UI thread whichever thread delivers the callback.
                                    if (DownloadManager.getInstance().isDownloading()) {
                                        // 下载完成后再安装
                                        DownloadManager.getInstance().addListener(new DownloadManager.DownloadListener() {
                                            @Override
                                            public void onReady() {
                                                upgradeManager.startInstall();
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PiMain.this.openUpdatePage();
                                                    }
                                                });
                                            }
                                        });

                                    } else {
                                        // Not downloading, which includes the pending but not
                                        // downloading case: install starts at once and the update
                                        // page opens straight from the click handler; a checked
                                        // box asks UpgradeManager to report Yyb, and 29721 needs
                                        // both the stored preference and the checked box.
                                        upgradeManager.startInstall();
                                        if (cb.isChecked()) {
                                            upgradeManager.setNeedReportYyb();
                                        }
                                        if (SettingsStore.getInstance().isDiffUpdateIsDownloadYyb() && cb.isChecked()) {
                                            StatReporter.sendWithType(getContext(), 29721, 4);
                                        }
                                        PiMain.this.openUpdatePage();
                                    }
                                    upgradeManager.reportAction(6, 1);
                                }
                            });
                }
                if (dialog != null) {
                    dialog.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                            // Back is handled as ignore on ACTION_DOWN only: 29145 for automatic
                            // showings and 260583 for manual ones, the silent or non-silent code,
                            // action 6/2, and under a forced update a new update check.
                            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                //忽略
                                parent.finish();
                                upgradeManager.cancelDialog();
                                if (!manual) {
                                    StatReporter.sendWithType(getContext(), 29145, 4);
                                }

                                if (manual) {
                                    StatReporter.sendWithType(getContext(), 260583, 4);
                                }

                                if (updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                    StatReporter.sendWithType(getContext(), 260590, 4);
                                } else if (!updateConfig.isMeriSilentUpdate() && updateConfig.getMeriUpdateShowDialogCount() > 0) {
                                    StatReporter.sendWithType(getContext(), 260587, 4);
                                }

                                upgradeManager.reportAction(6, 2);

                                if (forceUpgrade) {
                                    PiMain.requestUpdateCheck();
                                }
                                return true;
                            }
                            return false;
                        }

                    });
                }
                // As in the update prompt, the showing is counted and action 4/1 recorded at build
                // time.
                incrementIgnoreCount();
                //弹框统计
                upgradeManager.reportAction(4, 1);
                view = dialog;
                break;
            }
            case 7803910:
                // The browser chooser is a separate view class and receives the args bundle and
                // host activity unchanged.
                view = new BrowserChooseDialog(args, parent);
                break;
            case 7803911: {
                // A strategy without a message gives null, so no view is created; missing title,
                // confirm or cancel text fall back to the app name, the notice-confirm string and
                // the cancel string.
                final StrategyConst.PluginStrategy settingResult = (StrategyConst.PluginStrategy) args.getParcelable("rf3Hnw");
                if (settingResult == null || settingResult.message == null) {
                    return null;
                }
                String title = settingResult.title;
                title = title != null ? title : AppResources.getInstance().getString(R.string.app_full_name);

                String okButtonString = settingResult.confirmText;
                okButtonString = okButtonString != null ? okButtonString : AppResources.getInstance().getString(R.string.notice_confirm);
                String noButtonString = settingResult.cancelText;
                noButtonString = noButtonString != null ? noButtonString : AppResources.getInstance().getString(R.string.cancle);
                QDesktopDialogView dialog2 = new QDesktopDialogView(args, parent);
                dialog2.setMessage(settingResult.message);
                dialog2.setTitle(title);
                // The positive button carries the cancel text: it finishes the host and reports
                // the strategy as declined to the request sender (component 24).
                dialog2.setPositiveButton(noButtonString,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                parent.finish();
                                PluginRequestSender sender = (PluginRequestSender) PiMain.getInstance().getContext().getComponent(24);
                                sender.onStrategyDone(settingResult, false);
                            }
                        });
                dialog2.setNegativeButton(okButtonString,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int sourceScene;
                                if(settingResult.source == 1){
                                    sourceScene = 5;
                                }else {
                                    sourceScene = 8;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putInt("todo", 10551297);
                                bundle.putInt("SrT10A", settingResult.groupId);
                                bundle.putInt("reason", sourceScene);
                                // The strategy counts as accepted only in onSuccess; a failure
                                // leaves the sender without any result.
                                PiMain.this.sendRequestWithResult(161, bundle, new PluginConstants.ResultCallback() {
                                    @Override
                                    public void onSuccess(Bundle id, Bundle bundle) {
                                        PluginRequestSender sender = (PluginRequestSender) PiMain.getInstance().getContext().getComponent(24);
                                        sender.onStrategyDone(settingResult, true);
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String message, Bundle data) {
                                    }
                                });
                                // The host is finished right after the request is sent, without
                                // waiting for its result, so the success callback may run after
                                // the dialog is gone.
                                parent.finish();
                            }
                        });
                view = dialog2;
                break;
            }
            default:
                break;
        }

        return view;
    }

    /**
     * Counts showings of the update dialogs: the stored count moves only from 0 to 1 and stays
     * there. Not silent: first showing reports 260584 and sets 1, later showings report 260585.
     * Silent: first showing sets 1 with no report, later ones report 260588. Because it runs at
     * build time, the click handlers normally see a count of at least 1.
     */
    private void incrementIgnoreCount() {
        if (!updateConfig.isMeriSilentUpdate()) {
            if (updateConfig.getMeriUpdateShowDialogCount() == 0) {
                StatReporter.sendWithType(getContext(), 260584, 4);
                int sum = updateConfig.getMeriUpdateShowDialogCount();
                updateConfig.setMeriUpdateShowDialogCount(++sum);
            } else {
                StatReporter.sendWithType(getContext(), 260585, 4);
            }
        } else {
            if (updateConfig.getMeriUpdateShowDialogCount() == 0) {
                int sum = updateConfig.getMeriUpdateShowDialogCount();
                updateConfig.setMeriUpdateShowDialogCount(++sum);
            } else {
                StatReporter.sendWithType(getContext(), 260588, 4);
            }
        }
    }

    /**
     * If the main page is on screen its menu is opened; otherwise the main page id is launched
     * with CLEAR_TOP, so an existing main activity above the stack top is reused. The
     * "is_from_update" extra only matters in that launch branch.
     */
    private void openUpdatePage() {
        ActivityHost ah = (ActivityHost) PiMain.getInstance().getContext().getComponent(2);
        uilib.frame.FrameContext frameContext = ah.getFrameContext();
        PluginIntent intent = new PluginIntent(7798785);
        intent.putExtra("is_from_update", true);
        if (frameContext != null && frameContext instanceof MainPage) {
            MainPage page = (MainPage) frameContext;
            page.openMenu();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getInstance().startIntent(intent, false);
        }

    }

    /**
     * Returns an empty string when no account name is available; otherwise it makes a second
     * synchronous request to plugin 267 for a token of type 524288 and returns the reply's
     * "token", which Bundle.getString gives as null when the reply lacks it.
     */
    public String getAccountToken() {
        String accountToken = "";

        // getMainAccountInfo is itself a synchronous request to plugin 267, so one token lookup
        // makes two requests in a row.
        MainAccountInfo mainAccountInfo = getMainAccountInfo();
        String accountName = "";
        if ((mainAccountInfo != null) && (mainAccountInfo.account != null)) {
            accountName = mainAccountInfo.account.name;
        }

        if(!TextUtils.isEmpty(accountName)) {
            Bundle input = new Bundle();
            Bundle output = new Bundle();
            input.putInt("todo", 17498416);
            input.putString("account", accountName);
            input.putString("account_type", accountName);
            input.putInt("token_type", 524288);

            sendRequest(267, input, output);
            accountToken = output.getString("token");
        }
        return accountToken;
    }

    public MainAccountInfo getMainAccountInfo() {
        Bundle inputBundle = new Bundle();
        Bundle outputBundle = new Bundle();

        inputBundle.putInt("todo", 17498418);
        sendRequest(267, inputBundle, outputBundle);

        return (MainAccountInfo)outputBundle.getParcelable("main_account_info");
    }

    /**
     * Sends cmdId and bundle on channel 119 of the message component under 8, through the static
     * instance rather than this.
     */
    public void sendToPluginService(int cmdId, Bundle bundle) {
        ((MessageCodes) getInstance().getContext().getComponent(8)).sendMessage(119, cmdId, bundle);
    }

    /**
     * While the float-window guide is needed, the float window is turned off and 261818 is
     * reported, plus 261819 when the guide is already satisfied. Otherwise 261823 is reported only
     * when the window was off before, then it is turned on: off to on reports once, on stays on
     * with no report.
     */
    private void updateRemindState() {
        if (FloatWindowHelperPage.needsGuide()) {
            updateConfig.setFloatWindowEnable(false);
            StatReporter.sendWithType(context, 261818, 4);
            if (FloatWindowHelperPage.isGuideSatisfied()) {
                StatReporter.sendWithType(context, 261819, 4);
            }
            return;
        }

        if (!updateConfig.isFloatWindowEnable()) {
            StatReporter.sendWithType(context, 261823, 4);
        }
        updateConfig.setFloatWindowEnable(true);
    }

    @Override
    public List<PluginTask> getPluginTasks() {
        // A single task is listed, the database schema task PluginDbSchema.
        List<PluginTask> taskList = new ArrayList<PluginTask>(1);
        taskList.add(new PluginDbSchema());
        return taskList;
    }

    /**
     * Subscribes to every id from getConchCmdIds with one callback and dispatches on the payload's
     * command id; the delegated handlers that fail acknowledge with sendPush(info, 3, 3), and the
     * success paths written here send (3, 1).
     */
    private void registerConchListener() {
        final ConchService conchService = (ConchService) getContext().getComponent(17);

        conchService.requestPushIds(getConchCmdIds(), new ConchService.PushCallback() {
            /** Delivery status of the push; this push service delivers only whole pushes (0). */
            private final int status = 0;

            @Override
            public void onReceive(final ConchService.ConchPushInfo info) {
                // A push with no info or no payload is still recorded: UpgradeManager saves a
                // result bundle carrying the status value, and nothing else is dispatched.
                if (info == null || info.payload == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("soft_update_ret", status);
                    UpgradeManager.getInstance().saveUpdateResult(bundle);
                    return;
                }
                switch (info.payload.cmdId) {
                    case 200: {
                        if (status == 0) {
                            // Update push: the payload is parsed into a ReportResponse and passed
                            // on with its validity end, ask type, message type and title, command
                            // id and sequence number; info.startTime and info.endTime are stored
                            // under "taskId" and "task_seqno".
                            ReportResponse updateInfo = PayloadParser.parse(info.payload.data, new ReportResponse(), false);
                            Bundle bundle = new Bundle();
                            bundle.putLong("valid_End_Time", info.payload.validity.endTime);
                            bundle.putInt("ask_type", info.payload.message.askType);
                            bundle.putSerializable("update_info", updateInfo);
                            bundle.putInt("message_type", info.payload.message.type);
                            bundle.putString("message_title", info.payload.message.title);
                            bundle.putLong("taskId", info.startTime);
                            bundle.putLong("task_seqno", info.endTime);
                            bundle.putInt("cmd_id", info.payload.cmdId);
                            bundle.putInt("conch_seqno", info.payload.seqno);
                            UpgradeManager.getInstance().onUpdateInfoReceived(bundle);
                            break;
                        }
                        if (status == -2) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("soft_update_ret", 0);
                            UpgradeManager.getInstance().saveUpdateResult(bundle);
                            break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("soft_update_ret", status);
                        UpgradeManager.getInstance().saveUpdateResult(bundle);
                        break;
                    }
                    case 634: {
                        try {
                            // Optimization pushes go to OptimizeManager; any exception it throws
                            // becomes a (3, 3) acknowledgement instead of leaving the callback.
                            OptimizeManager.handlePush(conchService, info);
                        } catch (Exception e) {
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 666: {
                        try {
                            // Header-config pushes: handleUpdateConfigPush acknowledges by itself,
                            // and its parsing exceptions land in this catch.
                            handleUpdateConfigPush(conchService, info);
                        } catch (Exception e) {
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 668: {
                        try {
                            // Hint pushes: handleHintPush acknowledges by itself, and parse
                            // failures, such as a non-numeric tip type, end up here as (3, 3).
                            handleHintPush(conchService, info);
                        } catch (Exception e) {
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 695: {
                        try {
                            CardManager.getInstance().handlePush(conchService, info);
                        } catch (Exception e) {
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 697: {
                        try {
                            HealthHelper.handleConchPush(conchService, info);
                        } catch (Exception e) {
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 710: {
                        // The message center handles its push, acknowledgement included, and has
                        // no try around it, unlike the neighbouring cases.
                        MessageCenterModel.getInstance().handlePush(conchService, info);
                        break;
                    }
                    case 717: {
                        ListResponse response = new ListResponse();
                        // Items are read by position: icon, wording, then the end time as a
                        // decimal long, for example ["a.png", "Hi", "12345"]. A short list or a
                        // bad number is caught and acknowledged with (3, 3) before anything after
                        // the failing line runs.
                        ArrayList<String> values = PayloadParser.parse(info.payload.data, response, false).items;
                        try {
                            String icon = values.get(0);
                            String wording = values.get(1);
                            long endTime = Long.parseLong(values.get(2));
                            updateConfig.setDiscoveryIcon(icon);
                            updateConfig.setDiscoveryWording(wording);
                            updateConfig.setDiscoveryEndtime(endTime);
                            conchService.sendPush(info, 3, 1);
                            conchService.sendPush(info, 3, 1);
                            // The icon is preloaded only after the three values have been saved
                            // and the push acknowledged.
                            CardIconLoader.preloadIcon(icon);
                        } catch (Exception e) {
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 731: {
                        try {
                            // Card-order pushes go to CardManager; a failure prints its stack
                            // trace and is acknowledged with (3, 3).
                            CardManager.getInstance().handleOrderPush(conchService, info);
                        } catch (Exception e) {
                            e.printStackTrace();
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 1024: {
                        // The cloud silent-update switch is on only for the value 1; any other
                        // integer turns it off, and a value that is not an integer throws
                        // NumberFormatException, which nothing here catches.
                        boolean silentStatus = Integer.parseInt(
                                PayloadParser.parse(info.payload.data, new ResponseBean(), false).value) == 1;
                        SettingsStore.getInstance().setMeriSilentUpdateSwitchCloud(silentStatus);
                        conchService.sendPush(info, 3, 1);
                        break;
                    }
                    case 1444: {
                        CreditTask promoInfo = SettingsStore.getInstance().getCreditTask();
                        // Pushes older than the saved credit task are refused: with a stored task
                        // id of 50, a push whose startTime is 40 gets (3, 3), while 50 or more is
                        // saved.
                        if (info.startTime < promoInfo.taskId) {
                            conchService.sendPush(info, 3, 3);
                            break;
                        }

                        ListResponse response = new ListResponse();
                        ArrayList<String> credits = PayloadParser.parse(info.payload.data, response, false).items;

                        try {
                            // Items 0 to 2 are saved as strings and items 3 and 4 as integers; a
                            // missing item or non-numeric value is caught and acknowledged with
                            // (3, 3).
                            updateConfig.saveCreditTask(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno,
                                    info.payload.validity.endTime, credits.get(0), credits.get(1), credits.get(2), Integer.parseInt(credits.get(3)), Integer.parseInt(credits.get(4)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            conchService.sendPush(info, 3, 3);
                        }
                        break;
                    }
                    case 1701: {
                        // Range pushes carry the command being answered in info.range; without a
                        // range the push is dropped with no acknowledgement.
                        if (info.range != null) {
                            handleConchPush(conchService, info);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles range pushes by the command id and sequence number inside info.range, checking them
     * against tasks saved earlier; a match reports the saved task with result 11 and the current
     * push with 1, and a mismatch reports the current push with 3.
     */
    private void handleConchPush(ConchService conchService, ConchService.ConchPushInfo info) {
        final int cmdId = info.range.cmdId;
        final int seqno = info.range.seqno;
        switch (cmdId) {
            case 200:
                // cmdId is already 200 here, so the check also needs the stored update cloud
                // command id to be 200 and its stored sequence number to equal the range's; on a
                // match the install state is reset after reporting action 3/11.
                if (cmdId == updateConfig.getConchUpdateCloudCmdId()
                        && seqno == updateConfig.getConchUpdateCloudConchSeqno()) {//匹配任务，回报结果
                    UpgradeManager.getInstance().reportAction(3, 11);
                    conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno, 3, 1);
                    UpgradeManager.getInstance().resetAfterInstall();
                }
                else{
                    conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno, 3, 3);
                }
                break;

            case 668:
                try {
                    String oldConfig = updateConfig.getTextTipConfigConch();
                    // The saved value is the "start|end|cmd|seq" string written by handleHintPush.
                    // With "10|20|668|7" and a range seqno of 7, the stored task (10, 20, 668, 7)
                    // is reported with 11 and the config cleared; a parse error is only printed
                    // and nothing is reported.
                    if (!TextUtils.isEmpty(oldConfig) && oldConfig.split("\\|").length == 4 && seqno == Integer.parseInt(oldConfig.split("\\|")[3])) {//匹配任务，回报结果
                        String[] config = oldConfig.split("\\|");
                        conchService.reportStat(Long.parseLong(config[0]), Long.parseLong(config[1]), Integer.parseInt(config[2]),
                                Integer.parseInt(config[3]), 3, 11);
                        conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno, 3, 1);
                        updateConfig.clearTextTipConfig();
                    } else {
                        conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId,
                                info.payload.seqno, 3, 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 695: {
                // The card is looked up by the range sequence number: a positive flag reports the
                // stored card with 11 and the push with 1, a flag of 0 or less reports the push
                // with 2, and no card reports it with 3.
                CardTask pushTask = PluginCardStore.getInstance().getCard(seqno);
                if (pushTask != null) {
                    int flag = PluginCardStore.getInstance().getCardFlag(seqno);
                    if (flag > 0) {
                        conchService.reportStat(pushTask.startTime, pushTask.endTime, pushTask.cmdId, pushTask.seqno, 3, 11);
                        conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno, 3, 1);
                    } else
                        conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno, 3, 2);
                } else
                    conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno, 3, 3);
                break;
            }

            case 697: {
                PhoneCheckDao dao = PhoneCheckDao.getInstance();
                // Matches against the ad task saved in PhoneCheckDao; on a match both reports are
                // sent and the saved task is cleared, so a repeat of the same range push then
                // reports 3.
                if (cmdId == dao.getAdTaskCmdId() && seqno == dao.getAdTaskConchSeqno()) {//匹配任务，回报结果
                    conchService.reportStat(dao.getAdTaskId(), dao.getAdTaskSeqno(), dao.getAdTaskCmdId(), dao.getAdTaskConchSeqno(), 3, 11);
                    conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId,
                            info.payload.seqno, 3, 1);
                    dao.clearAdTask();
                } else {
                    conchService.reportStat(info.startTime, info.endTime, info.payload.cmdId, info.payload.seqno, 3, 3);
                }
                break;
            }

            case 710:
                MessageCenterModel.getInstance().handleConchPush(conchService, info);
                break;

            case 717:
                // Clearing the discovery entry resets icon and wording to empty and end time to 0,
                // then acknowledges through sendPush rather than reportStat.
                updateConfig.setDiscoveryIcon("");
                updateConfig.setDiscoveryWording("");
                updateConfig.setDiscoveryEndtime(0L);
                conchService.sendPush(info, 3, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Accepts a push whose sequence number is at least the stored header-config id, so an equal
     * number applies again; the detail field must hold "times&period", and a detail without "&"
     * throws ArrayIndexOutOfBoundsException, which the caller turns into (3, 3).
     */
    private void handleUpdateConfigPush(ConchService conchService, ConchService.ConchPushInfo info) {
        int preConfigSeqNo = updateConfig.getHeadConfigId();
        int endtime = info.payload.validity.endTime;
        int seqNo = info.payload.seqno;
        if (seqNo >= preConfigSeqNo) {//更新任务
            ResponseBean response = new ResponseBean();
            response = PayloadParser.<ResponseBean> parse(info.payload.data, response, false);
            String flag = response.value;
            // For a detail of "3&24", times is "3" and period is "24".
            String times = response.detail.split("&")[0];
            String period = response.detail.split("&")[1];
            String content = response.extra;
            if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(times) && !TextUtils.isEmpty(period) && !TextUtils.isEmpty(content)) {
                // The validity end is in seconds; casting to long before multiplying keeps, for
                // example, 3,000,000 s as 3,000,000,000 ms, more than an int can hold. A saved
                // config also marks head tip 4 as not shown and resets the login guide time to -1.
                updateConfig.saveHeadConfig(seqNo, flag, times, period, content, (long) endtime * 1000);
                updateConfig.setHeadTipShown(4, false);
                updateConfig.setLoginGuideTime(-1L);
                conchService.sendPush(info, 3, 1);
            } else
                conchService.sendPush(info, 3, 3);
        } else
            conchService.sendPush(info, 3, 3);

    }

    /**
     * Accepts a push whose sequence number is at least the stored text-tip id; the value is a list
     * of tips separated by "|", each "type&field&field", and only type 3 is used, giving the
     * call-show text and theme id.
     */
    private void handleHintPush(ConchService conchService, ConchService.ConchPushInfo info) {
        int preConfigSeqNo = updateConfig.getTextTipConfigId();
        int endtime = info.payload.validity.endTime;
        int seqNo = info.payload.seqno;
        if (seqNo >= preConfigSeqNo) {
            ResponseBean response = new ResponseBean();
            response = PayloadParser.<ResponseBean> parse(info.payload.data, response, false);
            String content = response.value;
            // For "3&Hello&12|5&x", the call-show tip becomes "Hello" with theme 12 and the type-5
            // tip is skipped. A tip whose first field is not an integer throws
            // NumberFormatException before any of the later stores run.
            String[] tips = content.split("\\|");
            int length = tips.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    String config = tips[i];
                    switch (Integer.parseInt(config.split("&")[0])) {
                        case 3: {//需要的来电秀是类型3,取其中的第1，2项
                            updateConfig.setCallShowTip(config.split("&")[1]);
                            updateConfig.setCallShowThemeId(Integer.parseInt(config.split("&")[2]));
                            break;
                        }
                        default:
                            break;
                    }
                }
                updateConfig.setTextTipConfigId(seqNo);
                updateConfig.setTextTipConfigEndtime((long) endtime * 1000);
                // 保存conch参数，用于之后回报结果
                updateConfig.setTextTipConfigConch(info.startTime + "|" + info.endTime + "|" + info.payload.cmdId
                        + "|" + info.payload.seqno);
                updateConfig.setMainpageShowCall(false);
                updateConfig.setRemindInMainpageId(-1);
                conchService.sendPush(info, 3, 1);
            } else {
                conchService.sendPush(info, 3, 3);
            }
        } else
            conchService.sendPush(info, 3, 3);

    }

    /**
     * Passes a result straight to the ConchService (component 17) for callers outside this class.
     */
    public void reportConchResult(long startTime, long endTime, int cmdId, int seqno, int type, int result) {
        ConchService conchService = (ConchService) getContext().getComponent(17);
        conchService.reportStat(startTime, endTime, cmdId, seqno, type, result);
    }

    private void unregisterConchListener() {
        final ConchService conchService = (ConchService) getContext().getComponent(17);
        conchService.cancelPush(getConchCmdIds());
    }

    // 需要接收的conch指令号
    private List<Integer> getConchCmdIds() {
        // Each command id in onReceive's switch appears here, twelve in all; registering and
        // cancelling both call this method, so adding a case means adding its id here once.
        List<Integer> cmdIds = new ArrayList<Integer>();

        cmdIds.add(710);
        cmdIds.add(200);
        cmdIds.add(634);
        cmdIds.add(1024);
        cmdIds.add(666);
        cmdIds.add(668);
        cmdIds.add(697);
        cmdIds.add(695);
        cmdIds.add(1444);
        cmdIds.add(717);
        cmdIds.add(731);
        cmdIds.add(1701);
        return cmdIds;
    }

    /**
     * Delayed startup hook for the Shark service: start code 0 shows the float-window guide and
     * then the usage guide when needed; any other code does nothing. The context passed in is
     * stored but not read here.
     */
    public static class StartupListener extends SharkServiceBase.DelayedTask {
        Context mContext;

        public StartupListener(Context ctx){
            mContext=ctx;
        }

        @Override
        public void onStart(int i, SharkServiceBase sharkServiceBase) {
            switch (i) {
                case 0:
                    FloatWindowGuide.showFloatGuide();
                    UsageGuide.showGuideIfNeeded();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reflects the intent of the most recently created main page; it stays false until createPage
     * has built one.
     */
    public boolean isFromPrevious() {
        return fromPrevious;
    }

    /**
     * Both codes go in one list with codeA also passed on its own, so swapping the arguments
     * changes which code StatReporter.removeExcept receives first; syncUpdateState relies on that
     * order.
     */
    public void reportTwoCodes(int codeA, int codeB) {
        ArrayList<Integer> codes = new ArrayList<Integer>();
        codes.add(codeA);
        codes.add(codeB);
        StatReporter.removeExcept(context, codeA, codes);

    }

    /** The plugin context; the name part of the callers use for getContext(). */
    public PluginContext2 getPluginContext() {
        return getContext();
    }

    /**
     * Returns the application context of the host rather than the plugin's own context.
     */
    public Context getHostContext() {
        return getApplicationContext();
    }

    /** Synchronous request to plugin pluginId (sendRequest under the callers' names). */
    public int callSync(int pluginId, Bundle in, Bundle out) {
        return sendRequest(pluginId, in, out);
    }

    /** Request whose reply is dropped. */
    public int callSyncWithCallback(int pluginId, Bundle in, Bundle out) {
        // A null out bundle is replaced by a fresh one, so sendRequest always receives a bundle
        // and the caller simply never sees what was written into it.
        return sendRequest(pluginId, in, out != null ? out : new Bundle());
    }

    /**
     * Asynchronous request; the result arrives only through the callback.
     */
    public void callAsync(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    public int sendPluginRequest(Bundle in, Bundle out) {
        return sendBundleRequest(in, out);
    }

    /**
     * Same as reportTwoCodes, with codeA passed first.
     */
    public void reportStat(int codeA, int codeB) {
        reportTwoCodes(codeA, codeB);
    }

    /**
     * Starts the intent through startIntent, passing the create flag through unchanged.
     */
    public void launchPage(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }
}
