/*
 * Shows a pinned-header list of tool cards built from cached tool lists, with download state and
 * icons kept current while the page is open. There are two ways in. With launchMode 1 and no
 * loading page, onCreate reads the cache itself, builds the list and slides the body in. Otherwise
 * it subscribes to EventCenter and asks for cached data, then waits for topic_cache_changed.
 * Events from EventCenter are turned into mHandler messages, and the handler updates ToolListItem
 * objects found in taskCache and redraws single rows. normalTools and dataList are each locked on
 * themselves, because event callbacks write them while list building and icon loading read them.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.ToolConstants;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.ToolListItem;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;
import com.tencent.qqpimsecure.service.GalleryManager;
import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meri.pluginsdk.PluginIntent;

import app.resources.AppPrefs;
import app.resources.CollectionUtils;
import app.resources.TopicDownloadManager;
import app.resources.BitmapUtils;
import app.resources.CommonToolUtils;
import app.resources.DownloadDialogs;
import app.resources.EventCenter;
import app.resources.EventListener;
import app.resources.PinnedData;
import app.resources.PinnedHeader;
import app.resources.ListItem;
import app.resources.PinnedHeaderListPage;
import app.resources.TaskCache;
import app.resources.ToolCacheHelper;
import app.resources.ToolNotifier;
import app.resources.ToolResourceProvider;
import pelmelix.common.internal.utils.ReflectUtil;

import uilib.components.QLoadingView;
import uilib.components.item.ItemPositionManager;
import uilib.components.list.ListExtension;
import uilib.components.list.PinnedHeaderListAdapter;
import uilib.components.list.QPinnedHeaderListView;
import uilib.frame.BaseTemplate;
import uilib.templates.DefaultTemplate;

/**
 * Receives EventCenter topics through onEvent. It holds both the displayed group list and a
 * TaskCache, so an update that arrives with only a task key or a package name can find the row it
 * belongs to.
 */
public class MainPage extends PinnedHeaderListPage implements EventListener {
    private RelativeLayout bodyLayout;
    private RelativeLayout bottomCloseLayout;
    private QLoadingView loadingView;
    private GalleryManager imageLoader;

    /**
     * Replaced as a whole from cache snapshots, and only when the incoming list is non-empty;
     * every access is synchronized on the list itself.
     */
    private List<AppNormalTool> normalTools = new ArrayList<>();
    /**
     * Cleared and refilled from cache snapshots, without a lock.
     */
    private List<AppUpgradeTool> upgradeTools = new ArrayList<>();

    /**
     * The same instance the adapter receives through createPinnedDataList; refreshData swaps its
     * contents in place under its own lock, so the adapter's reference never goes stale.
     */
    private List<PinnedData> dataList = new ArrayList<>();
    /**
     * Maps a task key from TopicDownloadManager.getTaskKey to the ToolListItem currently shown;
     * buildDataList fills it, and a rebuild overwrites the entry for the same key with the new
     * item.
     */
    private TaskCache taskCache = new TaskCache();
    private View fullScreenBg;

    /**
     * Turned into a sourceId by CommonToolUtils.toExternalCode for download tasks that have no
     * source yet.
     */
    private int sceneId = 17;
    /**
     * Read from the launching intent; 1 selects the overlay presentation with a translucent top, a
     * full-screen background and slide animations.
     */
    private int launchMode = 0;
    private boolean fromLoading = false;

    private static final int MSG_DATA_DISPLAY = 100;
    private static final int MSG_UPDATE_ITEM_ICON = 103;
    private static final int MSG_ON_BACK = 104;
    private static final int MSG_RETURN_TO_HOME = 105;
    private static final int MSG_FINISH_PAGE = 106;

    /**
     * Set when onCreate built the list before the page started, so onPageStart knows to call
     * showList once.
     */
    private boolean dataReady = false;
    /**
     * The first resume skips the rebuild because onCreate has already started loading data.
     */
    private boolean firstResume = true;
    private boolean isResumed = false;
    /**
     * True while the slide-in animation runs; showList then defers icon loading through
     * pendingImageLoad until the animation ends.
     */
    private boolean entering = false;
    private boolean pendingImageLoad = false;
    /**
     * Stops a second close request from restarting the close animations.
     */
    private boolean isClosing = false;

    /**
     * All row and list redraws go through this handler. Messages 1003, 1008 and 1009 come from
     * onDownloadEvent, the others from page logic.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ITEM_ICON: {
                    // Sent by onPackageChanged and onIconLoaded after they changed the item, so
                    // only that row is redrawn.
                    ToolListItem info = (ToolListItem) msg.obj;
                    mAdapter.notifyPart(mListView, info);
                    break;
                }

                case MSG_DATA_DISPLAY:
                    showList();
                    break;

                case MSG_ON_BACK:
                    closePage();
                    break;

                case MSG_RETURN_TO_HOME:
                    returnToHome();
                    break;

                case MSG_FINISH_PAGE:
                    // Finishes with a zero transition, because closePage has already played its
                    // own slide-down and fade.
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                    break;

                // A single task update: the row is found by task key, and arg1/arg2 carry progress
                // and total, which are stored only when the new state is -6.
                case 1003: {
                    if (msg.obj != null) {
                        String packageName = null;
                        AppDownloadTask task = null;
                        if (msg.obj instanceof AppDownloadTask) {
                            task = (AppDownloadTask) msg.obj;
                        }
                        if (task != null) {
                            packageName = TopicDownloadManager.getTaskKey(task);
                            ToolListItem info = (ToolListItem) taskCache.get(packageName);
                            if (info != null) {
                                // Example: a row at -6 with progress 40 of 100 that gets a state-4
                                // update keeps its old task and progress, and nothing is redrawn.
                                if (info.downloadTask != null && info.downloadTask.state == -6 && task.state == 4) {
                                    // 当前状态为 -6 时忽略状态为 4 的更新
                                } else {
                                    info.downloadTask = task;
                                    if (task.state == -6) {
                                        info.progress = msg.arg1;
                                        info.progressTotal = msg.arg2;
                                    }
                                    mAdapter.notifyPart(mListView, info);
                                }
                            }
                        }
                    }
                    break;
                }

                // Shows a download dialog for the task, passing on the event's two arguments
                // unchanged.
                case 1008: {
                    DownloadDialogs.showDownloadDialog(msg.arg1, msg.arg2, (AppDownloadTask) msg.obj, getActivity());
                    break;
                }

                // A batch update replaces each known row's task without touching progress; tasks
                // whose key is not in taskCache are ignored.
                case 1009: {
                    List<AppDownloadTask> tasks = (List<AppDownloadTask>) msg.obj;

                    if (tasks != null) {
                        String packageName;
                        for (AppDownloadTask task : tasks) {
                            packageName = TopicDownloadManager.getTaskKey(task);
                            ToolListItem info = (ToolListItem) taskCache.get(packageName);
                            if (info != null) {
                                info.downloadTask = task;
                                mAdapter.notifyPart(mListView, info);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    public MainPage(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        imageLoader = new GalleryManager();
    }

    @Override
    public BaseTemplate createTemplate() {
        // launchMode has to be read before it is tested for the status bar colour below.
        readIntent();

        mTemplate = new DefaultTemplate(mContext);
        if (launchMode == 1) {
            ((DefaultTemplate) mTemplate).setStatusBarColor(ToolResourceProvider.getInstance().getColor(R.color.mainpage_bg_mengceng_end));
        }

        return mTemplate;
    }

    private void readIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The extra keys are opaque strings; a missing extra falls back to 0 or false, which
            // gives the non-overlay, not-from-loading path.
            launchMode = intent.getIntExtra("KRW5mw", 0);
            fromLoading = intent.getBooleanExtra("is_from_loading", false);

            if (launchMode == 1) {
                // The entry source is stored only in overlay mode and only when it is non-zero.
                int source = intent.getIntExtra("Of9Zpw", 0);
                int type = intent.getIntExtra("37nPrA", 0);
                if (source != 0) {
                    AppPrefs.setEntrySource(source, type);
                }
            }
        }
    }

    @Override
    protected View createContentView() {
        // At this point dataList is still empty; the list stays behind the rotating loading view
        // until showList hides it.
        List<PinnedData> pinnedDataList = createPinnedDataList();
        ListExtension extensionImpl = getExtensionImpl();

        RelativeLayout layout = (RelativeLayout) ToolResourceProvider.getInstance().inflate(mContext, R.layout.main_page_layout, null);
        fullScreenBg = (View) layout.findViewById(R.id.full_screen_bg);
        bodyLayout = (RelativeLayout) layout.findViewById(R.id.main_page_body_layout);

        // 点击顶部透明区域关闭页面
        View topTransluceView = (View) bodyLayout.findViewById(R.id.top_translucent_view);
        topTransluceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
        // Outside overlay mode the tap-to-close area and the background start hidden; onCreate's
        // event path shows the background again.
        if (launchMode != 1) {
            topTransluceView.setVisibility(View.GONE);
            fullScreenBg.setVisibility(View.GONE);
        }

        mListView = (QPinnedHeaderListView) bodyLayout.findViewById(R.id.listView);
        loadingView = (QLoadingView) bodyLayout.findViewById(R.id.loadingview);
        loadingView.startRotationAnimation();

        bottomCloseLayout = (RelativeLayout) bodyLayout.findViewById(R.id.bottom_close_layout);
        // Setting a listener, even null, makes the bar clickable, so taps on it are absorbed
        // rather than reaching views below.
        bottomCloseLayout.setOnClickListener(null);
        ImageView closeImageView = (ImageView) bottomCloseLayout.findViewById(R.id.close_icon);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        // The footer is added before setAdapter, so the list view includes it from the first
        // layout.
        mFooterView = createFooterView();
        if (mFooterView != null) {
            mListView.addFooterView(mFooterView);
        }

        mAdapter = new PinnedHeaderListAdapter(mContext, pinnedDataList, extensionImpl);
        mListView.setAdapter(mAdapter);
        mListView.setEnableElasticityScroll(true);

        return layout;
    }

    @Override
    protected View createFooterView() {
        LinearLayout footerView = (LinearLayout) ToolResourceProvider.getInstance().inflate(mContext, R.layout.mainpage_listview_footer, null);
        return footerView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        enableHardwareAcceleration();
        // A transparent window background lets content behind the activity show through the
        // translucent top area in overlay mode.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        disableTransitionAnim();

        if (launchMode == 1 && !fromLoading) { //来自小卡片且不是从加载页进入时，直接读取本地数据并播放入场动画
            // Posting to the content view runs the block after layout, so bodyLayout has a size
            // when the slide-in starts. Cached lists replace the current ones only when non-empty,
            // and refreshData(false, false) fills dataList without posting a display message;
            // onPageStart shows it instead through dataReady.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    List<AppNormalTool> tmpNormalList = ToolCacheHelper.getCachedNormalToolListFlagged(true);
                    List<AppUpgradeTool> tmpUpgradeList = ToolCacheHelper.getCachedUpgradeToolList(true);

                    if (!CollectionUtils.isEmpty(tmpUpgradeList)) {
                        upgradeTools.clear();
                        upgradeTools.addAll(tmpUpgradeList);
                    }
                    if (!CollectionUtils.isEmpty(tmpNormalList)) {
                        synchronized (normalTools) {
                            normalTools.clear();
                            normalTools.addAll(tmpNormalList);
                        }
                    }

                    refreshData(false, false);
                    dataReady = true;
                    entering = true;

                    slideInBody();
                    fadeInBackground();
                }
            });
        } else {
            // Subscribing comes before the two cache requests, so replies published as
            // topic_cache_changed can reach this page.
            fullScreenBg.setVisibility(View.VISIBLE);

            EventCenter.getInstance().addListener(this, topicNames);
            EventCenter.getInstance().post("topic_get_cache_data", 2002, 0, 0, null);
            EventCenter.getInstance().post("topic_get_cache_data", 2001, 0, 0, null);
        }
    }

    private void enableHardwareAcceleration() {
        try {
            // The flag value is read by reflection; if the field is missing or zero the window is
            // left alone, and any failure is only printed.
            Object defineObj = ReflectUtil.getStaticFieldValue(WindowManager.LayoutParams.class.getName(), "FLAG_HARDWARE_ACCELERATED");
            if (defineObj != null) {
                int flagAcceler = ((Integer) defineObj).intValue();
                if (flagAcceler != 0) {
                    getActivity().getWindow().setFlags(flagAcceler, flagAcceler);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableTransitionAnim() {
        // Both the loading-page entry and overlay mode open with no system transition.
        if (fromLoading || launchMode == 1) {
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        PiCommonTools.mainPageShown = true;

        // Later resumes rebuild and redisplay, which picks up download changes from
        // TopicDownloadManager that onEvent ignored while the page was paused.
        if (!firstResume) {
            refreshData(true, false);
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing comes first, so no further events arrive after the image loader is
        // released.
        EventCenter.getInstance().removeListener(this, topicNames);
        releaseImageLoader();
        super.onDestroy();
    }

    @Override
    public void onPageStart() {
        super.onPageStart();

        // The flag is used only once, so a later page start does not redisplay the same data.
        if (dataReady) {
            dataReady = false;
            showList();
        }

        checkPendingRequests();
    }

    /**
     * 检查并执行待处理的操作
     */
    private void checkPendingRequests() {
        // Both notification ids are compared with the same constant; on a match the notification
        // is cancelled and its stored id cleared, together with the stored add size for the add
        // notification.
        if (AppPrefs.getAddNotificationViewId() == 10551297) {
            ToolNotifier.cancelAddNotification();
            AppPrefs.clearNotificationAddId();
            AppPrefs.clearNotificationPreviousAddSize();
        }

        if (AppPrefs.getUpgradeNotificationViewId() == 10551297) {
            ToolNotifier.cancelUpgradeNotification();
            AppPrefs.clearNotificationUpgradeId();
        }
    }

    protected void fadeInBackground() {
        // A 300 ms fade-in; the background becomes visible only when the fade starts, so it does
        // not flash at full opacity first.
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fullScreenBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        fullScreenBg.startAnimation(alpha);
    }

    private void slideInBody() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.mainpage_push_up_in);
        anim.setInterpolator(new DecelerateInterpolator());
        // fillAfter keeps the body at its end position. At the end, icons deferred by showList are
        // loaded, and only then does the quick-entry path subscribe to events, so events sent
        // during the slide-in are not received.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pendingImageLoad) {
                    pendingImageLoad = false;
                    loadAllIcons();
                }
                entering = false;
                EventCenter.getInstance().addListener(MainPage.this, topicNames);
            }
        });
        bodyLayout.startAnimation(anim);
    }

    private void loadAllIcons() {
        // Holding dataList's lock stops refreshData from swapping its contents during the loop;
        // loadIcon only enqueues requests, so the lock is held briefly.
        synchronized (dataList) {
            for (PinnedData dataGroup : dataList) {
                List<ListItem> subList = dataGroup.getItems();
                if (CollectionUtils.isEmpty(subList)) {
                    continue;
                }
                for (ListItem dataItem : subList) {
                    loadIcon(dataItem);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is always consumed and sent to closePage, so overlay mode plays its exit animation
        // instead of finishing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    protected void showList() {
        loadingView.stopRotationAnimation();
        loadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        bottomCloseLayout.setVisibility(View.VISIBLE);

        // dataList is the adapter's own list instance, so setData plus notifyDataSetChanged
        // redraws with the latest contents.
        mAdapter.setData(dataList);
        notifyDataSetChanged();

        // While entering, icon loading waits for the slide-in to end, when slideInBody's listener
        // runs loadAllIcons.
        if (entering) {
            pendingImageLoad = true;
        } else {
            loadAllIcons();
        }
    }

    private void closePage() {
        // Outside overlay mode the activity finishes at once. In overlay mode the background fades
        // out over 300 ms while the body slides down; when the slide ends the body is hidden and
        // MSG_FINISH_PAGE follows 100 ms later.
        if (launchMode != 1) {
            getActivity().finish();
        } else if (!isClosing) {
            isClosing = true;
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.mainpage_push_down_out);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bodyLayout.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH_PAGE, 100);
                }
            });

            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setDuration(300);
            alpha.setInterpolator(new AccelerateInterpolator());
            alpha.setFillAfter(true);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fullScreenBg.setVisibility(View.GONE);
                }
            });
            fullScreenBg.startAnimation(alpha);

            bodyLayout.startAnimation(anim);
        }
    }

    protected void returnToHome() {
        // In overlay mode this is the same as closing; otherwise it starts the plugin view with
        // this id, with the standard clear-top and single-top flags, and finishes this page.
        if (launchMode == 1) {
            closePage();
        } else {
            PluginIntent intent = new PluginIntent(7798785);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PiCommonTools.getInstance().startPluginActivity(intent, false);

            getActivity().finish();
        }
    }

    private void releaseImageLoader() {
        // After this the loader is null, and loadIcon skips enqueueing, so icon requests made
        // after destruction are dropped.
        if (imageLoader != null) {
            imageLoader.clearPendingSafely();
            imageLoader = null;
        }
    }

    /**
     * 受订阅的主题列表
     */
    private String[] topicNames = new String[]{
            "topic_cache_changed",
            "topic_pkg_changed",
            "topic_download_result",
            "topic_card_status_changed",
            "TOPIC_HAVA_A_LOOK_CLICKED"
    };

    @Override
    public void onEvent(String eventType, int msg, int arg1, int arg2, Object obj) {
        // Topics are matched by exact name; download results are dropped while paused, since
        // onResume rebuilds, and a card status of 8001 closes the page only in overlay mode.
        if (eventType.equals("topic_cache_changed")) {
            onCacheChanged(msg, arg1, arg2, obj);
        } else if (eventType.equals("topic_pkg_changed")) {
            onPackageChanged(msg, arg1, arg2, obj);
        } else if (eventType.equals("topic_download_result")) {
            if (isResumed) {
                onDownloadEvent(msg, arg1, arg2, obj);
            }
        } else if (eventType.equals("topic_card_status_changed")) {
            if (msg == 8001 && launchMode == 1) {
                // Both page actions go through mHandler rather than running directly in the event
                // callback.
                mHandler.sendEmptyMessage(MSG_ON_BACK);
            }
        } else if (eventType.equals("TOPIC_HAVA_A_LOOK_CLICKED")) {
            mHandler.sendEmptyMessage(MSG_RETURN_TO_HOME);
        }
    }

    /**
     * 下载管理引起的数据更新
     */
    private void onDownloadEvent(int msg, int arg1, int arg2, Object obj) {
        Message uiMsg = mHandler.obtainMessage();
        // For 7006 and 7007 obj must be a Bundle holding the data under "obj"; 7005 forwards obj
        // as it is. For 7007 only arg1 is copied, and unknown codes send nothing.
        switch (msg) {
            case 7006:
                AppDownloadTask task;
                if (obj != null) {
                    Bundle args = (Bundle) obj;
                    task = args.getParcelable("obj");
                    uiMsg.what = 1003;
                    uiMsg.obj = task;
                    uiMsg.arg1 = arg1;
                    uiMsg.arg2 = arg2;
                    mHandler.sendMessage(uiMsg);
                }
                break;

            case 7005:
                uiMsg.what = 1008;
                uiMsg.obj = obj;
                uiMsg.arg1 = arg1;
                uiMsg.arg2 = arg2;
                mHandler.sendMessage(uiMsg);
                break;

            case 7007:
                if (obj != null) {
                    Bundle args = (Bundle) obj;
                    List<AppDownloadTask> taskList = args.getParcelableArrayList("obj");
                    uiMsg.what = 1009;
                    uiMsg.obj = taskList;
                    uiMsg.arg1 = arg1;
                    mHandler.sendMessage(uiMsg);
                }
                break;
        }
    }

    /**
     * 包状态改变引起的数据更新
     */
    private void onPackageChanged(int msg, int arg1, int arg2, Object obj) {
        if (obj != null) {
            AppBaseCommonTool tool = (AppBaseCommonTool) obj;
            // The row is found by package-name prefix; rows without a download task are not
            // updated.
            ToolListItem item = (ToolListItem) taskCache.getByPrefix(tool.packageName);
            if (item != null && item.downloadTask != null) {
                switch (msg) {
                    // 4001, 4003 and 4004 set the state to -3, and 4002 sets it to 3; any other
                    // code leaves the state alone but still redraws the row. The state is changed
                    // on the calling thread before the handler redraws.
                    case 4001:
                    case 4003:
                    case 4004:
                        item.downloadTask.state = -3;
                        break;

                    case 4002:
                        item.downloadTask.state = 3;
                        break;
                }
                Message message = new Message();
                message.what = MSG_UPDATE_ITEM_ICON;
                message.obj = item;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 缓存改变引起的数据更新
     */
    private void onCacheChanged(int msg, int arg1, int arg2, Object obj) {
        // A null or empty normal list is ignored, so the page keeps what it has. The display
        // message is posted at once when resumed and 500 ms later otherwise.
        if (msg == ToolConstants.CACHE_NORMAL_TOOLS) {
            if (obj != null) {
                List<AppNormalTool> newTools = (List<AppNormalTool>) obj;
                if (!CollectionUtils.isEmpty(newTools)) {
                    synchronized (normalTools) {
                        normalTools.clear();
                        normalTools.addAll(newTools);
                    }
                    if (isResumed) {
                        refreshData(true, false);
                    } else {
                        refreshData(true, true);
                    }
                }
            }
        } else if (msg == ToolConstants.CACHE_UPGRADE_TOOLS) {
            List<AppUpgradeTool> newTools = (List<AppUpgradeTool>) obj;
            // Unlike the normal list, an empty update clears non-empty upgrade data; the only
            // no-op case is when both the old and the new list are empty.
            if (!CollectionUtils.isEmpty(upgradeTools) || !CollectionUtils.isEmpty(newTools)) {
                upgradeTools.clear();
                if (!CollectionUtils.isEmpty(newTools)) {
                    upgradeTools.addAll(newTools);
                }
                if (isResumed) {
                    refreshData(true, false);
                } else {
                    refreshData(true, true);
                }
            }
        }
    }

    /**
     * 重新生成列表数据，按需通知界面刷新
     */
    private void refreshData(boolean toUI, boolean delay) {
        // 如果本地数据都为空，则不显示
        synchronized (normalTools) {
            // Only normalTools is checked, so an upgrade-only update does not rebuild, and
            // dataList keeps its previous contents.
            if (CollectionUtils.isEmpty(normalTools)) {
                return;
            }
        }

        // Built outside dataList's lock; buildDataList takes the normalTools lock itself.
        List<PinnedData> data = buildDataList();

        // If every tool is filtered out, the result is empty and the old dataList stays on screen.
        if (!CollectionUtils.isEmpty(data)) {
            synchronized (dataList) {
                dataList.clear();
                dataList.addAll(data);
            }

            if (toUI) {
                if (delay) {
                    mHandler.sendEmptyMessageDelayed(MSG_DATA_DISPLAY, 500);
                } else {
                    mHandler.sendEmptyMessage(MSG_DATA_DISPLAY);
                }
            }
        }
    }

    private List<PinnedData> buildDataList() {
        List<PinnedData> ret = new ArrayList<PinnedData>();

        List<ListItem> normalItems = new ArrayList<ListItem>();
        List<ListItem> upgradeItems = new ArrayList<ListItem>();
        ToolListItem normalInfo;
        ToolListItem upgradeInfo;

        // The download manager's current tasks are handed to taskCache.buildDownloadTask, which
        // attaches a task to each downloadable tool.
        Map<String, AppDownloadTask> appTasks = TopicDownloadManager.getInstance().getTaskMap();
        AppDownloadTask task;

        synchronized (normalTools) {
            for (AppNormalTool normalTool : normalTools) {
                // Tools with these two ids are never listed.
                if (normalTool.id == 133 || normalTool.id == 171) {
                    continue;
                }

                // Tools in upgrade state 2 or 3 become upgrade rows with groupType 2 and no
                // download task; all others are considered as normal rows with groupType 0.
                if (normalTool.upgradeState == 3 || normalTool.upgradeState == 2) {
                    upgradeInfo = new ToolListItem();
                    upgradeInfo.setPosition(ItemPositionManager.getInstance().nextPosition());
                    upgradeInfo.tool = normalTool;
                    upgradeInfo.groupType = 2;
                    if (!TextUtils.isEmpty(normalTool.iconUrl)) {
                        System.currentTimeMillis();
                        // Gives the row a first icon right away; loadIcon may replace it later
                        // through onIconLoaded.
                        Drawable icon = BitmapUtils.loadDrawable(normalTool.iconUrl);
                        upgradeInfo.icon = icon;
                    }
                    upgradeItems.add(upgradeInfo);
                    taskCache.put(TopicDownloadManager.getTaskKey(normalTool), upgradeInfo);
                } else {
                    normalInfo = new ToolListItem();
                    normalInfo.setPosition(ItemPositionManager.getInstance().nextPosition());
                    normalInfo.tool = normalTool;

                    if (!TextUtils.isEmpty(normalTool.iconUrl)) {
                        System.currentTimeMillis();
                        Drawable bitmap = BitmapUtils.loadDrawable(normalTool.iconUrl);
                        normalInfo.icon = bitmap;
                    }

                    // Category 1 rows need a non-zero linkType and a built task, category 2 rows
                    // are always added without a task, and other categories need a built task.
                    // Rows that fail are neither listed nor cached. Example: B in upgrade state 2,
                    // C in category 2, D in category 1 with linkType 0 gives one group holding C
                    // then B.
                    if (normalTool.category == 1) {
                        if (normalTool.linkType != 0) {
                            normalInfo.groupType = 0;
                            task = taskCache.buildDownloadTask(normalTool, appTasks);
                            if (task != null) {
                                // resetDownloadState forces state -3 on the built task, and a
                                // sourceId of 0 is filled from sceneId.
                                if (normalTool.resetDownloadState) {
                                    task.state = -3;
                                }
                                if (task.sourceId == 0) {
                                    task.sourceId = CommonToolUtils.toExternalCode(sceneId);
                                }
                                normalInfo.downloadTask = task;
                                normalItems.add(normalInfo);
                                taskCache.put(TopicDownloadManager.getTaskKey(normalTool), normalInfo);
                            }
                        }
                    } else {
                        if (normalTool.category == 2) {
                            normalInfo.groupType = 0;
                            normalItems.add(normalInfo);
                            taskCache.put(TopicDownloadManager.getTaskKey(normalTool), normalInfo);
                        } else {
                            normalInfo.groupType = 0;
                            task = taskCache.buildDownloadTask(normalTool, appTasks);
                            if (task != null) {
                                if (normalTool.resetDownloadState) {
                                    task.state = -3;
                                }
                                if (task.sourceId == 0) {
                                    task.sourceId = CommonToolUtils.toExternalCode(sceneId);
                                }
                                normalInfo.downloadTask = task;
                                normalItems.add(normalInfo);
                                taskCache.put(TopicDownloadManager.getTaskKey(normalTool), normalInfo);
                            }
                        }
                    }
                }
            }
        }

        // Upgrade rows follow the normal rows in one group under a single white header; when both
        // lists are empty no group is added.
        normalItems.addAll(upgradeItems);

        if (!CollectionUtils.isEmpty(normalItems)) {
            PinnedData dataGroup = new PinnedData();
            PinnedHeader header = new PinnedHeader(ToolResourceProvider.getInstance().getString(R.string.group_title_manage_card));
            header.setBackground(new ColorDrawable(0xffffffff));
            dataGroup.setHeader(header);

            dataGroup.setItems(normalItems);
            ret.add(dataGroup);
        }

        return ret;
    }

    @Override
    protected List<PinnedData> createPinnedDataList() {
        return dataList;
    }

    @Override
    protected ListExtension getExtensionImpl() {
        // Only one view type exists; item type 257 inflates the card layout, and any other type
        // gets a null view.
        return new ListExtension() {
            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public View createItemView(ListItem item) {
                View convertView = null;

                switch (item.getItemType()) {
                    case 257:
                        convertView = ToolResourceProvider.getInstance().inflate(MainPage.this.mContext, R.layout.card_item_layout, null);
                        break;
                }

                return convertView;
            }
        };
    }

    private void loadIcon(ListItem item) {
        // Items that are not ToolListItem, or whose tool has an empty iconUrl, get no request; the
        // URL serves as both the key and the address.
        if (item instanceof ToolListItem) {
            ToolListItem info = (ToolListItem) item;
            String packageName;
            AppBaseCommonTool tool = info.tool;
            packageName = tool.packageName;
            String image = tool.iconUrl;
            if (!TextUtils.isEmpty(image)) {
                ImageRequest task = new ImageRequest();
                task.setKey(image);
                task.setType(4);
                task.setPriority(0);
                task.setUrl(image);
                task.setObject(info);
                task.setCallback(new ImageCallbacks.ImageCallback() {
                    @Override
                    public void onLoaded(IconTask itask) {
                        onIconLoaded(itask);
                    }

                });
                if (imageLoader != null) {
                    imageLoader.enqueue(task);
                }
            }
        }
    }

    private void onIconLoaded(IconTask itask) {
        ImageRequest task = (ImageRequest) itask;
        Drawable bitmap = task.getDrawable();
        if (bitmap != null) {
            ToolListItem item = (ToolListItem) task.getObject();
            if (item != null) {
                // The row is looked up again by package prefix instead of using the request's own
                // object, so after a rebuild the icon goes to the item currently shown. A null
                // drawable changes nothing.
                ToolListItem info = (ToolListItem) taskCache.getByPrefix(item.tool.packageName);
                if (info != null) {
                    info.icon = bitmap;
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_ITEM_ICON;
                    msg.obj = info;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }
}
