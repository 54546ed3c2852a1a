/*
 * Runs the virus-scan screen: it shows the last known risk state, starts and stops scans, turns
 * scan-engine events into a task list and a progress header, and then shows either the risk
 * records or a list of follow-up entries when nothing is risky. Slow work, such as loading stored
 * results, isolating records and querying counts, runs as BackgroundWorker or VirusScanHelper
 * tasks. Results come back to the UI by posting to mHandler, whose handleMessage switch dispatches
 * all the numbered page messages. ScanCallback updates dangerRecords, taskMap and progress as the
 * engine reports, and ends each scan with message 6, 7 or 8. onScanEnded answers those with a
 * reload, then message 9 and updateResult. The launch intent is parsed in onPageStart, which
 * either starts a scan at once or loads stored data and shows the idle header.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.PromoStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanConfig;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanResultStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.Isolator;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.ScanController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import meri.pluginsdk.PluginIntent;

import app.resources.ActivityHost;
import app.resources.BlankItem;
import app.resources.ButtonItem;
import app.resources.ColorSpanHelper;
import app.resources.ErrorCodes;
import app.resources.BackgroundWorker;
import app.resources.IconModel;
import app.resources.IsolationManager;
import app.resources.ListItem;
import app.resources.PreferenceItem;
import app.resources.ProcessEventHandler;
import app.resources.PromoInfo;
import app.resources.ReportHelper;
import app.resources.ScanItemType;
import app.resources.ScanRange;
import app.resources.SharkServiceBase;
import app.resources.StatReporter;
import app.resources.SummaryItem;
import app.resources.ValueConsumer;
import app.resources.VirusItem2;
import app.resources.VirusKillerController;
import app.resources.VirusRiskClassifier;
import app.resources.VirusScanHelper;
import app.resources.WeakMessageHandler;

import pelmelix.common.internal.utils.ReflectUtil;
import pelmelix.common.m;
import pelmelix.common.module.qscanner.QScanResultEntity;

import uilib.components.AbsAdvertiseView;
import uilib.components.QLoadingView;
import uilib.components.ScanTaskListView;
import uilib.components.list.QListView;

/**
 * Main page of virus scanner
 * 
 */
public class VirusScanPage extends uilib.frame.BasePage
{
    /**
     * Shared controller behind every string, drawable and color lookup on this page.
     */
    private static final VirusKillerController controller = VirusKillerController.getInstance();
    
    /**
     * Stored scan settings and timestamps: scan mode, last scan time, promo time, saved danger
     * count and try counters are read from it, and scan start times are written to it when a scan
     * begins.
     */
    private ScanConfig scanConfig;
    /** Default icon for applications */
    private final Drawable defaultIcon;
    /** isolator */
    private Isolator isolator;
    /**
     * Engine for the current scan. runScan builds a new instance for each scan, and isScanning,
     * stopScan, calcProgress, getTasksForType and the callbacks all read it, so it always refers
     * to the latest scan.
     */
    private ScanController scanEngine;
    /**
     * Receiver of engine events for the current scan. runScan replaces it together with
     * scanEngine, so the cancelled flag that stopScan sets stays with the scan it stopped and does
     * not block the next one.
     */
    private ScanCallback scanCallback;
    
    /**
     * Timer that moves progress forward between engine reports during the slow phases.
     * calcProgress creates it, and it is cancelled when a phase delivers results, when the engine
     * reports an error or cleanup, and when the scan ends.
     */
    private Timer progressTimer;
    /**
     * Header view assigned in createTemplate. It holds the state number, title and description
     * texts, progress, path line and operation bar that the rest of the page drives.
     */
    private VirusScanHeaderView titleBar;
    /**
     * Spinner shown while stored data loads in loadScanData and while risk records are prepared;
     * showRecords and updateMainView stop it.
     */
    private QLoadingView loadingView;
    /**
     * The only button in the header's operation bar. setActionState sets its text from viewState,
     * and its click handler dispatches on the same viewState.
     */
    private ButtonItem actionButton;
    
    /**
     * Risk-record list. taskListView and safeListView below share the page with it, and the page
     * switches their visibility depending on whether a scan runs, risks exist or the result is
     * safe.
     */
    private QListView riskListView;
    private ScanTaskListView taskListView;
    private QListView safeListView;
    /**
     * Adapter over riskItems. showRecords creates it anew and refreshHandledRecords creates it
     * lazily, so it is null until records have been shown once.
     */
    private uilib.components.list.c riskAdapter;
    /**
     * Adapter over homeItems, created once in onCreate. Every change to homeItems in this page is
     * followed by notifyDataSetChanged on it.
     */
    private uilib.components.list.c safeAdapter;
    
    /** 第一次启动标识 */
    private boolean firstResume = true;
    /** 收到新intent标识 */
    private boolean hasNewIntent = false;
    
    /** 扫描入口类型 */
    private int entryType = 0;
    /** 本次是否云鉴定扫描 */
    private boolean cloudScan = false;
    /** 扫描模式 */
    private int scanMode = 0;
    /** 云鉴定是否正常 */
    private boolean cloudOk = true;
    /** 启动时，显示风险数量 */
    private int dangerCountAtStart = 0;
    /** 保存的危险数据数量 */
    private int savedDangerCount = 0;
    /**
     * Risk list item whose detail screen was opened last. onActivityResult reads its tag, and
     * handleRecordAction passes it to markItemHandled, which can only replace it while it is still
     * in riskItems.
     */
    private ListItem clickedItem;
    /**
     * Time of the last accepted action-button press, used for the 500 ms debounce in
     * createTemplate's click handler.
     */
    private long lastActionTime = 0;
    /** 扫描结果数量 */
    private int totalScanned = 0;
    /** 已屏蔽广告数量 */
    private int adCount = 0;
    
    /**
     * First entry of PromoStore's list, or null when the list is empty. It is reloaded together
     * with the scan data and fills the header's avatar word and image links.
     */
    private PromoInfo promoInfo;
    SparseArray<ArrayList<VirusRecord>> recordsByType = new SparseArray<ArrayList<VirusRecord>>();
    /** 风险数据 */
    private List<VirusRecord> dangerRecords = new ArrayList<VirusRecord>(1);
    /** 云扫描结果数据 */
    private List<QScanResultEntity> cloudResults = new ArrayList<QScanResultEntity>();
    /** 本地扫描结果数据 */
    private List<QScanResultEntity> localResults = new ArrayList<QScanResultEntity>();
    /** 本次隔离数据 */
    private List<VirusRecord> allIsolateRecords = new ArrayList<VirusRecord>();
    /** 进度条策略 */
    private SparseArray<ScanRange> strategies = new SparseArray<ScanRange>();
    /** 当前界面状态 */
    private int viewState = 0;
    /** 当前进度 */
    private int progress = 0;
    /** 注册的显示任务列表 */
    private SparseArray<ScanTaskListView.b> taskMap = new SparseArray<ScanTaskListView.b>();
    
    byte[] lock = new byte[0];
    /** 已隔离数量 */
    private int isolatedCount;
    /**
     * Items for the risk list, with isolated records first. showRecords rebuilds it,
     * refreshHandledRecords appends to it, and markItemHandled swaps an entry for a SummaryItem
     * and removes it a second later.
     */
    private List<ListItem> riskItems = new ArrayList<ListItem>();
    /**
     * Entries for the home list. showSafeHome rebuilds it; message 12, refreshOnResume and
     * refreshAccountModel remove or reorder entries afterwards.
     */
    private List<ListItem> homeItems = new ArrayList<ListItem>();
    /**
     * Entries built by showSafeHome. homeItemListener tells them apart by reference, so each
     * rebuild must store the new object here as well as put it in homeItems.
     */
    private SummaryItem adItem;
    private SummaryItem payItem;
    private SummaryItem reportItem;
    /** 主账户入口项目 */
    private SummaryItem accountItem;
    
    /**
     * Advertise view from initAdView. It may be null, so each lifecycle method checks it before
     * forwarding onCreate, onResume, onPause or onDestroy.
     */
    private AbsAdvertiseView adView;
    /**
     * Dialog shown while requestCheck(227) runs for the ad entry; message 11 dismisses it.
     */
    private uilib.components.f installDialog;
    /** 统计信息 */
    private int stateCode = 0;
    /**
     * Last code passed to onProgress. The cloud task's failure text in taskEventListener formats
     * it when the header is in state 4.
     */
    private int errorCode = 0;
    /**
     * Number of d events for the cloud task since startScan reset it to 0.
     */
    private int finishedTasks = 0;
    /**
     * Set in onCreate; onPageStart reports how long the page took from here to start.
     */
    private long startTime;
    
    /**
     * Both flags are set by loadAccountState. The account entry is offered only when the account
     * is not logged in but the app check in that method succeeded.
     */
    private boolean accountLoggedIn = false;
    private boolean accountInstalled = false;

    /**
     * Hands every message sent to mHandler to handleMessage on this page. Background tasks and
     * scan callbacks reach the UI through this handler.
     */
    private final Handler mHandler = new WeakMessageHandler<VirusScanPage>(this) {
        @Override
        public void onMessage(VirusScanPage activity, Message msg) {
            activity.handleMessage(msg);
        }
    };
    
    /**
     * Click handler for items built by createRecordItem. Ids 1 and 2 remember the item in
     * clickedItem and open the record detail with request code 1 and the item's VirusItem2 record.
     * onActivityResult then reads the outcome through clickedItem.
     */
    uilib.components.item.b riskItemListener = new uilib.components.item.b() {
        @Override
        public void a(ListItem item, int id) {
            
            switch (id) {
                case 1:
                case 2: {
                    VirusItem2 virusItem = (VirusItem2) item.getTag();
                    if (virusItem != null) {
                        clickedItem = item;
                        PluginIntent tent = new PluginIntent(8716290);
                        tent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        tent.putExtra("from", 8716289);
                        tent.putExtra("record", virusItem.record);
                        PiVirusKiller.getInstance().a(tent, 1, false);
                    }
                    break;
                }
            }
        }
    };
    
    /**
     * Task-list listener; only d does anything, and only for the task stored under key 2 in
     * taskMap.
     */
    ScanTaskListView.a taskEventListener = new ScanTaskListView.a() {
        
        @Override
        public void a(ScanTaskListView.b task) {
        }
        
        @Override
        public void b(ScanTaskListView.b task) {
        }
        
        @Override
        public void c(ScanTaskListView.b task) {
        }
        
        @Override
        public void d(ScanTaskListView.b task) {
            // The task is rewritten only when the header is in state 4 and this is the seventh d
            // event for the key-2 task since startScan. It then gets aRp 4 and a failure text
            // formatted with errorCode.
            ScanTaskListView.b cloudTask = taskMap.get(2);
            if (task == cloudTask) {
                finishedTasks++;
                if (titleBar.getState() == 4 && finishedTasks == 7) {
                    cloudTask.aRp = 4;
                    cloudTask.dGr = String.format(controller.getString(R.string.cloud_scan_fail), errorCode);
                    taskListView.updateTask(cloudTask);
                }
            }
        }
    };
    
    /**
     * Click handler for home entries. Each branch compares the clicked item by reference with the
     * field that built it, opens its target and reports its own event.
     */
    uilib.components.item.b homeItemListener = new uilib.components.item.b() {
        @Override
        public void a(ListItem item, int id) {
            if ((SummaryItem) item == adItem) {
                // When eo(227) is true, the target opens straight away. Otherwise installDialog is
                // shown and requestCheck(227) runs; its Boolean result comes back as message 11
                // with arg1 1 for true and 0 for false.
                if (PiVirusKiller.getInstance().eo(227)) {
                    PluginIntent tent = new PluginIntent(14876673);
                    tent.gg(1);
                    PiVirusKiller.getInstance().a(tent, false);
                } else {
                    installDialog = new uilib.components.f(mContext);
                    installDialog.setMessage(controller.getString(R.string.installing_pi));
                    installDialog.show();
                    IsolationManager.requestCheck(227, new ValueConsumer() {
                        
                        @Override
                        public void accept(Object value) {
                            onInstallResult((Boolean) value);
                        }
                        
                        public void onInstallResult(Boolean result) {
                            // The answer is packed into message 11 so that dismissing the dialog
                            // and opening the target both happen in handleMessage rather than
                            // inside the consumer.
                            Message msg = Message.obtain();
                            msg.what = 11;
                            msg.arg1 = result.booleanValue() ? 1 : 0;
                            mHandler.sendMessage(msg);
                        }
                    });
                }
                ReportHelper.reportEvent(260097);
            } else if ((SummaryItem) item == reportItem) {
                PluginIntent tent = new PluginIntent(8720384);
                tent.gg(1);
                PiVirusKiller.getInstance().a(tent, false);
                ReportHelper.reportEvent(260098);
            } else if ((SummaryItem) item == payItem) {
                Bundle in = new Bundle();
                in.putInt("todo", 10551297);
                in.putInt("SrT10A", 181);
                Bundle extra = new Bundle();
                extra.putBoolean("6Fqzhg", true);
                in.putParcelable("input_data", extra);
                PiVirusKiller.getInstance().b(161, in, (meri.pluginsdk.d.z) null);
                ReportHelper.reportEvent(261389);
            } else if ((SummaryItem) item == accountItem) {
                PluginIntent tent = new PluginIntent(15532033);
                tent.gg(1);
                PiVirusKiller.getInstance().a(tent, false);
                ReportHelper.reportEvent(261940);
            }
        }
    };
    
    /**
     * Loads the default icon and marks the page as opened in ScanConfig. The isolator is built
     * here once, while scanEngine and scanCallback are replaced with new instances by runScan for
     * every scan.
     */
    public VirusScanPage(Context context) {
        super(context, R.layout.layout_viruskiller_scan);
        defaultIcon = controller.getDrawable(R.drawable.ic_default_li_app_80);
        scanConfig = ScanConfig.getInstance();
        isolator = new Isolator();
        scanEngine = new ScanController();
        scanCallback = new ScanCallback();
        scanConfig.setPageOpened(true);// 首次显示页面标识
    }
    
    /**
     * Single dispatch point for page messages. 1 shows the idle view, 2 is an engine init failure,
     * 3 leaves the page, 4 carries a handled record, 6 to 8 end a scan, 9 shows scan results, 10
     * resets the task list after a mode change, 11 is the install outcome and 12 updates the ad
     * entry's count.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                updateMainView();
                break;
            }
            // Sent by runScan's init listener when the engine reports a nonzero init code. arg1 2
            // makes updateResult show the init-failure texts, unless risk records exist.
            case 2: {
                Message cb = Message.obtain();
                cb.arg1 = 2;
                updateResult(cb);
                break;
            }
            case 3: {
                goBack();
                break;
            }
            // From onActivityResult: arg1 is the action, arg2 is 1 when the record counts as
            // handled, and obj is the VirusItem2.
            case 4: {
                VirusItem2 virusItem = (VirusItem2) msg.obj;
                handleRecordAction(virusItem, msg.arg1, msg.arg2 == 1 ? true : false);
                break;
            }
            // 6 is sent once progress reaches 100, 7 comes from stopScan and onCleanProgress, and
            // 8 from onProgress on a cancel result. All three reload data through onScanEnded.
            case 6:
            case 7:
            case 8: {
                onScanEnded(msg);
                break;
            }
            case 9: {
                updateResult(msg);
                break;
            }
            // Sent by refreshOnResume after the stored scan mode changed. The task list is rebuilt
            // for the new mode and the restart button is shown, unless risk records or home
            // entries are on screen.
            case 10: {
                if (dangerRecords.size() > 0 || homeItems.size() > 0) {
                    break;
                }
                showTasks(cloudScan, false, true);
                setActionState(3);
                break;
            }
            // Outcome of requestCheck(227) from the ad entry. On true the target opens; on false a
            // failure message is shown through g.B.
            case 11: {
                boolean result = msg.arg1 == 1 ? true : false;
                installDialog.dismiss();
                if (result) {
                    PluginIntent tent = new PluginIntent(14876673);
                    tent.gg(1);
                    PiVirusKiller.getInstance().a(tent, false);
                } else {
                    uilib.components.g.B(mContext,
                            controller.getString(R.string.install_fail_fromVirus));
                }
                break;
            }
            // arg1 is totalScanned minus adCount, computed in refreshOnResume. For example, 50
            // results and adCount 45 give a title with 5, while 0 or less removes the ad entry
            // from homeItems.
            case 12: {
                int count = msg.arg1;
                if (adItem != null) {
                    if (count > 0) {
                        String adtitle = String.format(
                                controller.getString(R.string.ad_entrance_title), count);
                        adItem.setTitle(adtitle);
                        safeAdapter.notifyDataSetChanged();
                    } else {
                        homeItems.remove(adItem);
                        safeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Views are looked up and adapters wired before initScanState, which draws the first header
     * state. refreshScanState and initAdView follow. hasNewIntent is cleared because the launch
     * intent is parsed later by setupWindow in onPageStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        
        riskListView = (QListView) VirusKillerController.findView(this, R.id.risk_result_list);
        taskListView = (ScanTaskListView) VirusKillerController.findView(this, R.id.scan_list);
        taskListView.setOnTaskEventListener(taskEventListener);
        loadingView = (QLoadingView) VirusKillerController.findView(this, R.id.main_loading_view);
        safeListView = (QListView) VirusKillerController.findView(this, R.id.safe_result_list);
        // The home adapter's d returns adView for BlankItem entries and null for every other item.
        safeAdapter = new uilib.components.list.c(mContext, homeItems,
                new uilib.components.list.a() {
                    @Override
                    public int WR() {
                        return 1;
                    }
                    
                    @Override
                    public View d(ListItem item) {
                        View ad = null;
                        if (item instanceof BlankItem) {
                            ad = (View) adView;
                        }
                        return ad;
                    }
                });
        safeListView.setAdapter(safeAdapter);
        riskListView.setEnableElasticityScroll(false);
        safeListView.setEnableElasticityScroll(false);
        
        // titleBar is assigned in createTemplate(), which must have run before this point.
        titleBar.setDescInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginIntent tent = new PluginIntent(8720389);
                tent.gg(1);
                PiVirusKiller.getInstance().a(tent, false);
                ReportHelper.reportEvent(261393);
            }
        });
        
        initScanState();
        hasNewIntent = false;
        refreshScanState();
        initAdView();
        if (adView != null) {
            adView.onCreate(savedInstanceState);
        }
    }
    
    /** 刷新扫描状态 */
    public void refreshScanState() {
        // Reloads the show data at most once a day and retries when an earlier load did not show.
        // For example, if the last load time is 30 hours old it exceeds 86,400,000 ms, so the try
        // count is reset to 0 and data is loaded. At 5 hours with nothing shown and 1 recorded try
        // it loads again; at 2 recorded tries it does nothing.
        long lastScanTime = scanConfig.getShowDataTime();
        long now = System.currentTimeMillis();
        int enterTimes = scanConfig.getShowDataTryCount();
        boolean showed = scanConfig.isShowDataShown();
        if ((now - lastScanTime) > (24 * 60 * 60 * 1000)) {
            // 一天刷新一次
            scanConfig.setShowDataTryCount(0);
            IsolationManager.loadShowData();
        } else if (!showed && enterTimes < 2) {
            // 尚未显示成功，重试
            IsolationManager.loadShowData();
        }
    }
    
    /** 恢复状态显示首页 */
    public void updateMainView() {
        // Shows the idle screen after loadScanData posts message 1, so dangerRecords, promoInfo,
        // totalScanned and the account flags are freshly loaded when it runs.
        loadingView.stopRotationAnimation();
        loadingView.setVisibility(View.GONE);
        titleBar.stopAnimation();
        
        String desc = null;
        long current = System.currentTimeMillis();
        long downloadTime = scanConfig.getPromoTime();
        // The promo text is used only while the stored promo time is within validDuration. For
        // example, a promo stored 10 minutes ago with a one-hour validDuration is shown; otherwise
        // the default word is used and both avatar links are disabled.
        if (promoInfo != null && current - downloadTime <= promoInfo.validDuration) {
            desc = promoInfo.text;
            titleBar.layoutAvt(promoInfo.showAvatar);
            if (promoInfo.imageUrl != null && promoInfo.imageUrl.trim().length() > 0) {
                titleBar.setAvtImageClickable(true);
                titleBar.setAvtImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(
                                "com.tencent.server.task.WebViewActivity");
                        intent.putExtra("lxKcgA", promoInfo.imageUrl);
                        getActivity().startActivity(intent);
                    }
                });
            }
            if (promoInfo.wordUrl != null && promoInfo.wordUrl.trim().length() > 0) {
                titleBar.setAvtWordClickable(true);
                titleBar.setAvtWordArrowVisible(true);
                titleBar.setAvtWordClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(
                                "com.tencent.server.task.WebViewActivity");
                        intent.putExtra("lxKcgA", promoInfo.wordUrl);
                        getActivity().startActivity(intent);
                    }
                });
            }
        } else {
            desc = controller.getString(R.string.avt_right_word_default);
            titleBar.setAvtWordArrowVisible(false);
            titleBar.layoutAvt(false);
            titleBar.setAvtWordClickable(false);
            titleBar.setAvtImageClickable(false);
        }
        titleBar.setAvtWordText(desc);
        
        // When the reloaded risk count equals the positive saved count, showInitialState already
        // set the header from that same count. So only the list is shown, and no state code is
        // reported.
        if (dangerRecords.size() == savedDangerCount && savedDangerCount > 0) {
            showRecords(dangerRecords, true);
        } else {
            if (dangerRecords.size() > 0) {
                stateCode = 0;
                // 有风险项
                String title = controller.getString(R.string.state_danger_title);
                desc = String.format(
                        controller.getString(R.string.state_danger_desc),
                        dangerRecords.size());
                titleBar.setStateWithText(3,
                        title, desc);
                showRecords(dangerRecords, true);
            } else {
                showTasks(cloudScan, false, true);
                // 无风险项
                String title = null;
                // lastScanTime -1 means no scan is recorded. At 3 days or more the title shows
                // whole days, so 4.5 days appear as 4; anything newer counts as safe and also
                // builds the home entries.
                long lastScanTime = scanConfig.getLastScanTime();
                long now = System.currentTimeMillis();
                if (lastScanTime == -1) {
                    stateCode = 1;
                    // 先前未更新记录或用户没有执行过扫描
                    title = controller.getString(R.string.state_never_scan_title);
                    desc = controller.getString(R.string.state_never_scan_desc);
                    titleBar.setStateWithText(
                            2, title, desc);
                } else if ((now - lastScanTime) >= (3 * 24 * 60 * 60 * 1000)) {
                    stateCode = 2;
                    long days = (now - lastScanTime) / (24 * 60 * 60 * 1000);
                    title = String.format(
                            controller.getString(R.string.state_not_scan_title),
                            days);
                    desc = controller.getString(R.string.state_not_scan_desc);
                    titleBar.setStateWithText(
                            2, title, desc);
                } else {
                    stateCode = 3;
                    // 显示安全状态
                    title = controller.getString(R.string.state_safe_title);
                    desc = controller.getString(R.string.state_safe_desc);
                    titleBar.setStateWithText(
                            1, title, desc);
                    showSafeHome();
                }
                setActionState(0);
            }
            // stateCode 0 to 3 records which idle branch ran. It is reported here and again when
            // the scan button is pressed in createTemplate.
            ReportHelper.reportEventWithValue(261387,
                    stateCode);
        }
    }
    
    /** 扫描结束后重新加载数据 */
    public void onScanEnded(Message msg) {
        // Runs for end codes 6, 7 and 8. It hides the operation bar and stops the progress timer
        // before the stored results are reloaded.
        titleBar.getOperationBar().setVisibility(View.GONE);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // For a stop or cancel (7 or 8), tasks still at aRp 1 are set to aRp 3 and redrawn, so
        // unfinished tasks do not stay in their running look.
        if (msg.what == 7 || msg.what == 8) {
            int count = taskMap.size();
            List<ScanTaskListView.b> list = new ArrayList<ScanTaskListView.b>(count);
            for (int i = 0; i < count; i++) {
                list.add(taskMap.valueAt(i));
            }
            // 未完成的任务标记为已停止
            for (ScanTaskListView.b task : list) {
                if (task.aRp == 1) {
                    task.aRp = 3;
                    taskListView.updateTask(task);
                }
            }
        }
        // The end code is copied into a final local so the background task can send it on as arg1
        // of message 9.
        final int what = msg.what;
        ((BackgroundWorker) PiVirusKiller.getInstance().kH().gf(4))
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The reload runs under scanEngine.resultLock. It replaces dangerRecords
                        // with the visible stored records, counts all stored results, picks the
                        // first promo and reloads the ad count and account state.
                        synchronized (scanEngine.resultLock) {
                            dangerRecords = VirusScanHelper
                                    .getVisibleRecords(true);
                            List<QScanResultEntity> list = ScanResultStore.getInstance()
                                    .getResults();
                            totalScanned = list.size();
                            List<PromoInfo> proList = PromoStore.getInstance().getPromoList();
                            if (proList != null && proList.size() > 0) {
                                promoInfo = proList.get(0);
                            } else {
                                promoInfo = null;
                            }
                            // dangerCountAtStart is the count before any record is handled; the
                            // all-safe text in handleRecordAction shows it.
                            dangerCountAtStart = dangerRecords.size();
                            queryAdCount();
                            loadAccountState();
                        }
                        // Any pending message 9 is dropped first, so only the result of the latest
                        // scan end gets displayed.
                        mHandler.removeMessages(9);
                        mHandler.obtainMessage(9, what, 0).sendToTarget();
                    }
                }, null);
    }
    
    /** 显示扫描结果 */
    public void updateResult(Message msg) {
        // Draws the post-scan header from msg.arg1, which holds the end code passed on by
        // onScanEnded, or 2 for an init failure. Found risks take priority over the end code, so
        // even a stopped scan shows the danger header when records exist.
        int size = dangerRecords.size();
        titleBar.setScanDoneIconVisible(false);
        titleBar.setScanDoneTextVisible(false);
        System.currentTimeMillis();
        scanConfig.getPromoTime();
        String desc = null;
        if (promoInfo == null) {
            desc = controller.getString(R.string.avt_right_word_default);
            titleBar.setAvtWordArrowVisible(false);
            titleBar.layoutAvt(false);
            titleBar.setAvtWordClickable(false);
            titleBar.setAvtImageClickable(false);
        } else {
            desc = promoInfo.text;
            titleBar.layoutAvt(promoInfo.showAvatar);
            if (promoInfo.imageUrl != null && promoInfo.imageUrl.trim().length() > 0) {
                titleBar.setAvtImageClickable(true);
                titleBar.setAvtImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(
                                "com.tencent.server.task.WebViewActivity");
                        intent.putExtra("lxKcgA", promoInfo.imageUrl);
                        getActivity().startActivity(intent);
                    }
                });
            }
            if (promoInfo.wordUrl != null && promoInfo.wordUrl.trim().length() > 0) {
                titleBar.setAvtWordClickable(true);
                titleBar.setAvtWordArrowVisible(true);
                titleBar.setAvtWordClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(
                                "com.tencent.server.task.WebViewActivity");
                        intent.putExtra("lxKcgA", promoInfo.wordUrl);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }
        titleBar.setAvtWordText(desc);
        
        // With risks present, the loading spinner runs until showRecords has built the list.
        // showRecords is passed false, so it leaves the operation bar hidden.
        if (size > 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startRotationAnimation();
            String title = controller.getString(R.string.state_danger_title);
            desc = String.format(
                    controller.getString(R.string.state_danger_desc),
                    dangerRecords.size());
            titleBar.setStateWithText(3, title, desc);
            showRecords(dangerRecords, false);
            titleBar.getOperationBar().setVisibility(View.GONE);
        } else if (msg.arg1 == 2) {
            // Init failure: from API 23 on, the text differs and the button becomes the return
            // action (state 4), which finishes the activity; older versions offer a restart.
            String title = controller.getString(R.string.state_scan_init_fail_title);
            if (Build.VERSION.SDK_INT >= 23) {
                desc = controller.getString(R.string.state_scan_init_fail_desc_6);
                setActionState(4);
            } else {
                desc = controller.getString(R.string.state_scan_init_fail_desc);
                setActionState(3);
            }
            titleBar.setStateWithText(1, title, desc);
        } else if (msg.arg1 == 7) {
            String title = controller.getString(R.string.state_scan_cancel_title);
            desc = controller.getString(R.string.state_scan_cancel_desc);
            titleBar.setStateWithText(1, title, desc);
            setActionState(3);
        } else if (msg.arg1 == 8) {
            String title = controller.getString(R.string.state_scan_exception_title);
            desc = controller.getString(R.string.state_scan_exception_desc);
            titleBar.setStateWithText(1, title, desc);
            setActionState(3);
        } else if (msg.arg1 == 6) {
            if (!cloudOk) {
                String title = controller.getString(R.string.state_scan_cloud_fail_title);
                desc = controller.getString(R.string.state_scan_cloud_fail_desc);
                titleBar.setStateWithText(4, title, desc);
                setActionState(3);
            } else {
                String title = controller.getString(R.string.state_scan_safe_title);
                desc = controller.getString(R.string.state_scan_safe_desc);
                titleBar.setStateWithText(1, title, desc);
                setActionState(1);
                titleBar.setScanDoneIconVisible(true);
                titleBar.setScanDoneTextVisible(true);
                showSafeHome();
            }
        }
        titleBar.setDescInfoClickable(true);
    }
    
    /** 没有风险时显示首页内容 */
    public void showSafeHome() {
        // Rebuilds the home entries in order: the pay entry or the account entry, then the ad
        // entry, then the account entry as a fallback, and the report entry last. accountItem is
        // always rebuilt so that homeItemListener and refreshOnResume can compare against it, even
        // when it is not listed.
        riskListView.setVisibility(View.GONE);
        taskListView.setVisibility(View.GONE);
        safeListView.setVisibility(View.VISIBLE);
        
        homeItems.clear();
        Drawable icon;
        String title;
        String desc;
        icon = controller.getDrawable(R.drawable.common_safe_list_icon_qq);
        title = controller.getString(R.string.account_entrance_title);
        desc = controller.getString(R.string.account_entrance_desc);
        accountItem = new SummaryItem(icon, title, desc, null);
        accountItem.setClickListener(homeItemListener);
        // The pay entry appears while eo(181) is false. Otherwise the account entry takes that
        // first slot when the account is not logged in, the app check succeeded and m.acF() is
        // false.
        if (!PiVirusKiller.getInstance().eo(181)) {
            icon = controller.getDrawable(R.drawable.common_safe_list_icon_pay);
            title = controller.getString(R.string.pay_entrance_title);
            desc = controller.getString(R.string.pay_entrance_desc);
            payItem = new SummaryItem(icon, title, desc, null);
            payItem.setClickListener(homeItemListener);
            homeItems.add(payItem);
        } else if (!accountLoggedIn && accountInstalled && !m.acF()) {
            homeItems.add(accountItem);
        }
        
        if(!m.acF()){
            PiVirusKiller.getInstance().eo(227);
            // The ad entry shows results minus adCount. For example, 120 stored results and
            // adCount 20 give a title with 100, and a difference of 0 or less leaves the entry
            // out.
            int count = totalScanned - adCount;
            if (count > 0) {
                icon = controller.getDrawable(R.drawable.common_safe_list_icon_ad);
                title = String.format(
                        controller.getString(R.string.ad_entrance_title),
                        count);
                desc = controller.getString(R.string.ad_entrance_desc);
                adItem = new SummaryItem(icon, title, desc, null);
                adItem.setClickListener(homeItemListener);
                homeItems.add(adItem);
            }else{
                if(homeItems.contains(adItem)){
                    homeItems.remove(adItem);
                }
            }
        }
        
        // The fallback adds the account entry after the pay entry when neither the ad entry nor
        // the account entry got in above. The account conditions are the same as before.
        if (!homeItems.contains(adItem) && !homeItems.contains(accountItem)) {
            if (!accountLoggedIn && accountInstalled && !m.acF()) {
                homeItems.add(accountItem);
            }
        }
        
        icon = controller.getDrawable(R.drawable.common_safe_list_icon_report);
        title = controller.getString(R.string.virus_report_title);
        desc = controller.getString(R.string.virus_report_desc);
        reportItem = new SummaryItem(icon, title, desc, null);
        reportItem.setClickListener(homeItemListener);
        homeItems.add(reportItem);
        
        safeAdapter.notifyDataSetChanged();
    }
    
    /** 查询已屏蔽广告数量 */
    public int queryAdCount() {
        // Asks service 227 for a count and updates adCount only when the call returns 0, so a
        // failed query keeps the previous value. It is called from background tasks.
        Bundle in = new Bundle();
        Bundle out = new Bundle();
        in.putInt("todo", 14876677);
        int i = PiVirusKiller.getInstance().d(227, in, out);
        if (i == 0) {
            adCount = out.getInt("ATyB", 0);
        }
        return adCount;
    }
    
    /** 初始化广告组件 */
    public void initAdView() {
        // Builds the advertise view through ForePiManager with two int settings. The result can be
        // null, which the lifecycle methods check.
        com.tencent.server.fore.ForePiManager aScanner = (com.tencent.server.fore.ForePiManager) com.tencent.server.fore.ForePiManager.getInstance();
        Bundle in = new Bundle();
        in.putInt("OREKmA", 4000);
        in.putInt("NJdLQQ", 3);
        adView = (AbsAdvertiseView) aScanner.createPluginView(
                10551296, mContext, in,
                null);
    }
    
    /**
     * Called on background tasks. accountLoggedIn is true only when the returned info, its
     * mainAccount and a status of 0 are all present. accountInstalled is true when the process
     * handler returns app info for a fixed package name.
     */
    public void loadAccountState() {
        Bundle in = new Bundle();
        Bundle out = new Bundle();
        in.putInt("todo", 17498418);
        PiVirusKiller.getInstance().c(267, in, out);
        MainAccountInfo info = null;
        info = (MainAccountInfo) out.getParcelable("main_account_info");
        if (info != null && info.mainAccount != null && info.mainAccount.status == 0) {
            accountLoggedIn = true;
        } else {
            accountLoggedIn = false;
        }

        ProcessEventHandler handler = (ProcessEventHandler) PiVirusKiller.getInstance()
                .kH().gf(12);
        accountInstalled = handler.getAppInfo("com.tencent.mobileqq", 2) != null;
    }
    
    /**
     * Storing the intent on the activity lets refreshOnResume read it through
     * getActivity().getIntent(); hasNewIntent tells the next refreshOnResume to parse it again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getActivity().setIntent(intent);
        hasNewIntent = true;
    }
    
    /**
     * refreshOnResume is skipped here until firstResume has been cleared, which the first
     * refreshOnResume call from onPageStart does.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!firstResume) {
            refreshOnResume();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // setReverseRunning(true) here is undone by setReverseRunning(false) in onPause, so it is
        // on only while the page is resumed.
        IsolationManager.setReverseRunning(true);
        if (adView != null) {
            adView.onResume();
        }
    }
    
    @Override
    public void onPageStart() {
        super.onPageStart();
        long duration = System.currentTimeMillis() - startTime;
        // service 6 is the error counter; the page-open time goes to the host stat counter
        StatReporter.reportValue(10, (int) duration);
        // setupWindow parses the launch intent and may start a scan, so it runs before
        // refreshOnResume, which on its first call only clears firstResume.
        setupWindow();
        refreshOnResume();
        registerUrlBlocking();
    }
    
    /** 注册网页拦截 */
    private void registerUrlBlocking() {
        // Runs at minimum priority on the background worker. When eo(225) is true, the stored flag
        // is set. When the flag is already set, nothing happens. Otherwise requestCheck(225) runs,
        // and the flag is stored only on a true result, so a false result leads to another check
        // on the next page start.
        BackgroundWorker worker = (BackgroundWorker) PiVirusKiller.getInstance()
                .kH().gf(4);
        worker.addTask(Thread.MIN_PRIORITY, new Runnable() {
            public void run() {
                boolean installed = scanConfig.isUrlBlockingInstalled();
                if(PiVirusKiller.getInstance().eo(225)){
                    scanConfig.setUrlBlockingInstalled(true);
                }else if(installed){
                    // 已经安装过，不再安装
                }else{
                    IsolationManager.requestCheck(225, new ValueConsumer(){

                        @Override
                        public void accept(Object value) {
                            handleResult((Boolean)value);
                        }
                        
                        public void handleResult(Boolean result){
                            if(result){
                                scanConfig.setUrlBlockingInstalled(true);
                            }
                        }
                        
                    });
                }
            }
        }, "install_urlblocking_from_mainpage");
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Pairs with onResume by turning reverse running off and pausing the advertise view.
     */
    @Override
    public void onPause() {
        super.onPause();
        IsolationManager.setReverseRunning(false);
        if (adView != null) {
            adView.onPause();
        }
    }
    
    /**
     * A scan still running is stopped before the page goes away, so the engine and callbacks stop
     * acting on this page; isolatedCount and the spinner are reset too.
     */
    @Override
    public void onDestroy() {
        isolatedCount = 0;
        loadingView.stopRotationAnimation();
        loadingView.setVisibility(View.GONE);
        if (isScanning()) {
            stopScan();
        }
        if (adView != null) {
            adView.onDestroy();
        }
        super.onDestroy();
    }
    
    /**
     * Back during a scan stops the scan and consumes the key instead of leaving the page;
     * otherwise the base class decides.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 扫描过程当中，Back键取消扫描
        if (keyCode == KeyEvent.KEYCODE_BACK && isScanning()) {
            handled = true;
            stopScan();
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
    
    /**
     * Request code 2 comes from the settings button and reloads the visible records. Any other
     * code is treated as a return from a record detail opened through clickedItem.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            refreshHandledRecords();
        } else {
            if (clickedItem != null) {
                VirusItem2 vItem = (VirusItem2) clickedItem.getTag();
                if (vItem != null) {
                    int action = -1;
                    boolean handled = false;
                    // Request code 0 counts as not handled and leaves action at -1. The resulting
                    // message 4 is then ignored by handleRecordAction.
                    if(requestCode == 0){
                        handled = false;
                    }else if (((PreferenceItem) clickedItem).isChecked()) {
                        // 项目已经被隔离，则已处理
                        handled = true;
                        // A checked item is an isolated record, so coming back counts as handled
                        // and lowers isolatedCount by one before handleRecordAction compares it
                        // with the remaining records.
                        isolatedCount--;// 减少隔离计数
                        action = data != null ? data.getIntExtra("handle_action", -1) : -1;
                    } else {
                        // With a result and data, handle_result decides. A false result still
                        // counts as handled once VirusScanHelper reports the record as no longer
                        // valid, for example after an uninstall.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            handled = data.getBooleanExtra("handle_result", false);
                            if(!handled){
                                if (!VirusScanHelper.isRecordValid(vItem.record, true)) {
                                    handled = true;
                                }
                            }
                            action = data.getIntExtra("handle_action", -1);
                        }else {
                            // Without a usable result, only record validity decides, and the
                            // item's own actionState becomes the action.
                            if (!VirusScanHelper.isRecordValid(vItem.record, true)) {
                                handled = true;
                            }
                            action = vItem.actionState;
                        }
                    }
                    // The result goes through message 4 so that list and header changes run in
                    // handleMessage.
                    mHandler.obtainMessage(4, action,
                            handled ? 1 : 0, vItem)
                            .sendToTarget();
                }
            }
        }
    }
    
    /** 重新刷新处理结果界面刷新后的数据 */
    public void refreshHandledRecords() {
        // Adds visible stored records that the risk list lacks, for example records restored in
        // the settings screen. The scan and the list changes run on a VirusScanHelper task; only
        // the header and adapter work is posted to mHandler.
        VirusScanHelper.postTask(new Runnable() {
            @Override
            public void run() {
                boolean needUpdate = false;
                List<VirusRecord> records = VirusScanHelper
                        .getVisibleRecords(true);
                VirusRecord current = null;
                for (VirusRecord record : records) {
                    boolean found = false;
                    for (ListItem item : riskItems) {
                        VirusItem2 vIt = (VirusItem2) item.getTag();
                        current = vIt.record;
                        // Records are matched by unique key, so a record already in riskItems is
                        // never added twice. The search compares every record with every item, so
                        // the work grows with both counts.
                        if (record.uniqueKey.equals(current.getUniqueKey())) {
                            found = true;
                            break;
                        }
                    }
                    // A missing record is added to dangerRecords and gets a new item appended at
                    // the end, after isolated items and sorted records.
                    if (!found) {
                        dangerRecords.add(record);
                        riskItems.add(createRecordItem(record));
                        needUpdate = true;
                    }
                }
                if (needUpdate) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Header after new records: states 3, 5 and 1 all switch to state 3
                            // with the handled-danger text and the new total. States 4, 2 and 0
                            // keep their title. State 1 also hides the task and home lists, since
                            // the risk list must now be visible.
                            if (titleBar.getState() == 3) {
                                String title = controller
                                        .getString(R.string.state_danger_title);
                                String desc = String.format(
                                        controller.getString(
                                                R.string.state_handled_danger_desc),
                                        dangerRecords.size());
                                titleBar.setStateWithText(
                                        3,
                                        title, desc);
                            } else if (titleBar.getState() == 4
                                    || titleBar.getState() == 2
                                    || titleBar.getState() == 0) {
                                // 保持当前标题
                            } else if (titleBar.getState() == 5) {
                                String title = controller
                                        .getString(R.string.state_danger_title);
                                String desc = String.format(
                                        controller.getString(
                                                R.string.state_handled_danger_desc),
                                        dangerRecords.size());
                                titleBar.setStateWithText(
                                        3,
                                        title, desc);
                            } else if (titleBar.getState() == 1) {
                                String title = controller
                                        .getString(R.string.state_danger_title);
                                String desc = String.format(
                                        controller.getString(
                                                R.string.state_handled_danger_desc),
                                        dangerRecords.size());
                                titleBar.setStateWithText(
                                        3,
                                        title, desc);
                                // 没有任务显示
                                taskListView.setVisibility(View.GONE);
                                safeListView.setVisibility(View.GONE);
                                riskListView.setVisibility(View.VISIBLE);
                            }
                            // The adapter is created here only if showRecords never ran, using the
                            // same item view as showRecords.
                            if (riskAdapter != null) {
                                riskAdapter.notifyDataSetChanged();
                            } else {
                                riskAdapter = new uilib.components.list.c(
                                        mContext,
                                        riskItems,
                                        new uilib.components.list.a() {
                                            @Override
                                            public int WR() {
                                                return 1;
                                            }
                                            @Override
                                            public View d(
                                                    ListItem item) {
                                                View view = null;
                                                if (item instanceof PreferenceItem) {
                                                    view = new VResultItemView(
                                                            mContext,
                                                            (PreferenceItem) item);
                                                }
                                                return view;
                                            }
                                        });
                                riskListView.setAdapter(riskAdapter);
                                riskListView.setSelectionAfterHeaderView();
                            }
                        }
                    });
                }
            }
        }, "refreshAfterSettingView");
    }
    
    /**
     * 处理记录信息， 并更新相应的UI界面
     * 
     * @param item
     *            要处理的记录项目
     * @param operType
     *            处理的动作
     * @param isHandled
     *            该记录是否已处理
     */
    private void handleRecordAction(VirusItem2 item, int operType,
            boolean isHandled) {
        // Nothing changes unless the record counts as handled. Then the record leaves
        // dangerRecords and the header is recomputed from what remains.
        if (isHandled) {
            item.actionState = operType;
            // 从风险数据列表中删除该对象
            dangerRecords.remove(item.record);
            int listSize = dangerRecords.size();
            // count is the number of remaining records that are not isolated. For example, 6
            // records with one handled leave 5; with isolatedCount 2 that gives 3, so state 3
            // shows 5. With 2 left and both isolated, state 5 shows 2; with none left and none
            // isolated, the safe text and the finish button appear.
            int count = listSize - isolatedCount;
            if (count == 0 && isolatedCount > 0) {
                // 剩余的均为已隔离项目
                String title = controller
                        .getString(R.string.state_scan_all_isolate_title);
                String desc = String.format(
                        controller.getString(
                                R.string.state_scan_all_isolate_desc),
                        isolatedCount);
                titleBar.setStateWithText(
                        5,
                        title, desc);
            } else if (count > 0) {
                String title = controller
                        .getString(R.string.state_handled_danger_title);
                String desc = String.format(
                        controller.getString(
                                R.string.state_handled_danger_desc),
                        listSize);
                titleBar.setStateWithText(
                        3,
                        title, desc);
            } else {
                String title = controller
                        .getString(R.string.state_handling_safe_title);
                String desc = String
                        .format(controller
                                .getString(R.string.state_handling_safe_desc),
                                dangerCountAtStart);
                titleBar.setStateWithText(1,
                        title, desc);
                // 更新为完成按钮
                setActionState(1);
            }
            
            // The list entry replaced is clickedItem, not the item argument, so the item opened
            // last is the one marked.
            markItemHandled(clickedItem);
        }
    }
    
    /**
     * 将危险项目标记为成功处理的项目
     * 
     * @param oldItem
     *            要标记的项目
     */
    private void markItemHandled(ListItem oldItem) {
        // Returns quietly when there is no item or it is no longer in riskItems, for example after
        // a rebuild by showRecords.
        if (oldItem == null) {
            return;
        }
        int oldIndex = riskItems.indexOf(oldItem);
        if (oldIndex == -1) {
            return;
        }
        VirusItem2 oldvItem = ((VirusItem2) oldItem.getTag());
        // typeText is recolored grey in place. The new SummaryItem reuses that same text, so it
        // shows grey too.
        ColorSpanHelper.colorizeInPlace(oldvItem.typeText, VirusKillerController
                .getInstance().getColor(
                        R.color.grey), 0, oldvItem.typeText.length());
        
        CharSequence title = null;
        Drawable icon = null;
        if (oldItem instanceof PreferenceItem) {
            title = ((PreferenceItem) oldItem).getTitle();
            icon = ((PreferenceItem) oldItem).getGroup().getDrawable();
        }
        if (icon == null) {
            icon = defaultIcon;
        }
        if (title == null) {
            title = "";
        }
        
        // The replacement keeps the title and group icon, falling back to defaultIcon and an empty
        // title. It shows the action-done text and keeps the VirusItem2 tag.
        final ListItem newItem = new SummaryItem(icon, title, oldvItem.typeText,
                oldvItem.getActionDoneText());
        newItem.setTag(oldvItem);
        newItem.setPosition(uilib.components.item.a.Wv().WH());
        riskItems.set(oldIndex, newItem);
        // 刷新列表数据
        riskAdapter.notifyDataSetChanged();
        // 延迟移除该项
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second after the swap the entry is removed. When the list then becomes empty,
                // the home entries replace it.
                riskItems.remove(newItem);
                riskAdapter.notifyDataSetChanged();
                if (riskItems.size() <= 0) {
                    showSafeHome();
                }
            }
        }, 1000);
    }
    
    /**
     * Finishes the host activity; message 3 and the back button reach here when no scan runs.
     */
    private void goBack() {
        getActivity().finish();
    }
    
    /**
     * Builds the header with one action button, a settings button and a back handler, and stores
     * it in titleBar. onCreate uses titleBar, so this must have run first.
     */
    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        ArrayList<ButtonItem> menus = new ArrayList<ButtonItem>();
        viewState = 0;
        actionButton = new ButtonItem(controller.getString(R.string.virus_scan),
                17, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Presses less than 500 ms after the last accepted one are dropped. For
                        // example, a second tap 300 ms later does nothing, so one double tap
                        // cannot start and stop a scan.
                        if (System.currentTimeMillis() - lastActionTime < 500) {
                            return;
                        }
                        lastActionTime = System.currentTimeMillis();
                        switch (viewState) {
                            case 0:
                            case 3: {
                                // States 0 and 3 start a scan: type 10 in cloud mode and 4
                                // otherwise. The type is passed to scanEngine.startScan unchanged,
                                // and the press is reported with the current stateCode.
                                int type = cloudScan ? 10 : 4;
                                startScan(type);
                                ReportHelper.reportEventWithValue(
                                        261592, stateCode);
                                break;
                            }
                            case 1: {
                                getActivity().finish();
                                break;
                            }
                            case 2: {
                                stopScan();
                                ReportHelper.reportEvent(26497);
                                break;
                            }
                            // State 4 is set after an init failure on API 23 and later, where the
                            // button finishes the page instead of rescanning.
                            case 4:
                            {
                                // 返回退出
                                getActivity().finish();
                                break;
                            }
                        }
                    }
                });
        menus.add(actionButton);
        VirusScanHeaderView titleBarView = new VirusScanHeaderView(mContext,
                controller.getString(R.string.virus_killer), menus);
        titleBarView.setRightButtonIcon(
                controller.getDrawable(R.drawable.common_saft_icon_setting_normal));
        // Settings opens with request code 2, which onActivityResult answers with
        // refreshHandledRecords.
        titleBarView.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginIntent tent = new PluginIntent(8781823);
                tent.putExtra("from", 8716289);
                PiVirusKiller.getInstance().a(tent, 2, false);
                ReportHelper.reportEvent(26498);
            }
        });
        // Back while scanning asks for confirmation first; otherwise the page closes directly.
        titleBarView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScanning()) {
                    showExitDialog();
                } else {
                    goBack();
                }
            }
        });
        titleBar = titleBarView;
        return titleBarView;
    }
    
    /**
     * Continue only closes the dialog. Exit stops the scan and sends message 3 after 200 ms, so
     * the message 7 that stopScan queues is handled before the page finishes.
     */
    private void showExitDialog() {
        final uilib.components.c dialog = new uilib.components.c(getActivity());
        dialog.setTitle(controller.getString(R.string.exit_virus_scan));
        dialog.setMessage(controller.getString(R.string.exit_remind));
        dialog.a(controller.getString(R.string.vk_continue_scan),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        
        dialog.b(controller.getString(R.string.vk_exit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        stopScan();
                        mHandler.sendEmptyMessageDelayed(
                                3, 200);
                    }
                });
        dialog.show();
    }
    
    /**
     * Draws the first header before the intent is fully parsed. It builds the task list for the
     * stored mode and then hides it. The launch extras decide between a scanning header, which
     * parseEntryIntent follows by starting the scan, and the idle state.
     */
    private void initScanState() {
        isolatedCount = 0;
        cloudScan = VirusScanHelper.isCloudMode(scanMode);
        showTasks(cloudScan, false, true);
        taskListView.setVisibility(View.GONE);
        Intent intent = getActivity().getIntent();
        // The local entryType hides the field of the same name, so this choice does not set the
        // field; parseEntryIntent sets it later.
        int entryid = intent.getIntExtra("c3gkGQ", -1);
        int entryType;
        if (entryid == 8716289) {
            entryType = 1;
        } else if (intent.getBooleanExtra("key_from_virus_nt", false)) {
            entryType = 4;
        } else {
            entryType = 0;
        }
        if (entryType == 1 || entryType == 4) {
            titleBar.setState(2);
            titleBar.prepareScanState();
        } else {
            showInitialState();
        }
        titleBar.getOperationBar().setVisibility(View.GONE);
    }
    
    /**
     * Rebuilds taskMap through buildTasks and gives the view its tasks in ascending key order,
     * which is how SparseArray keeps its keys.
     */
    private void showTasks(boolean cloudScan, boolean scanLog,
            boolean showDesc) {
        buildTasks(cloudScan, scanLog, showDesc);
        taskListView.setVisibility(View.VISIBLE);
        int count = taskMap.size();
        List<ScanTaskListView.b> list = new ArrayList<ScanTaskListView.b>(count);
        for (int i = 0; i < count; i++) {
            list.add(taskMap.valueAt(i));
        }
        taskListView.setTaskList(list);
    }
    
    /**
     * Builds riskItems on the background worker. Where possible it first isolates records, then
     * shows the risk list on the UI thread. The scanning argument only decides whether the
     * operation bar is shown.
     */
    private void showRecords(final List<VirusRecord> records,
            final boolean scanning) {
        // 查询隔离数据，并更新数据到riskitems列表
        ((BackgroundWorker) PiVirusKiller.getInstance().kH().gf(4))
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        SharkServiceBase sharkService = (SharkServiceBase) PiVirusKiller.getInstance()
                                .kH().gf(11);
                        List<VirusRecord> isolatedRecords = new ArrayList<VirusRecord>();
                        List<VirusRecord> otherRecords = new ArrayList<VirusRecord>();
                        int sc = 0;
                        // Auto isolation runs only when the setting is on and service 11 reports
                        // ready; otherwise every record goes to the plain list.
                        boolean enable = scanConfig.isAutoIsolateEnabled();
                        // 当且仅当服务可用，执行自动隔离时计算隔离项目
                        if (sharkService.isReady() && enable) {
                            // Records that VirusRiskClassifier marks as safe to isolate are
                            // isolated in one batch. Afterwards only those with operType 7 count
                            // as isolated; the rest join the plain list.
                            List<VirusRecord> needIsolateRecords = new ArrayList<VirusRecord>();
                            for (VirusRecord record : records) {
                                if (VirusRiskClassifier.isIsolationSafe(record)) {
                                    needIsolateRecords.add(record);
                                } else {
                                    otherRecords.add(record);
                                }
                            }
                            isolator.isolate(needIsolateRecords);
                            for (VirusRecord record : needIsolateRecords) {
                                if (record.operType == 7) {
                                    isolatedRecords.add(record);
                                    sc++;
                                } else {
                                    otherRecords.add(record);
                                }
                            }
                            // 添加传入的隔离记录
                            if (allIsolateRecords != null) {
                                // Records passed in by intent for entryType 8 are added when not
                                // already present, and also raise the isolated count. startScan
                                // clears them.
                                for (VirusRecord rd : allIsolateRecords) {
                                    if (!isolatedRecords.contains(rd)) {
                                        isolatedRecords.add(rd);
                                        sc++;
                                    }
                                }
                            }
                        } else {
                            // In this branch otherRecords is the caller's list itself, so the sort
                            // below reorders that list in place, which is dangerRecords for both
                            // callers.
                            otherRecords = records;
                        }
                        
                        // Sorts by entity.aD in ascending order; an exception from sorting is
                        // ignored and the list is used as it stands.
                        try {
                            Collections.sort(otherRecords,
                                    new RecordComparator());
                        } catch (Exception ex) {
                        }
                        // Isolated records come first, followed by the sorted others.
                        isolatedRecords.addAll(otherRecords);
                        riskItems.clear();
                        for (VirusRecord m : isolatedRecords) {
                            ListItem item = createRecordItem(m);
                            // contains uses ListItem's equals, so only an item equal to an earlier
                            // one is skipped.
                            if (!riskItems.contains(item)) {
                                riskItems.add(item);
                            }
                        }
                        
                        // listSize counts the records passed in, while isolatedCount can also
                        // include the intent-supplied records added above.
                        final int listSize = records.size();
                        isolatedCount = sc;
                        
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.stopRotationAnimation();
                                loadingView.setVisibility(View.GONE);
                                titleBar.stopAnimation();
                                titleBar.getOperationBar().setVisibility(View.GONE);
                                taskListView.setVisibility(View.GONE);
                                safeListView.setVisibility(View.GONE);
                                riskListView.setVisibility(View.VISIBLE);
                                // A new adapter is built on each call, so the list always shows
                                // the freshly built riskItems.
                                riskAdapter = new uilib.components.list.c(
                                        mContext,
                                        riskItems,
                                        new uilib.components.list.a() {
                                            @Override
                                            public int WR() {
                                                return 1;
                                            }
                                            @Override
                                            public View d(
                                                    ListItem item) {
                                                View view = null;
                                                if (item instanceof PreferenceItem) {
                                                    view = new VResultItemView(
                                                            mContext,
                                                            (PreferenceItem) item);
                                                }
                                                return view;
                                            }
                                        });
                                riskListView.setAdapter(riskAdapter);
                                riskListView.setSelectionAfterHeaderView();
                                // updateMainView passes true, so the bar appears with the idle
                                // header; updateResult passes false and leaves it hidden.
                                if (scanning) {
                                    titleBar.getOperationBar().setVisibility(View.VISIBLE);
                                }
                                // The header is set only when something is isolated. For example,
                                // 4 records all isolated give state 5 with 4, and 6 records with 2
                                // isolated give state 3 with 6. With nothing isolated, the
                                // caller's header stays.
                                if (isolatedCount > 0) {
                                    if (listSize - isolatedCount == 0) {
                                        // 显示已隔离完毕
                                        String title = controller
                                                .getString(R.string.state_scan_all_isolate_title);
                                        String desc = String
                                                .format(controller
                                                        .getString(R.string.state_scan_all_isolate_desc),
                                                        isolatedCount);
                                        titleBar.setStateWithText(
                                                5,
                                                title, desc);
                                    } else {
                                        String title = controller
                                                .getString(R.string.state_danger_title);
                                        String desc = String.format(
                                                controller.getString(R.string.state_danger_desc),
                                                listSize);
                                        titleBar.setStateWithText(
                                                3,
                                                title, desc);
                                    }
                                }
                            }
                        });
                    }
                }, null);
    }
    
    /**
     * Builds a preference item for one record. The icon is chosen as follows: an apk file with a
     * Wm path gets an "apk_icon:" URI, an installed app gets an "app_icon:" URI from its package
     * name, a system risk gets a drawable chosen by getVirusIcon, and everything else keeps
     * defaultIcon.
     */
    public ListItem createRecordItem(VirusRecord r) {
        VirusItem2 virusItem = new VirusItem2(r, true, false);
        Drawable icon = defaultIcon;
        IconModel model = new IconModel(icon, null);
        String desc = virusItem.mName != null ? virusItem.mName : "";
        if (r.isApkFile()) {
            if (r.entity.Wm != null) {
                model.setIconUri(Uri.parse("apk_icon:"
                        + r.entity.Wm));
            }
        } else if (r.isInstalledApp()) {
            // 已安装应用图标
            model.setIconUri(Uri.parse("app_icon:"
                    + r.entity.packageName));
        } else if (r.isSystemRisk()) {
            int iconId = getVirusIcon(r.entity.cbh);
            Drawable d = VirusKillerController.getInstance().getDrawable(iconId);
            if (d != null) {
                model.setIconDrawable(d);
            }
        }
        
        String action = null;
        boolean isolated = false;
        // operType 7 marks an isolated record. It is shown checked with the go-to-isolation
        // button, which is how onActivityResult later tells isolated items apart.
        if (r.operType == 7) {
            isolated = true;
            action = controller
                    .getString(R.string.virus_goto_isolation);
        } else {
            isolated = false;
            action = controller
                    .getString(R.string.virus_handle);
        }
        ButtonItem buttonItem = new ButtonItem(action,
                3);
        ListItem listItem = new PreferenceItem(model, desc, virusItem.typeText,
                isolated, buttonItem);
        listItem.setClickListener(riskItemListener);
        listItem.setTag(virusItem);
        listItem.setPosition(uilib.components.item.a.Wv().WH());
        return listItem;
    }
    
    /**
     * Returns the Android default icon for any code other than the four listed.
     */
    public static int getVirusIcon(int virusType) {
        int result = R.drawable.virus_icon_android_80;
        switch (virusType) {
            // 短信安全
            case 120001: {
                result = R.drawable.virus_icon_message_80;
                break;
            }
            // 清理垃圾
            case 120002: {
                result = R.drawable.virus_icon_clean_80;
                break;
            }
            // 四代防护
            case 120004: {
                result = R.drawable.virus_icon_remote_s4_80;
                break;
            }
            // 帐号安全
            case 120006: {
                result = R.drawable.virus_icon_account_80;
                break;
            }
        }
        return result;
    }
    
    /**
     * Fills taskMap with one task per scan item type: three types always, plus two more in cloud
     * mode. Entries are keyed by each type's scanType, and the task labels come from the cloudScan
     * field.
     */
    private void buildTasks(boolean cloud, boolean scanLog, boolean showScanned) {
        List<ScanItemType> types = new ArrayList<ScanItemType>();
        types.add(new ScanItemType(0));
        types.add(new ScanItemType(1));
        types.add(new ScanItemType(2));
        if (cloud) {
            types.add(new ScanItemType(3));
            types.add(new ScanItemType(5));
        }
        // taskMap is cleared first, so tasks from the previous scan or mode never remain.
        taskMap.clear();
        ScanTaskListView.b task = null;
        ScanItemType type = null;
        for (int i = 0, c = types.size(); i < c; i++) {
            type = types.get(i);
            // scanLog selects state 7 for new tasks and otherwise state 0. With showScanned, tasks
            // in state 0 also get the not-scanned wording.
            if (scanLog) {
                task = ScanTaskListView.createTask(
                        7,
                        type.getLabel(cloudScan), null, "");
            } else {
                task = ScanTaskListView.createTask(
                        0,
                        type.getLabel(cloudScan), null, "");
                if (showScanned) {
                    task.dGr = controller.getString(R.string.not_scan_wording);
                }
            }
            // Only the task whose type has scanType 2 gets dGv set.
            if (type.scanType == 2) {
                task.dGv = true;
            }
            task.lP = type;
            taskMap.append(type.scanType, task);
        }
    }
    
    /**
     * Maps scan phases to progress ranges. The local scan uses keys 0 to 2 and the cloud scan keys
     * 0 to 5, and calcProgress looks them up by phase. Keys 3 and 4 exist only in cloud mode, so
     * calcProgress leaves progress unchanged for a phase that needs them during a local scan.
     */
    private void initStrategies() {
        strategies.clear();
        strategies.put(0, new ScanRange(
                0, 10));
        if (!cloudScan) {
            strategies.put(1, new ScanRange(
                    11, 90));
            strategies.put(2, new ScanRange(91,
                    100, 0.5f, 98));
        } else {
            strategies.put(1, new ScanRange(
                    11, 50));
            strategies.put(2, new ScanRange(51, 60, 1.0f,
                    49));
            strategies.put(3, new ScanRange(61,
                    80, 1.0f));
            strategies.put(4, new ScanRange(81,
                    90, 1.0f));
            strategies.put(5, new ScanRange(91,
                    100, 2.0f, 99));
        }
    }
    
    /**
     * Turns a phase-local percentage into overall progress. The progress parameter hides the
     * field, so this.progress is the value shown now. Phase 0 uses key 1, phase 1 uses key 3 (or
     * key 4 once key 3's end is reached), phase 2 uses key 2 or key 5 depending on the engine's
     * scan type, and phase 3 uses key 0.
     */
    private int calcProgress(int type, int progress) {
        ScanRange range = null;
        switch (type) {
            case 0: {
                range = strategies.get(1);
                break;
            }
            case 1: {
                range = strategies
                        .get(3);
                // The second half of phase 1 is switched to key 4 once the overall progress has
                // passed key 3's rangeEnd.
                if (range != null
                        && this.progress >= range.rangeEnd) {
                    range = strategies.get(4);
                }
                break;
            }
            case 2: {
                if (scanEngine.getScanType() == 0) {
                    range = strategies
                            .get(2);
                } else {
                    range = strategies.get(5);
                }
                break;
            }
            case 3: {
                range = strategies.get(0);
                break;
            }
        }
        // Without a range, the shown progress is returned unchanged, for example in phase 1 of a
        // local scan.
        if (range == null) {
            return this.progress;
        }
        int result = this.progress;
        // A phase start lifts the overall progress to rangeStart at least. Phases 1 and 2 also
        // restart the creep timer, so progress keeps moving during their slow reports.
        if (progress == 0) {
            if (result < range.rangeStart) {
                result = range.rangeStart;
            }
            // 启动进度计时器
            if (type == 2 || type == 1) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = startProgressTimer(range);
            }
        } else if (progress == 100) {
            result = range.rangeEnd;
        } else if (progress > 0 && progress < 100) {
            // A middle report adds progress times step when the overall value is still below
            // rangeStart. Otherwise it is set to rangeStart plus progress times step. For example,
            // with rangeStart 11 and step 0.8, a report of 50 gives 11 + 40 = 51.
            if (result < range.rangeStart) {
                result += progress * range.step;
            } else {
                result = (int) ((range.rangeStart + progress * range.step));
            }
        }
        // The result is clamped to rangeEnd and then to 100, so a phase cannot move past its
        // range, and a report of 100 jumps straight to rangeEnd.
        if (result > range.rangeEnd) {
            result = range.rangeEnd;
        }
        if (result > 100) {
            result = 100;
        }
        
        return result;
    }
    
    /**
     * The task runs on the Timer's own thread every weight × 1000 ms; for example, a weight of 0.5
     * gives a tick every 500 ms. It raises progress by one each tick and posts only the header
     * update.
     */
    private Timer startProgressTimer(final ScanRange range) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // It stops at tag when tag is positive, or else at rangeEnd. This way the creep
                // never reaches the value a real completion report sets.
                if ((range.tag > 0 && progress >= range.tag)
                        || progress >= range.rangeEnd) {
                    timer.cancel();
                } else {
                    progress++;
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            titleBar.setProgress(progress);
                        }
                    });
                }
            }
        }, 0, (long) (range.weight * 1000));
        return timer;
    }
    
    private void setupWindow() {
        ReportHelper.reportEvent(26776);
        try {
            // FLAG_HARDWARE_ACCELERATED is read by reflection and applied only when it exists and
            // is nonzero; any failure is ignored.
            Object o = ReflectUtil.getStaticFieldValue(WindowManager.LayoutParams.class.getName(),
                    "FLAG_HARDWARE_ACCELERATED");
            if (o != null) {
                int v = (Integer) o;
                if (v != 0) {
                    getActivity().getWindow().setFlags(v, v);
                }
            }
        } catch (Exception e) {
            
        }
        // The launch intent is parsed here, outside re-entry, so a fresh page can start scanning
        // at once.
        parseEntryIntent(getActivity().getIntent(), false);
    }
    
    /**
     * The first call only clears firstResume. Later calls either parse a newly delivered intent or
     * update state that may have changed while the page was hidden.
     */
    private void refreshOnResume() {
        if (firstResume) {
            firstResume = false;
        } else {
            if (hasNewIntent) {
                parseEntryIntent(getActivity().getIntent(), true);
                hasNewIntent = false;
            } else {
                // A changed stored scan mode updates cloudScan. When no risk records are held,
                // message 10 then rebuilds the idle task list for the new mode.
                if (scanMode != scanConfig.getScanMode()) {
                    scanMode = scanConfig.getScanMode();
                    cloudScan = VirusScanHelper
                            .isCloudMode(scanMode);
                    if (dangerRecords.size() <= 0) {
                        mHandler.obtainMessage(10,
                                0, 0).sendToTarget();
                    }
                }
                // While the home list shows the ad entry, the counts are read again on the worker
                // and message 12 updates or removes the entry.
                if (!m.acF() && safeListView.getVisibility() == View.VISIBLE
                        && homeItems.contains(adItem)) {
                    ((BackgroundWorker) PiVirusKiller.getInstance().kH()
                            .gf(4))
                            .addTask(new Runnable() {
                                @Override
                                public void run() {
                                    List<QScanResultEntity> list = ScanResultStore
                                            .getInstance().getResults();
                                    totalScanned = list.size();
                                    queryAdCount();
                                    int count = totalScanned
                                            - adCount;
                                    Message msg = Message
                                            .obtain();
                                    msg.what = 12;
                                    msg.arg1 = count;
                                    mHandler.sendMessage(msg);
                                }
                            }, "get_ad_count");
                }
                // Once eo(181) turns true, the pay entry is dropped. The account entry moves into
                // the first slot when fewer than 3 entries remain and the account conditions hold.
                boolean installed = PiVirusKiller.getInstance().eo(181);
                if (safeListView.getVisibility() == View.VISIBLE
                        && homeItems.contains(payItem) && installed) {
                    homeItems.remove(payItem);
                    if (accountItem != null && homeItems.size() < 3
                            && !homeItems.contains(accountItem)
                            && !accountLoggedIn
                            && accountInstalled) {
                        homeItems.add(0, accountItem);
                    }
                    safeAdapter.notifyDataSetChanged();
                }
                // A listed account entry triggers a background check, because logging in elsewhere
                // should remove it.
                if (homeItems.contains(accountItem)) {
                    refreshAccountModel();
                }
            }
        }
    }

    /**
     * Reloads the account state on a VirusScanHelper task. On the UI thread, the entry is removed
     * with a toast and a report only when the home list is visible, the entry is listed and the
     * account is now logged in.
     */
    public void refreshAccountModel() {
        VirusScanHelper.postTask(new Runnable() {
            @Override
            public void run() {
                // 重新加载主帐户
                loadAccountState();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (safeListView.getVisibility() == View.VISIBLE
                                && homeItems.contains(accountItem)
                                && accountLoggedIn && accountInstalled) {
                            // 主帐户已登录
                            homeItems.remove(accountItem);
                            ReportHelper.reportEvent(261941);
                            uilib.components.g.B(mContext,
                                    controller.getString(R.string.toast_account_open_success));
                            safeAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, "refreshAccountModel");
    }
    
    /**
     * 解析入口intent
     * 
     * @param intent
     */
    private void parseEntryIntent(Intent intent, boolean isreenter) {
        // Entry sources are checked in a fixed order, and the first match wins. For example, an
        // intent with c3gkGQ 8716289 that also carries a "from" extra becomes entryType 5, because
        // "from" is tested first.
        if (intent.getIntExtra("c3gkGQ", -1) == 7798785) {
            entryType = 7;
            scanConfig.setScanFromManager(true);
        } else if (intent.getIntExtra("c3gkGQ", -1) == 8724480) {
            entryType = 8;
            allIsolateRecords = intent
                    .getParcelableArrayListExtra("all_isolate_records");
        } else if (intent.getIntExtra("from", -1) != -1) {
            // Any value of the "from" extra other than -1 gives entryType 5.
            entryType = 5;
        } else if (intent.getIntExtra("c3gkGQ", -1) == 8716289) {
            entryType = 1;
        } else if (intent.getIntExtra("c3gkGQ", -1) == 227) {
            entryType = 6;
        } else if (intent.getBooleanExtra(
                "is_form_phone_check", false)) {
            entryType = 2;// 通过体检入口进入
            ReportHelper.reportEvent(26826);
        } else if (intent.getIntExtra("from_plugin_id", -1) != -1) {
            entryType = 3;// 从其他插件入口进入
        } else if (intent.getBooleanExtra("key_from_virus_nt", false)) {
            entryType = 4;
        } else if ("jump_to_message_center".equals(intent
                .getStringExtra("msg_center_param"))) {
            entryType = 9;// 从消息中心跳转而来
            ReportHelper.reportEventWithValue(262202, 0);
        } else {
            entryType = 0;
        }
        // entryType 4 forces scanMode 1; every other entry uses the stored mode. cloudScan follows
        // from the mode chosen.
        if (entryType == 4) {
            scanMode = 1;
        } else {
            scanMode = scanConfig.getScanMode();
        }
        cloudScan = VirusScanHelper.isCloudMode(scanMode);
        
        // On re-entry during a running scan, only entryType, scanMode and cloudScan are updated,
        // and the scan carries on.
        if (!isreenter || !isScanning()) {
            // Entry types 1 and 6 start scan type 7. Type 4 starts the type given in the intent,
            // defaulting to 5. Every other type loads the stored results and shows the idle view.
            if (entryType == 1 || entryType == 4 || entryType == 6) {
                if (entryType == 1 || entryType == 6) {
                    startScan(7);
                } else {
                    startScan(intent
                            .getIntExtra(
                                    "yVTF1Q",
                                    5));
                }
            } else {
                loadScanData(true);
            }
        }
    }
    
    /**
     * 显示初始状态
     */
    private void showInitialState() {
        // The saved danger count decides the first header: a positive count shows state 3 with
        // that count. Otherwise the same never, stale or safe choice as in updateMainView is made,
        // without reporting stateCode and without the home entries.
        savedDangerCount = scanConfig.getSavedDangerCount();
        titleBar.setScanDoneIconVisible(false);
        titleBar.setScanDoneTextVisible(false);
        if (savedDangerCount > 0) {
            String title = controller.getString(R.string.state_danger_title);
            String desc = String.format(
                    controller.getString(R.string.state_danger_desc),
                    savedDangerCount);
            titleBar.setStateWithText(
                    3,
                    title, desc);
        } else {
            // The task list is rebuilt for the current mode but kept hidden, so message 10 and
            // later scans start from a filled taskMap.
            showTasks(cloudScan, false, true);
            taskListView.setVisibility(View.GONE);
            long lastScanTime = scanConfig.getLastScanTime();
            long now = System.currentTimeMillis();
            if (lastScanTime == -1) {
                // 先前未更新记录或用户没有执行过扫描
                String title = controller
                        .getString(R.string.state_never_scan_title);
                String desc = controller
                        .getString(R.string.state_never_scan_desc);
                titleBar.setStateWithText(
                        2,
                        title, desc);
            } else if ((now - lastScanTime) >= (3 * 24 * 60 * 60 * 1000)) {
                long days = (now - lastScanTime) / (24 * 60 * 60 * 1000);
                String title = String.format(
                        controller.getString(R.string.state_not_scan_title),
                        days);
                String desc = controller
                        .getString(R.string.state_not_scan_desc);
                titleBar.setStateWithText(
                        2,
                        title, desc);
            } else {
                String title = controller
                        .getString(R.string.state_safe_title);
                String desc = controller.getString(R.string.state_safe_desc);
                titleBar.setStateWithText(
                        1,
                        title, desc);
            }
            setActionState(0);
        }
    }
    
    /** 加载扫描结果数据 */
    private void loadScanData(final boolean load) {
        // The spinner runs while the worker reloads. The load argument decides whether
        // dangerRecords is replaced; counts, promo and account state are always reloaded. Message
        // 1 then draws the idle view.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();
        ((BackgroundWorker) PiVirusKiller.getInstance().kH().gf(4))
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        if (load) {
                            dangerRecords = VirusScanHelper
                                    .getVisibleRecords(true);
                        }
                        List<QScanResultEntity> list = ScanResultStore.getInstance()
                                .getResults();
                        totalScanned = list.size();
                        queryAdCount();
                        List<PromoInfo> proList = PromoStore.getInstance().getPromoList();
                        if (proList != null && proList.size() > 0) {
                            promoInfo = proList.get(0);
                        } else {
                            promoInfo = null;
                        }
                        dangerCountAtStart = dangerRecords.size();
                        // 加载用户帐户信息
                        loadAccountState();
                        // Message 1 is sent after all fields are set, so updateMainView reads the
                        // new values.
                        mHandler.obtainMessage(
                                1).sendToTarget();
                    }
                }, null);
    }
    
    /**
     * Prepares the UI for a scan: it shows the tasks without descriptions, sets the header to
     * state 0 with progress 0 and turns the button into stop. The engine is then started on the
     * worker by runScan.
     */
    private void startScan(final int type) {
        finishedTasks = 0;
        // Intent-supplied isolated records belong to the entry that opened the page, so a new scan
        // drops them.
        if (allIsolateRecords != null) {
            allIsolateRecords.clear();
        }
        // 清除消息
        mHandler.removeMessages(6);
        // End messages still pending from an earlier scan are removed, so they cannot end the new
        // one.
        mHandler.removeMessages(7);
        mHandler.removeMessages(8);
        
        riskListView.setVisibility(View.GONE);
        safeListView.setVisibility(View.GONE);
        showTasks(cloudScan, false, false);
        titleBar.setDescInfoClickable(false);
        titleBar.setProgress(0);
        titleBar.setStateWithText(0,
                "", controller.getString(R.string.starting_scan));
        setActionState(2);
        ((BackgroundWorker) PiVirusKiller.getInstance().kH().gf(4))
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        PiVirusKiller.getInstance().onScanStart();
                        if (type == 5) {
                            ReportHelper.reportEvent(26916);
                        } else if (type == 6) {
                            ReportHelper.reportEvent(26917);
                        }
                        // 开始扫描
                        runScan(type);
                    }
                }, null);
    }
    
    /**
     * Cancels the timer and the engine and marks the callback as cancelled, so later engine events
     * are ignored. It then sends message 7 with arg1 2, which onScanEnded handles.
     */
    private void stopScan() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        scanEngine.cancel();
        // Without this flag, events already queued by the engine would keep updating tasks and
        // progress after the stop.
        scanCallback.cancelled = true;
        mHandler.obtainMessage(7,
                2, 0).sendToTarget();
        if (cloudScan) {
            ReportHelper.reportEvent(26962);
        } else {
            ReportHelper.reportEvent(26958);
        }
    }
    
    private void setActionState(int state) {
        // The button is left alone when its state is unchanged and the bar is already visible;
        // otherwise the text is set and the bar is shown again.
        if (viewState == state
                && titleBar.getOperationBar().getVisibility() == View.VISIBLE) {
            return;
        }
        viewState = state;
        switch (state) {
            case 0: {
                actionButton.setText(controller
                        .getString(R.string.virus_scan));
                actionButton.setGravity(19);
                break;
            }
            case 1: {
                actionButton.setText(controller
                        .getString(R.string.virus_complete_scan));
                actionButton.setGravity(17);
                break;
            }
            case 2: {
                actionButton.setText(controller
                        .getString(R.string.virus_stop_scan));
                actionButton.setGravity(17);
                break;
            }
            case 3: {
                actionButton.setText(controller
                        .getString(R.string.virus_restart_scan));
                actionButton.setGravity(19);
                break;
            }
            case 4:
            {
                actionButton.setText(controller
                        .getString(R.string.virus_return));
                actionButton.setGravity(17);
                break;
            }
        }
        if (titleBar != null) {
            titleBar.notifyOperationBarChanged();
            titleBar.getOperationBar().setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Adds new risk records from engine results to dangerRecords and returns how many were added.
     * Duplicates are detected with VirusRecord's equals through contains; null or empty input
     * returns 0.
     */
    private int addRecords(int dangerLevel, List<QScanResultEntity> result) {
        List<QScanResultEntity> scanResult = result;
        int riskCount = 0;
        if (scanResult != null && scanResult.size() != 0) {
            switch (dangerLevel) {
                // Level 0 takes only entities with nonzero aD that VirusScanHelper accepts as
                // package entries.
                case 0: {
                    for (QScanResultEntity virusitem : scanResult) {
                        if (virusitem.aD != 0
                                && VirusScanHelper
                                        .isPackageEntry(virusitem)) {
                            VirusRecord record = new VirusRecord(virusitem);
                            boolean isExist = dangerRecords.contains(record);
                            if (!isExist) {
                                dangerRecords.add(record);
                                riskCount++;
                            } else {
                                // 危险记录已存在于队列中
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    // 读取已隔离记录，避免重复记录
                    List<VirusRecord> isolatedList = IsolateStore
                            .getInstance().getIsolatedRecords();
                    // Level 1 skips entities with aD 0 and records already isolated in
                    // IsolateStore. From API 21 on, it also skips entities with cba 1 whose Wm
                    // path no longer exists, and it skips records already listed.
                    for (QScanResultEntity virusitem : scanResult) {
                        VirusRecord record = new VirusRecord(virusitem);
                        boolean isolated = false;
                        isolated = isolatedList.contains(record);
                        if (virusitem.aD == 0
                                || isolated) {
                            continue;
                        } else if (Build.VERSION.SDK_INT >= 21
                                && virusitem.cba == 1
                                && !(new File(virusitem.Wm).exists())) {
                            continue;
                        } else if (dangerRecords.contains(record)) {
                            // 该项已存在于危险纪录，不再添加并且不增加计数
                            continue;
                        } else {
                            riskCount++;
                            dangerRecords.add(record);
                        }
                    }
                    break;
                }
                // Level 3 is the same as level 1 without the file-existence check.
                case 3: {
                    // 读取隔离记录，避免重复记录纳入
                    List<VirusRecord> isolatedList = IsolateStore
                            .getInstance().getIsolatedRecords();
                    for (QScanResultEntity item : scanResult) {
                        VirusRecord vItem = new VirusRecord(item);
                        boolean isolated = false;
                        isolated = isolatedList.contains(vItem);
                        if (item.aD == 0 || isolated) {
                            // 无风险项或已隔离
                            continue;
                        } else if (dangerRecords.contains(vItem)) {
                            continue;
                        } else {
                            dangerRecords.add(vItem);
                            riskCount++;
                        }
                    }
                    break;
                }
            }
        }
        return riskCount;
    }
    
    /**
     * Maps an engine phase to the tasks it drives: phase 0 to key 1, phase 1 to key 3, and phase 3
     * to key 0. Missing keys give an empty list, so callers can loop without null checks.
     */
    private List<ScanTaskListView.b> getTasksForType(int type, boolean isUpdated) {
        ScanTaskListView.b task = null;
        List<ScanTaskListView.b> result = new ArrayList<ScanTaskListView.b>();
        switch (type) {
            case 0: {
                task = taskMap.get(1);
                if (task != null) {
                    result.add(task);
                }
                break;
            }
            case 1: {
                task = taskMap.get(3);
                if (task != null) {
                    result.add(task);
                }
                break;
            }
            case 2: {
                // Phase 2 returns a task only when isUpdated is true: key 2 for a local scan or a
                // cloud scan of engine type 0, and key 5 for any other cloud scan. onScanResult
                // passes false, so phase 2 results never change a task there.
                if (isUpdated) {
                    if (cloudScan) {
                        if (scanEngine.getScanType() == 0) {
                            task = taskMap.get(2);
                            if (task != null) {
                                result.add(task);
                            }
                        } else {
                            task = taskMap.get(5);
                            if (task != null) {
                                result.add(task);
                            }
                        }
                    } else {
                        task = taskMap.get(2);
                        if (task != null) {
                            result.add(task);
                        }
                    }
                }
                break;
            }
            case 3: {
                task = taskMap.get(0);
                if (task != null) {
                    result.add(task);
                }
                break;
            }
        }
        return result;
    }
    
    /** 启动扫描 */
    private void runScan(int type) {
        // Runs on the background worker. Progress, result lists and ranges are reset before the
        // engine starts, so callbacks from the new scan start from zero.
        progress = 0;
        resetScanData();
        initStrategies();
        // A nonzero init code sends message 2, which shows the init failure through updateResult.
        ScanController.InitListener listener = new ScanController.InitListener() {
            @Override
            public void onInit(int ecode) {
                if (ecode != 0) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        // The engine request is 7 for a cloud scan and 3 otherwise; the caller's type is passed on
        // unchanged.
        int reqType = cloudScan ? 7
                : 3;
        // A fresh callback has cancelled set to false, so a stop from the previous scan does not
        // silence this one.
        scanCallback = new ScanCallback();
        scanEngine = new ScanController();
        scanEngine.startScan(listener, scanCallback, reqType, false, type);
        // The start time is stored for every scan; the cloud scan time is stored only in cloud
        // mode.
        scanConfig.setScanStartTime(System.currentTimeMillis());
        if (cloudScan) {
            scanConfig.setCloudScanTime(System.currentTimeMillis());
            ReportHelper.reportEvent(26961);
        } else {
            ReportHelper.reportEvent(26957);
        }
    }
    
    private void resetScanData() {
        dangerRecords.clear();
        cloudResults.clear();
        localResults.clear();
        dangerCountAtStart = 0;
        cloudOk = true;
    }
    
    /**
     * Returns false before any engine exists, so lifecycle and key handling can call it at any
     * time.
     */
    private boolean isScanning() {
        return scanEngine != null && scanEngine.isScanning();
    }
    
    /**
     * Orders records by entity.aD in ascending order. Records with equal aD compare as 0, and
     * since Collections.sort is stable they keep their incoming order.
     */
    private class RecordComparator implements Comparator {
        
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareRecords((VirusRecord) lhs, (VirusRecord) rhs);
        }
        
        public int compareRecords(VirusRecord lhs,
                VirusRecord rhs) {
            int result = 0;
            // 同一引用
            if (lhs == rhs) {
                return result;
            } else if (lhs.entity.aD != rhs.entity.aD) {
                result = lhs.entity.aD < rhs.entity.aD ? -1 : 1;
            }
            return result;
        }
    }
    
    /**
     * Engine listener for one scan. Each callback first checks cancelled, stores or sorts results,
     * and posts every view change through mHandler.
     */
    private class ScanCallback extends pelmelix.fg.module.qscanner.QScanListener {
        /**
         * Set by stopScan; from then on callbacks return early. onCleanProgress still reports its
         * event first, and onProgress still records its code first.
         */
        public boolean cancelled = false;
        /**
         * Shared throttle time. onScanResult uses it with a 300 ms gap for phase-3 names and
         * onFileFound with a 1000 ms gap for paths, so each resets the other's timer.
         */
        public long lastUpdateTime = 0;
        
        /**
         * Marks the phase's tasks as running (aRp 1) and moves progress to the phase's start,
         * which also starts the creep timer for phases 1 and 2.
         */
        @Override
        public void onScanStarted(final int type) {
            if (cancelled) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Phase 2 also replaces the header text with the cloud-scan wording and gives
                    // its tasks the cloud-start text.
                    if (type == 2) {
                        titleBar
                                .setStateWithText(
                                        0,
                                        "",
                                        controller
                                                .getString(R.string.cloud_scan_on));
                    }
                    // Other phases reset their item counter to 0, so the scanned count restarts
                    // for each phase.
                    List<ScanTaskListView.b> tasks = getTasksForType(
                            type, true);
                    ScanTaskListView.b task = null;
                    ScanItemType itemType = null;
                    if (tasks.size() > 0) {
                        for (int i = 0, c = tasks.size(); i < c; i++) {
                            task = tasks.get(i);
                            if (type == 2) {
                                task.aRp = 1;
                                task.dGr = controller
                                        .getString(R.string.cloud_scan_start);
                                taskListView.updateTask(task);
                            } else {
                                task.aRp = 1;
                                itemType = (ScanItemType) task.lP;
                                itemType.extraCount = 0;
                                task.dGr = String.format(controller
                                        .getString(R.string.items_already_scan),
                                        itemType.extraCount);
                                taskListView.updateTask(task);
                            }
                        }
                    }
                    // calcProgress with 0 lifts progress to at least the phase's rangeStart.
                    progress = calcProgress(type, 0);
                    titleBar.setProgress(progress);
                }
            });
        }
        
        /**
         * Stores each result by phase, then on the UI thread raises the phase's counter, updates
         * the header line for the phase and maps the reported percentage onto overall progress.
         */
        @Override
        public void onScanResult(final int type, final int progress,
                final QScanResultEntity result) {
            if (cancelled) {
                return;
            }
            // Phase 0 results go to cloudResults and phase 1 results to localResults; onResults
            // later replaces both lists with the full result sets.
            if (type == 0) {
                cloudResults.add(result);
            } else if (type == 1) {
                localResults.add(result);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<ScanTaskListView.b> tasks = getTasksForType(
                            type, false);
                    if (tasks.size() > 0) {
                        for (int i = 0, c = tasks.size(); i < c; i++) {
                            ScanTaskListView.b task = tasks.get(i);
                            if (type == 2) {
                            } else {
                                // 扫描任务展现
                                ScanItemType itemType = (ScanItemType) task.lP;
                                itemType.extraCount++;
                                task.dGr = String.format(controller
                                        .getString(R.string.items_already_scan),
                                        itemType.extraCount);
                                taskListView.updateTask(task);
                            }
                        }
                    }
                    // Phase 0 shows the entity's Rq in the found-path text, phase 3 shows its
                    // name, and phase 2 switches the header to state 1 with the cloud text.
                    if (type == 0) {
                        titleBar
                                .setStateWithText(
                                        0,
                                        "",
                                        String.format(
                                                controller
                                                        .getString(R.string.found_file_path),
                                                result.Rq));
                    } else if (type == 3) {
                        // Phase-3 names change at most every 300 ms, so a burst of results does
                        // not redraw the header on each one.
                        if (System.currentTimeMillis() - lastUpdateTime > 300) {
                            titleBar.setStateWithText(
                                    0,
                                    "", result.name);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    } else if (type == 2) {
                        String desc = controller
                                .getString(R.string.cloud_scan_on);
                        titleBar.setStateWithText(
                                1, "",
                                desc);
                    }
                    // Values outside 0 to 100 update only the texts and leave progress as it is.
                    if (progress >= 0 && progress <= 100) {
                        VirusScanPage.this.progress = calcProgress(type,
                                progress);
                        titleBar.setProgress(VirusScanPage.this.progress);
                    }
                }
            });
        }
        
        /**
         * Shows the file being scanned in the header path line, shortened when long, at most about
         * once per second.
         */
        @Override
        public void onFileFound(int type, File file) {
            if (cancelled) {
                return;
            }
            long cur = System.currentTimeMillis();
            // The check also passes when the clock has gone backwards (cur below lastUpdateTime),
            // so the path line cannot stay stuck.
            if (cur - lastUpdateTime > 1000 || cur < lastUpdateTime) {
                if (file != null) {
                    String path = file.getAbsolutePath();
                    // 缩短过长的路径
                    if (path != null && path.length() > 20) {
                        try {
                            // A path longer than 20 characters starting with "/" keeps its first
                            // segment, cut to 10 characters, then "..." and the last 10 characters
                            // of the rest. For example, "/storage/emulated/0/Download/app.apk"
                            // becomes "/storage...ad/app.apk". Other paths are kept, and any
                            // exception leaves the path unchanged.
                            if ("/".equals(path.substring(0, 1))) {
                                int index = path.indexOf("/", 1);
                                if (index >= 0) {
                                    String part1 = path.substring(0, index);
                                    String part2 = path
                                            .substring(index, path.length());
                                    String temp1 = part1.length() > 10 ? part1
                                            .substring(0, 10) + "..." : part1
                                            + "...";
                                    String temp2 = part2.length() > 20 ? part2
                                            .substring(part2.length() - 10,
                                                    part2.length()) : part2;
                                    path = temp1 + temp2;
                                }
                            } else {
                                // 不是以'/'开头的路径不处理
                            }
                        } catch (Exception ex) {
                            
                        }
                    }
                    final String pathText = String.format(controller
                            .getString(R.string.found_file_path), path);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            titleBar.setScanPath(pathText);
                        }
                    });
                }
                // The time is updated even when file is null, so a null event still uses up the
                // one-second slot.
                lastUpdateTime = cur;
            }
        }
        
        /**
         * Handles the end of a phase: phase 2 reports the cloud or local follow-up result, phases
         * 0 and 1 store their lists, and phase 3 adds risk records. Then progress is completed
         * unless a cloud scan is still going on.
         */
        @Override
        public void onResults(final int type, List<QScanResultEntity> results) {
            if (cancelled) {
                return;
            }
            if (type == 2) {
                cloudOk = true;
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                // 显示云扫描结果
                boolean isCloudContinue = scanEngine.getScanType() == 0 ? true
                        : false;
                // Engine scan type 0 counts as the cloud path, with results added at level 1; any
                // other type adds local follow-up results at level 3.
                if (isCloudContinue) {
                    cloudResults = results;
                    showCategoryResult(true, cloudResults, true, 0);
                } else {
                    localResults = results;
                    showCategoryResult(false, localResults, true, 0);
                }
            } else if (type == 0) {
                cloudResults = results;
            } else if (type == 1) {
                localResults = results;
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
            } else if (type == 3) {
                // Phase 3 adds records at level 0. Its tasks show aRp 7 when none were added, or
                // aRp 6 with the count found.
                final int riskCount = addRecords(
                        0,
                        results);
                final List<ScanTaskListView.b> tasks = getTasksForType(
                        type, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScanTaskListView.b task = null;
                        for (int i = 0, c = tasks.size(); i < c; i++) {
                            task = tasks.get(i);
                            if (riskCount <= 0) {
                                task.aRp = 7;
                                taskListView.updateTask(task);
                            } else {
                                
                                task.aRp = 6;
                                task.dGr = String
                                        .format(
                                                controller
                                                        .getString(R.string.found_x_risks),
                                                riskCount);
                                taskListView.updateTask(task);
                            }
                        }
                    }
                });
            }
            
            // A cloud scan with engine type 0 is not completed here. Otherwise progress jumps to
            // the phase's rangeEnd, and only a range ending at 100 triggers message 6, 100 ms
            // later, after the header has been drawn.
            if (!cloudScan || scanEngine.getScanType() != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress = calcProgress(type, 100);
                        titleBar.setProgress(progress);
                        if (progress == 100) {
                            // 延迟到UI走完再发送扫描结束消息
                            mHandler.sendEmptyMessageDelayed(
                                    6,
                                    100);
                            if (entryType == 2) {
                                // 通过体检入口进入
                                ReportHelper.reportEvent(26825);
                            }
                            if (cloudScan) {
                                ReportHelper.reportEvent(26964);
                            } else {
                                ReportHelper.reportEvent(26960);
                            }
                        }
                    }
                });
            }
        }
        
        /**
         * 显示分类扫描结果
         * 
         * @param cloudScan
         */
        private void showCategoryResult(boolean cloudScan,
                List<QScanResultEntity> result, final boolean initsuccess, final int errorCode) {
            // Adds records and updates the tasks for the two end paths. The cloud path updates key
            // 1 from the added count and key 2 from initsuccess. The local path adds records from
            // localResults (not the result argument) and updates keys 3 and 5, where key 5 depends
            // on cloudOk and the errorCode argument, which hides the page field.
            if (cloudScan) {
                final int riskCount = addRecords(
                        1,
                        result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScanTaskListView.b leakTask = taskMap
                                .get(1);
                        if (riskCount <= 0) {
                            leakTask.aRp = 7;
                            taskListView.updateTask(leakTask);
                        } else {
                            leakTask.aRp = 6;
                            leakTask.dGr = String
                                    .format(controller
                                            .getString(R.string.found_x_risks),
                                            riskCount);
                            taskListView.updateTask(leakTask);
                        }
                        ScanTaskListView.b cloudTask = taskMap
                                .get(2);
                        if (initsuccess) {
                            cloudTask.aRp = 7;
                            cloudTask.dGr = controller
                                    .getString(R.string.cloud_scan_finish);
                        } else {
                            cloudTask.aRp = 4;
                            cloudTask.dGr = controller
                                    .getString(R.string.cloud_scan_fail_1);
                        }
                        taskListView.updateTask(cloudTask);
                    }
                });
            } else {
                // 本地补扫结果
                final int riskCount = addRecords(
                        3,
                        localResults);
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        ScanTaskListView.b localTask = taskMap.get(3);
                        if (localTask != null) {
                            if (riskCount <= 0) {
                                localTask.aRp = 7;
                                taskListView.updateTask(localTask);
                            } else {
                                localTask.aRp = 6;
                                localTask.dGr = String
                                        .format(controller
                                                .getString(R.string.found_x_risks),
                                                riskCount);
                                taskListView.updateTask(localTask);
                            }
                        }
                        
                        // On the local path, key 5 shows the finished text while cloudOk holds.
                        // Otherwise it shows failure text: the short form when the normalized code
                        // is -220000, else the code modulo 1000000, so 12345678 is shown as
                        // 345678.
                        ScanTaskListView.b taskStarted = taskMap.get(5);
                        if (taskStarted != null) {
                            if (cloudOk) {
                                taskStarted.aRp = 7;
                                taskStarted.dGr = controller
                                        .getString(R.string.cloud_scan_finish);
                            } else {
                                taskStarted.aRp = 4;
                                if (ErrorCodes.normalize(errorCode) == -220000) {
                                    taskStarted.dGr = controller
                                            .getString(R.string.cloud_scan_fail_1);
                                } else {
                                    taskStarted.dGr = String.format(controller
                                            .getString(R.string.cloud_scan_fail),
                                            errorCode % 1000000);
                                }
                            }
                            taskListView.updateTask(taskStarted);
                        }
                    }
                });
                
            }
        }
        
        /**
         * The report is sent before the cancelled check, so cleanup is counted even after a stop.
         * Then the timer stops and message 7 ends the scan with showType as arg1.
         */
        @Override
        public void onCleanProgress(int showType) {
            if (cloudScan) {
                ReportHelper.reportEvent(261118);
            } else {
                ReportHelper.reportEvent(261117);
            }
            if (cancelled) {
                return;
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            ScanTaskListView.b task = taskMap
                    .get(3);
            if (task != null) {
                task.dGq = null;
            }
            // onScanEnded uses only the message code, so the arg1 value here is not read there.
            mHandler.obtainMessage(7,
                    showType, 0).sendToTarget();
        }
        
        /**
         * Receives engine errors. The code is kept in errorCode even when cancelled. A cancel
         * result ends the scan with message 8; any other code marks the cloud part as failed and
         * completes the scan.
         */
        @Override
        public void onProgress(final int type, int code) {
            errorCode = code;
            if (cancelled) {
                return;
            }
            ScanTaskListView.b task = taskMap.get(3);
            if (task != null) {
                task.dGq = null;
            }
            // QScanHelper decides from type and code whether this is a cancel result.
            if (app.resources.QScanHelper.isCancelResult(type, code)) {
                mHandler.sendEmptyMessage(8);
            } else {
                // cloudOk false makes updateResult show the cloud-failure header, and makes key 5
                // show failure text in showCategoryResult.
                cloudOk = false;
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                boolean isCloudContinue = scanEngine.getScanType() == 0 ? true
                        : false;
                if (isCloudContinue) {
                    showCategoryResult(true, cloudResults, false, code);
                } else {
                    showCategoryResult(false, localResults, false, code);
                }
                
                // A cloud scan with engine type 0 returns here, so it skips both the progress
                // completion and the final report below.
                if (cloudScan && scanEngine.getScanType() == 0) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress = calcProgress(type, 100);
                        titleBar.setProgress(progress);
                        if (progress == 100) {
                            mHandler.sendEmptyMessageDelayed(
                                    6,
                                    1000);
                        }
                    }
                });
            }
            // The code is reported with the event for the current mode; this runs for cancel
            // results as well.
            if (cloudScan) {
                ReportHelper.reportEventWithValue(26963,
                        code);
            } else {
                ReportHelper.reportEventWithValue(26959,
                        code);
            }
        }
    }
}
