/*
 * Shows a page of common tools split into a recommend list and a grid, and keeps both in step with
 * tool-cache, package and download events. Events arrive through onEvent and are turned into
 * Handler messages, so every list rebuild and row update runs on mHandler's thread. Each rebuild
 * sorts the stored normal and upgrade lists with splitTools, and buildItems wraps each tool in a
 * ToolListItem with a download task. buildItems also registers each item in toolDownloadManager,
 * which is where later download-progress, package-change and icon-load callbacks look up the row
 * to update. Download events are handled only while the page is resumed, and the listener is
 * removed in onDestroy.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.page;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AdRequestData;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.model.SoftAdIpcData;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.ToolConstants;
import com.tencent.qqpimsecure.plugin.commontools.model.app.ToolListItem;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;
import com.tencent.qqpimsecure.plugin.commontools.view.view.CommonToolsGridview;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meri.pluginsdk.PluginCallbacks.ResultCallback;
import meri.pluginsdk.PluginIntent;

import app.resources.ListItem;
import app.resources.DownloadDialogs;
import app.resources.CommonToolUtils;
import app.resources.ToolNotifier;
import app.resources.ToolResourceProvider;
import app.resources.TaskCache;
import app.resources.AppPrefs;
import app.resources.EventCenter;
import app.resources.EventListener;
import app.resources.TopicDownloadManager;
import app.resources.BitmapUtils;
import app.resources.CollectionUtils;
import app.resources.StatReporter;

import uilib.components.QTextView;
import uilib.components.list.QListView;

public class CommonToolsPage extends uilib.frame.BasePage implements EventListener {
    /**
     * The same array is used to add the listener in registerTopicListeners and to remove it in
     * onDestroy, so the two always cover the same topics.
     */
    private String[] topicNames = new String[]{"topic_cache_changed", "topic_pkg_changed", "topic_download_result"};
    private CommonToolsGridview toolsGridView;
    /**
     * Latest filtered lists from the tool cache; the handler replaces their contents wholesale on
     * REFRESH and REFRESH_UPGRADE.
     */
    private List<AppNormalTool> normalTools = new ArrayList<>();
    private List<AppUpgradeTool> upgradeTools = new ArrayList<>();
    private QListView recommendListView;
    private uilib.components.list.ItemAdapter recommendAdapter;
    private QTextView recommendTitleView;
    private ImageView recommendBottomSeparator;
    /**
     * Outputs of splitTools: recommendNormalTools gets at most two entries and gridNormalTools the
     * rest of the three eligible ids.
     */
    private List<AppBaseCommonTool> recommendNormalTools = new ArrayList<>();
    private List<ListItem> recommendItems = new ArrayList<>();
    private List<AppBaseCommonTool> gridNormalTools = new ArrayList<>();
    private List<ListItem> gridItems = new ArrayList<>();
    private uilib.components.list.ItemAdapter toolsAdapter;
    private ToolListItem moreTool;
    /**
     * Maps a download task key to the ToolListItem shown for that tool; filled by buildItems and
     * read by exact key for download events and by package-name prefix for package changes and
     * icon loads.
     */
    private TaskCache toolDownloadManager = new TaskCache();
    private IconCache2 mImageLoaderService = new IconCache2();
    /**
     * All list and adapter changes go through this handler: 100/101 store new lists and rebuild,
     * 103 refreshes one item, 104 rebuilds the grid, and 1003/1008/1009 apply download events.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<AppNormalTool> list;
            AppDownloadTask task;
            ToolListItem toolItem;
            switch (msg.what) {
                case REFRESH:
                    list = (List<AppNormalTool>) msg.obj;
                    normalTools.clear();
                    normalTools.addAll(list);
                    refresh(true);
                    break;
                case REFRESH_UPGRADE:
                    List<AppUpgradeTool> upgradeTools = (List<AppUpgradeTool>) msg.obj;
                    // The local upgradeTools shadows the field, hence CommonToolsPage.this; the
                    // rebuild is skipped only when both the stored and the incoming upgrade lists
                    // are empty.
                    if (CollectionUtils.isEmpty(CommonToolsPage.this.upgradeTools) && CollectionUtils.isEmpty(upgradeTools)) {
                        break;
                    } else {
                        CommonToolsPage.this.upgradeTools.clear();
                        CommonToolsPage.this.upgradeTools.addAll(upgradeTools);
                        refresh(true);
                        break;
                    }
                // Item type 257 marks a recommend row, which is refreshed alone with notifyPart;
                // any other item is in the grid, whose adapter is refreshed as a whole.
                case 103:
                    toolItem = (ToolListItem) msg.obj;
                    if (toolItem.getItemType() == 257){
                        recommendAdapter.notifyPart(recommendListView, toolItem);
                    } else {
                        toolsAdapter.notifyDataSetChanged();
                    }
                    break;
                // Posted by the ad callback after it writes the ad's text, icon URL and jump data
                // into moreTool.
                case REFRESH_MORE_VISIBLE:
                    refreshGrid();
                    break;
                // One task update from event 7006; tasks whose key has no registered item are
                // ignored.
                case 1003:
                    if (msg.obj == null)
                        return;
                    if (msg.obj instanceof AppDownloadTask) {
                        task = (AppDownloadTask) msg.obj;
                    } else {
                        task = null;
                    }
                    if (task == null)
                        return;
                    String id = TopicDownloadManager.getTaskKey(task);
                    toolItem = (ToolListItem) toolDownloadManager.get(id);
                    if (toolItem == null) {
                        return;
                    }
                    // A task already in state -6 is not replaced by an incoming task in state 4,
                    // so the recorded failure and its codes stay on the item.
                    if (toolItem.downloadTask != null && toolItem.downloadTask.state == -6 && task.state == 4) {
                        return;
                    }
                    toolItem.downloadTask = task;
                    // For state -6 the failure codes come from arg1/arg2, which
                    // handleDownloadResult copied from the event's param1/param2.
                    if (task.state == -6) {
                        toolItem.failCode = msg.arg1;
                        toolItem.failExtra = msg.arg2;
                    }
                    if (toolItem.getItemType() == 257)
                        recommendAdapter.notifyPart(recommendListView, toolItem);
                    else
                        toolsAdapter.notifyDataSetChanged();
                    break;
                // Event 7005 forwarded as is: arg1, arg2 and the task decide what DownloadDialogs
                // shows over this page's activity.
                case 1008:
                    final AppDownloadTask dAppDownloadTask = (AppDownloadTask) msg.obj;
                    DownloadDialogs.showDownloadDialog(msg.arg1, msg.arg2, dAppDownloadTask, getActivity());
                    break;
                // Batch of tasks from event 7007; each task is matched to its item by key, and
                // tasks with no registered item are skipped.
                case 1009:
                    List<AppDownloadTask> list1 = (List<AppDownloadTask>)msg.obj;
                    if (list1 != null)
                    {
                        for (AppDownloadTask dAppDownloadTask1 : list1)
                        {
                            ToolListItem item1 = (ToolListItem) toolDownloadManager.get(TopicDownloadManager.getTaskKey(dAppDownloadTask1));
                            if (item1 != null)
                            {
                                item1.downloadTask = dAppDownloadTask1;
                                if (item1.getItemType() == 257) {
                                    recommendAdapter.notifyPart(recommendListView, item1);
                                } else {
                                    toolsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
            }
        }
    };
    /**
     * True between onResume and onPause; onEvent drops download results while it is false.
     */
    private boolean resumed = false;
    /**
     * Lets onResume skip the refresh on the first resume, which directly follows onCreate.
     */
    private boolean firstResume = true;

    public CommonToolsPage(Activity ctx) {
        super(ctx, R.layout.tools_page_root_layout);
    }

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        // Title bar without a back button and with a search icon on the right.
        mTemplate = new uilib.templates.TitleTemplate(mContext, ToolResourceProvider.getInstance().getString(R.string.tools_page_common_tools));
        ((uilib.templates.TitleTemplate) mTemplate).setRightButtonIcon(ToolResourceProvider.getInstance().getDrawable(R.drawable.common_ic_headbar_search));
        ((uilib.templates.TitleTemplate) mTemplate).setBackVisible(false);
        (((uilib.templates.TitleTemplate) mTemplate)).setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button starts another plugin page and reports a statistic for the
                // tap.
                PluginIntent intent = new PluginIntent(9895945);
                PiCommonTools.getInstance().startPluginActivity(intent, false);
                StatReporter.report(PiCommonTools.getInstance().getPluginContext(), 262253, 4);
            }
        });
        return mTemplate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views and adapters must exist before any handler message touches them,
        // moreTool must exist before the ad callback writes into it, and the listener is added
        // before the cache requests are posted.
        super.onCreate(savedInstanceState);
        initViews();
        createMoreTool();
        registerTopicListeners();
        loadSoftAds();
        applySavedPageSize();
        handleStartupConfig();
    }

    private void handleStartupConfig() {
        // If the stored add or upgrade notification id equals this value, opening the page cancels
        // that notification and clears its stored id; the add case also clears the stored previous
        // size.
        if (AppPrefs.getAddNotificationViewId() == 10552301) {
            ToolNotifier.cancelAddNotification();
            AppPrefs.clearNotificationAddId();
            AppPrefs.clearNotificationPreviousAddSize();
        }
        if (AppPrefs.getUpgradeNotificationViewId() == 10552301)
        {
            ToolNotifier.cancelUpgradeNotification();
            AppPrefs.clearNotificationUpgradeId();
        }
    }

    /**
     * Copies a stored "first,second" pair into the main-page setting, e.g. "3,5" gives (3, 5); an
     * empty value, "3" or "3,5,7" leaves the setting untouched.
     */
    private void applySavedPageSize() {
        String currentToolSize = AppPrefs.getCurrentRecommendedTool();
        // stored as "first,second"
        if (!TextUtils.isEmpty(currentToolSize))
        {
            String[] numberArray = currentToolSize.split(",");
            if ((numberArray != null) && (numberArray.length == 2))
            {
                AppPrefs.setRecommendedToolShownOnMainPage(Integer.valueOf(numberArray[0]), Integer.valueOf(numberArray[1]));
            }
        }
    }

    private void createMoreTool() {
        // Type 258 is the grid item type, so createView gives it the grid cell layout; isMoreItem
        // makes onIconLoaded set its icon on moreTool itself instead of looking it up by package.
        moreTool = new ToolListItem((short) 258);
        moreTool.isMoreItem = true;
        moreTool.icon = ToolResourceProvider.getInstance().getDrawable(R.drawable.ic_grid_more);
        AppBaseCommonTool tool = new AppBaseCommonTool();
        tool.name = ToolResourceProvider.getInstance().getString(R.string.find_more);
        tool.description = ToolResourceProvider.getInstance().getString(R.string.satisfy_curiosity);
        moreTool.tool = tool;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (firstResume) {
            // the first resume follows onCreate; only later resumes refresh the lists
            firstResume = false;
        } else {
            refresh(false);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy so no events are delivered to this page
        // once it is being torn down.
        EventCenter.getInstance().removeListener(this, topicNames);
        super.onDestroy();
    }

    /**
     * Asks service 261 for the soft ad at one position id; the reply holds the ads under that id
     * converted to a string.
     */
    private void loadSoftAds(){
        ArrayList<AdRequestData> pidArray = new ArrayList<AdRequestData>();

        final AdRequestData adRequest = new AdRequestData();
        adRequest.positionId = 10161001;
        pidArray.add(adRequest);

        Bundle data = new Bundle();
        data.putInt("todo", 17104910);
        data.putParcelableArrayList("CvXNSA", pidArray);
        PiCommonTools.getInstance().callService(261, data, new ResultCallback() {

            @Override
            public void onSuccess(Bundle arg0, Bundle data) {

                if (data != null) {
                    ArrayList<SoftAdIpcData> result = data.getParcelableArrayList(String.valueOf(adRequest.positionId));

                    // Only the first ad in the result is used; an empty or missing list keeps the
                    // default "find more" texts from createMoreTool.
                    if (!CollectionUtils.isEmpty(result)) {
                        SoftAdIpcData adData = (SoftAdIpcData) result.get(0);
                        if (adData != null) {
                            moreTool.tool.name = adData.title;
                            moreTool.tool.description = adData.description;
                            moreTool.tool.iconUrl = adData.iconUrl;
                            moreTool.jumpData = adData.jumpData;
                            // The grid rebuild is posted to mHandler instead of being called here,
                            // so it runs on the handler's thread like every other list update.
                            mHandler.sendEmptyMessage(REFRESH_MORE_VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int arg0, String arg1, Bundle arg2) {
            }
        });
    }

    private void registerTopicListeners() {
        EventCenter.getInstance().addListener(this, topicNames);
        // Posts two cache requests, one per message id, after the listener is in place.
        EventCenter.getInstance().post("topic_get_cache_data", 2002, 0, 0, null);
        EventCenter.getInstance().post("topic_get_cache_data", 2001, 0, 0, null);
    }

    private void initViews() {

        recommendListView = (QListView)ToolResourceProvider.findView(this, R.id.special_recommend_listview);
        recommendTitleView = (QTextView)ToolResourceProvider.findView(this, R.id.special_recommend_title);
        recommendBottomSeparator = (ImageView) ToolResourceProvider.findView(this, R.id.special_recommend_bottom_seperator);
        uilib.components.list.ItemExtension recommendExtension = getExtensionImpl();
        recommendAdapter = new uilib.components.list.ItemAdapter(mContext, null, recommendExtension);
        recommendListView.setAdapter(recommendAdapter);

        toolsGridView = (CommonToolsGridview)ToolResourceProvider.findView(this, R.id.commontools_gridview);
        // Both adapters share one extension; createView picks the layout from each item's type.
        toolsAdapter = new uilib.components.list.ItemAdapter(mContext, null, recommendExtension);
        toolsGridView.setAdapter(toolsAdapter);
    }

    /**
     * 获得展示Item的扩展，可以覆盖来做一些显示上的定制
     */
    protected uilib.components.list.ItemExtension getExtensionImpl() {
        uilib.components.list.ItemExtension itemExtension = new uilib.components.list.ItemExtension() {
            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public View createView(final ListItem item) {
                View view = null;
                // 257 inflates the recommend row and 258 the grid cell; any other type gets a null
                // view.
                switch (item.getItemType()) {
                    case 257:
                        view = ToolResourceProvider.getInstance().inflate(mContext, R.layout.special_recommend_item, null);
                        break;
                    case 258:
                        view = ToolResourceProvider.getInstance().inflate(mContext, R.layout.item_gridview, null);
                        break;
                    default:
                        break;
                }
                return view;
            }
        };
        return itemExtension;
    }

    @Override
    public void onEvent(String topic, int msgId, int param1, int param2, Object obj) {
        // Cache and package events are always handled, but download results only while resumed.
        if (topic.equals("topic_cache_changed")) {
            handleCacheChanged(msgId, param1, param2, obj);
        } else if (topic.equals("topic_pkg_changed")) {
            handlePkgChanged(msgId, param1, param2, obj);
        } else if (topic.equals("topic_download_result")) {
            if (resumed)
                handleDownloadResult(msgId, param1, param2, obj);
        }
    }

    /**
     * Maps download events to handler messages: 7006 to 1003 and 7007 to 1009, but only when a
     * Bundle is present, and 7005 to 1008 even when obj is null.
     */
    private void handleDownloadResult(int msgId, int param1, int param2, Object obj) {
        Message message = mHandler.obtainMessage();
        switch (msgId) {
            case 7006: {
                AppDownloadTask task = null;
                if (obj != null) {
                    // The task or task list is read from the Bundle under the key "obj".
                    task = (AppDownloadTask) ((Bundle) obj).getParcelable("obj");
                    message.what = 1003;
                    message.obj = task;
                    message.arg1 = param1;
                    message.arg2 = param2;
                    mHandler.sendMessage(message);
                }
                break;
            }
            case 7007: {
                ArrayList<AppDownloadTask> array = null;
                if (obj != null) {
                    array = ((Bundle) obj).getParcelableArrayList("obj");
                    message.what = 1009;
                    message.obj = array;
                    message.arg1 = param1;
                    mHandler.sendMessage(message);
                }
                break;
            }
            case 7005:
            {
                message.what = 1008;
                message.obj = obj;
                message.arg1 = param1;
                message.arg2 = param2;
                mHandler.sendMessage(message);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Finds the item by package-name prefix and sets its task state: 4001, 4003 and 4004 give -3,
     * 4002 gives 3, and other ids keep the state but still post a 103 refresh.
     */
    private void handlePkgChanged(int msgId, int param1, int param2, Object obj) {
        if (obj != null) {
            AppBaseCommonTool tool = (AppBaseCommonTool) obj;
            ToolListItem toolItem = (ToolListItem) toolDownloadManager.getByPrefix(tool.packageName);
            if (toolItem != null && toolItem.downloadTask != null) {
                switch (msgId) {
                    case 4001:
                    case 4003:
                    case 4004:
                        toolItem.downloadTask.state = -3;
                        break;
                    case 4002:
                        toolItem.downloadTask.state = 3;
                        break;
                    default:
                        break;
                }
                Message msg = new Message();
                msg.what = 103;
                msg.obj = toolItem;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void handleCacheChanged(int msgId, int param1, int param2, Object obj) {
        // A normal-tool update that is null or filters down to nothing is dropped, so the page
        // keeps its previous tools.
        if (msgId == ToolConstants.CACHE_NORMAL_TOOLS) {
            if (obj != null) {
                List<AppNormalTool> toolList = filterNormalTools((List<AppNormalTool>) obj);
                if (!CollectionUtils.isEmpty(toolList)) {
                    Message message = new Message();
                    message.what = REFRESH;
                    message.obj = toolList;
                    mHandler.sendMessage(message);
                }
            }
        } else if (msgId == ToolConstants.CACHE_UPGRADE_TOOLS) {
            // Upgrade updates are always posted, even an empty result, so the handler can clear
            // upgrades that are gone.
            List<AppUpgradeTool> toolList = filterUpgradeTools((List<AppUpgradeTool>) obj);
            Message message = new Message();
            message.what = REFRESH_UPGRADE;
            message.obj = toolList;
            mHandler.sendMessage(message);
        }
    }

    /**
     * When shouldSplitResource is false, as on later resumes, the split lists are reused and only
     * the items are rebuilt, which picks up the current task map from TopicDownloadManager.
     */
    private void refresh(boolean shouldSplitResource) {
        if (shouldSplitResource)
            splitTools();
        refreshRecommend();
        refreshGrid();
    }

    /**
     * The title, list and bottom separator of the recommend section are hidden together when no
     * rows remain and shown together otherwise.
     */
    private void refreshRecommend() {
        List<ListItem> recommendList = buildItems((short) 257, recommendNormalTools);
        recommendItems.clear();
        recommendItems.addAll(recommendList);
        if (CollectionUtils.isEmpty(recommendItems)) {
            recommendAdapter.setData(null);
            recommendTitleView.setVisibility(View.GONE);
            recommendListView.setVisibility(View.GONE);
            recommendBottomSeparator.setVisibility(View.GONE);
        } else {
            recommendAdapter.setData(recommendItems);
            recommendAdapter.notifyDataSetChanged();
            recommendTitleView.setVisibility(View.VISIBLE);
            recommendListView.setVisibility(View.VISIBLE);
            recommendBottomSeparator.setVisibility(View.VISIBLE);
        }

        for (ListItem item : recommendItems) {
            loadIcon(item);
        }
    }

    private void refreshGrid() {
        List<ListItem> gridList = buildItems((short) 258, gridNormalTools);
        // An empty grid result leaves the previous grid items and adapter data in place.
        if (!CollectionUtils.isEmpty(gridList))
        {
            gridItems.clear();
            gridItems.addAll(gridList);

            toolsAdapter.setData(gridItems);
            toolsAdapter.notifyDataSetChanged();

            for (ListItem item : gridItems) {
                loadIcon(item);
            }
        }
    }

    /**
     * Only ToolListItems with an icon URL are queued; the URL is also the request key, and the
     * item rides along so the callback knows which tool it was for.
     */
    private void loadIcon(ListItem item) {
        if (item instanceof ToolListItem) {
            ToolListItem listItem = (ToolListItem) item;
            String iconUrl = listItem.tool.iconUrl;
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageRequest request = new ImageRequest();
                request.setKey(iconUrl);
                request.setType(4);
                request.setPriority(0);
                request.setUrl(iconUrl);
                request.setObject(listItem);
                request.setCallback(new ImageCallbacks.ImageCallback() {
                    @Override
                    public void onLoaded(IconTask task) {
                        onIconLoaded(task);
                    }
                });
                if (mImageLoaderService != null)
                    mImageLoaderService.enqueue(request);
            }
        }
    }

    /**
     * Icon results with no drawable or no item are ignored.
     */
    private void onIconLoaded(IconTask task) {
        ImageRequest request = (ImageRequest) task;
        Drawable drawable = request.getDrawable();
        if (drawable != null) {
            ToolListItem listItem = (ToolListItem) request.getObject();
            if (listItem != null) {
                if (listItem.isMoreItem) {
                    listItem = moreTool;
                } else {
                    // The item is looked up again by package prefix so the icon goes to the item
                    // currently registered for that tool; if none is registered, nothing is
                    // updated.
                    listItem = (ToolListItem) toolDownloadManager.getByPrefix(listItem.tool.packageName);
                    if (listItem == null)
                        return;
                }
                listItem.icon = drawable;
                Message msg = new Message();
                msg.what = 103;
                msg.obj = listItem;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds fresh items of the given type: a cached drawable is preloaded from the icon URL, and
     * normal tools get a task at priority -2 while upgrade tools get one at -4.
     */
    private List<ListItem> buildItems(short type, List<AppBaseCommonTool> tools) {
        List<ListItem> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(tools)) {
            Map<String, AppDownloadTask> tasks = TopicDownloadManager.getInstance().getTaskMap();
            ToolListItem toolItem;
            AppDownloadTask task;

            for (AppBaseCommonTool tool : tools) {
                toolItem = new ToolListItem(type);
                toolItem.tool = tool;
                if (!TextUtils.isEmpty(tool.iconUrl)) {
                    System.currentTimeMillis();
                    toolItem.icon = BitmapUtils.loadDrawable(tool.iconUrl);
                }

                task = null;
                if (tool instanceof AppNormalTool) {
                    task = toolDownloadManager.buildDownloadTaskWithPriority(tool, tasks, -2);
                    // A normal tool for which no task could be built is left out of the result and
                    // not registered.
                    if (task == null)
                        continue;
                    if (((AppNormalTool) tool).installed) {
                        // Installed normal tools are shown with state -3, the same state
                        // handlePkgChanged sets for ids 4001, 4003 and 4004.
                        task.state = -3;
                    }
                } else if (tool instanceof AppUpgradeTool) {
                    task = toolDownloadManager.buildDownloadTaskWithPriority(tool, tasks, -4);
                }
                if(task.sourceId == 0)
                {
                    task.sourceId = CommonToolUtils.toExternalCode(24);
                }
                toolItem.downloadTask = task;
                result.add(toolItem);
                // Registering under the tool's task key lets download events find this item later;
                // each rebuild puts the newly built item under that key.
                toolDownloadManager.put(TopicDownloadManager.getTaskKey(toolItem.tool), toolItem);
            }
        }
        return result;
    }

    // Puts at most two eligible tools into the recommend list and the rest into the grid.
    private void splitTools() {
        recommendNormalTools.clear();
        gridNormalTools.clear();
        for (AppNormalTool tool : normalTools) {
            // Only these three ids take part; any other normal tool appears in neither list.
            // Example: 10000037 not installed with appStatus 2, then 10000006 installed with
            // appStatus 2 and a newer upgrade, then 10000042 gives recommend = [10000037, upgrade
            // of 10000006] and grid = [10000042].
            if (tool.id == 10000037 || tool.id == 10000006 || tool.id == 10000042) {
                AppUpgradeTool upgrade = findUpgradeFor(tool);
                // With two recommend entries already present, the tool goes to the grid, replaced
                // by its newer upgrade when one exists.
                if (recommendNormalTools.size() >= 2) {
                    if (upgrade != null) {
                        gridNormalTools.add(upgrade);
                    } else {
                        gridNormalTools.add(tool);
                    }
                } else {
                    // With appStatus 2, a tool that is not installed goes to recommend; an
                    // installed one goes to recommend only as its newer upgrade, otherwise to the
                    // grid.
                    if (tool.appStatus == 2) {
                        if (tool.installed) {
                            if (upgrade != null) {
                                recommendNormalTools.add(upgrade);
                            } else {
                                gridNormalTools.add(tool);
                            }
                        } else {
                            recommendNormalTools.add(tool);
                        }
                    } else {
                        if (upgrade != null) {
                            gridNormalTools.add(upgrade);
                        } else {
                            gridNormalTools.add(tool);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first upgrade with the same id whose versionCode is higher than the local one,
     * e.g. local 5 and upgrade 6 returns the upgrade, while upgrade 5 gives null.
     */
    private AppUpgradeTool findUpgradeFor(AppNormalTool normal) {
        if (!CollectionUtils.isEmpty(upgradeTools)) {
            for (AppUpgradeTool update : upgradeTools) {
                if (normal.id == update.id) {
                    if (update.versionCode > normal.localVersionCode)
                        return update;
                }
            }
        }
        return null;
    }

    /**
     * A null or empty input gives an empty list, never null.
     */
    private List<AppNormalTool> filterNormalTools(List<AppNormalTool> list) {
        List<AppNormalTool> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            for (AppNormalTool tool : list) {
                if (isVisibleTool(tool))
                    result.add(tool);
            }
        }
        return result;
    }

    private List<AppUpgradeTool> filterUpgradeTools(List<AppUpgradeTool> list) {
        List<AppUpgradeTool> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            for (AppUpgradeTool tool : list) {
                if (isVisibleTool(tool))
                    result.add(tool);
            }
        }
        return result;
    }

    /**
     * A tool is shown only if its onlineStatus is 1 and its hideFlag is 0.
     */
    private boolean isVisibleTool(AppBaseCommonTool tool) {
        return tool.onlineStatus == 1 && tool.hideFlag == 0;
    }

    /**
     * Named handler message ids; 103, 1003, 1008 and 1009 are used as literals in the handler and
     * in the senders.
     */
    private static final int REFRESH = 100;
    private static final int REFRESH_UPGRADE = 101;
    private static final int REFRESH_MORE_VISIBLE = 104;
}
