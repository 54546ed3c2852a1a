/*
 * Lists tools whose cards are in state 2 or 3 under one pinned header, with an empty view shown
 * when none qualify. onCreate registers for events and asks for cached data. A
 * "topic_cache_changed" event for the normal-tools cache replaces normalTools, rebuilds the shared
 * pinnedData list and posts handler messages so the views change on the handler's thread. Icons
 * are then queued on IconCache2; each loaded icon is written into the item found in toolCache and
 * only that row is redrawn. A "TOPIC_HAVA_A_LOOK_CLICKED" event closes the activity.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.ToolListItem;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.util.ArrayList;
import java.util.List;

import app.resources.PinnedHeaderListPage;
import app.resources.BitmapUtils;
import app.resources.CollectionUtils;
import app.resources.EventCenter;
import app.resources.EventListener;
import app.resources.ListItem;
import app.resources.PinnedData;
import app.resources.PinnedHeader;
import app.resources.TaskCache;
import app.resources.ToolResourceProvider;
import app.resources.TopicDownloadManager;

import uilib.components.item.ItemConfig;
import uilib.components.list.PinnedHeaderExtension;
import uilib.components.list.PinnedHeaderListAdapter;
import uilib.components.list.QPinnedHeaderListView;
import uilib.frame.BaseTemplate;
import uilib.templates.DefaultTemplate;

/**
 * 移除卡片的页面。本页面提供 QPinnedHeaderListView 列表，用于显示被移除的卡片。
 */
public class RemoveCardPage
    extends PinnedHeaderListPage
    implements EventListener
{
    /**
     * Shown in place of the list when a rebuild yields no groups; it is only assigned in
     * createContentView, so MSG_SHOW_EMPTY_LIST must not arrive before the content view exists.
     */
    private LinearLayout emptyLayout;
    /**
     * The same array is passed to addListener and removeListener, so registration and removal
     * always cover the same events.
     */
    private String [] eventNames = new String[] {
        "topic_cache_changed",
        "TOPIC_HAVA_A_LOOK_CLICKED"
    };
    /**
     * Maps TopicDownloadManager.getTaskKey(tool) to the listed item; onImageLoaded finds items
     * here by toolKey prefix to attach loaded icons.
     */
    private TaskCache toolCache = new TaskCache();
    /**
     * One shared instance: createPinnedDataList hands it to the adapter, reloadData swaps its
     * contents under its own lock, and loadAllImages iterates it under the same lock.
     */
    private List<PinnedData> pinnedData = new ArrayList<PinnedData>();
    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * page; event and image callbacks post here so every view change happens on that thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case MSG_REFRESH_LIST:
                    refreshList();
                    break;
                case MSG_FINISH_ACTIVITY:
                    getActivity().finish();
                    break;
                case MSG_SHOW_EMPTY_LIST:
                    mListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
                // msg.obj is the cached item whose icon was just replaced; notifyPart redraws only
                // that item instead of the whole list.
                case MSG_UPDATE_ITEM:
                    ToolListItem item = (ToolListItem) msg.obj;
                    mAdapter.notifyPart(mListView, item);
                    break;
            }
        }
    };

    /**
     * 状态栏模式
     */
    private int statusBarMode = 0;

    /**
     * The message codes only need to be distinct from each other.
     */
    private static final int MSG_REFRESH_LIST           = 100;
    private static final int MSG_SHOW_EMPTY_LIST        = 104;
    private static final int MSG_FINISH_ACTIVITY        = 105;
    private static final int MSG_UPDATE_ITEM            = 103;

    private IconCache2 mImageLoaderService;

    /**
     * Holds a copy of the last non-empty tool list received from the cache event; buildPinnedData
     * reads from it.
     */
    private List<AppNormalTool> normalTools = new ArrayList<AppNormalTool>();

    /**
     * 新建实例
     * @param context Activity 的 this
     */
    public RemoveCardPage(Context context){
        super(context);
        // mContext is set before any view or template is created, because every inflate call uses
        // it.
        mContext = context;
        mImageLoaderService = new IconCache2();
    }

    /**
     * 刷新列表
     */
    protected void refreshList() {
        mListView.setVisibility(View.VISIBLE);
        // The adapter gets the same shared list, so the items it shows match what reloadData just
        // built.
        mAdapter.setData(pinnedData);
        notifyDataSetChanged();
        // Icons are requested only after the adapter has the new items, so each loaded icon can be
        // matched to an item already on screen.
        loadAllImages();
    }

    /**
     * 加载所有图标
     */
    private void loadAllImages() {
        // Holding the lock stops reloadData from clearing the list while the loop walks it.
        synchronized (pinnedData) {
            for (PinnedData group : pinnedData) {
                List<ListItem> items = group.getItems();
                if (!CollectionUtils.isEmpty(items)) {
                    for (ListItem item : items) {
                        loadItemImage(item);
                    }
                }
            }
        }
    }

    /**
     * 本界面需要使用透明的背景
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fully transparent window background lets whatever lies behind the activity show around
        // the page.
        getActivity().getWindow().setBackgroundDrawable(
                new ColorDrawable(0x00000000));
        // The listener is registered before the data request is posted, so a reply sent in
        // response reaches this page.
        EventCenter.getInstance().addListener(this, eventNames);
        EventCenter.getInstance().post(
                "topic_get_cache_data", 2001, 0, 0, null);
    }

    @Override
    public void onDestroy(){
        // Unregistering here stops events from reaching a destroyed page and its views.
        EventCenter.getInstance().removeListener(this, eventNames);
        super.onDestroy();
    }

    @Override
    public BaseTemplate createTemplate() {
        // The status bar mode must be read before the template is built, because mode 1 changes
        // the status bar colour.
        readIntentMode();
        mTemplate = new DefaultTemplate(mContext);
        if (statusBarMode == 1) {
            DefaultTemplate temp = (DefaultTemplate)mTemplate;
            temp.setStatusBarColor(ToolResourceProvider.getInstance().getColor(
                    R.color.mainpage_bg_mengceng_begin));
        }
        return mTemplate;
    }

    /**
     * 从启动当前页面的 intent 取得状态栏模式
     */
    private void readIntentMode() {
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent, so mode 1 applies only when the launching
            // intent sets it.
            statusBarMode = intent.getIntExtra("KRW5mw", 0);
        }
    }

    /**
     * 创建页面的内容 View
     */
    @Override
    protected View createContentView() {
        // This is the shared field, not a copy, so later swaps in reloadData are seen by the
        // adapter.
        List<PinnedData> pinnedData = createPinnedDataList();
        PinnedHeaderExtension dataImpl = getExtensionImpl();
        ToolResourceProvider provider = ToolResourceProvider.getInstance();
        RelativeLayout content = (RelativeLayout) provider.inflate(mContext, R.layout.remove_card_page_layout, null);

        // 背景
        View topView = content.findViewById(R.id.top_translucent_view);
        // Tapping the translucent top area closes the page; the area is hidden unless
        // statusBarMode is 1.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (statusBarMode != 1) {
            topView.setVisibility(View.GONE);
        }

        emptyLayout = (LinearLayout) content.findViewById(R.id.layout_remove_list_empty);
        mListView = (QPinnedHeaderListView) content.findViewById(R.id.listView);

        // footer view
        mFooterView = createFooterView();
        if (mFooterView != null) {
            mListView.addFooterView(mFooterView);
        }

        // adapter
        mAdapter = new PinnedHeaderListAdapter(mContext,
                pinnedData, dataImpl);
        mListView.setAdapter(mAdapter);

        mListView.setEnableElasticityScroll(true);

        // 点击收缩拉手
        RelativeLayout closeLayout = (RelativeLayout) content.findViewById(R.id.bottom_close_layout);
        // 拦截对拉手的事件，不然会让外部拉手接收到
        closeLayout.setOnClickListener(null);
        // Tapping the close icon finishes the activity, the same way as tapping the top area.
        final ImageView closeIcon = (ImageView) closeLayout.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return content;
    }

    /**
     * 创建尾部布局
     */
    @Override
    protected View createFooterView() {
        ToolResourceProvider provider = ToolResourceProvider.getInstance();
        LinearLayout result = (LinearLayout) provider.inflate(mContext, R.layout.remove_card_page_listview_footer, null);
        return result;
    }

    /**
     * 返回 PinnedHeaderExtension 实例。
     * 此方式获取的实例仅为本页面提供扩展方法实现
     */
    @Override
    protected PinnedHeaderExtension getExtensionImpl() {
        return new PinnedHeaderExtension() {
            @Override
            public int getSpanCount() {
                // One column, so every row holds exactly one item.
                return 1;
            }

            @Override
            public View createItemView(ListItem item) {
                ToolResourceProvider provider = ToolResourceProvider.getInstance();
                View result = null;
                // Only item type 257 gets a layout; for any other type this returns null.
                switch (item.getItemType()) {
                    case 257:
                        result = provider.inflate(mContext, R.layout.card_item_layout, null);
                        break;
                    default:
                        break;
                }
                return result;
            }
        };
    }

    /**
     * 创建列表初使用的数据，通常由子类实现
     */
    @Override
    protected List<PinnedData> createPinnedDataList() {
        return pinnedData;
    }

    /**
     * 更新 PinnedData
     */
    private List<PinnedData> buildPinnedData() {
        List<PinnedData> data = new ArrayList<PinnedData>();
        List<ListItem> items;
        ToolListItem listItem = null;
        items = new ArrayList<ListItem>();
        // Example: tools with id 133 (status 2), id 50 (status 3) and id 60 (status 1) give a
        // group with only tool 50, because 133 is skipped and 60 has the wrong status.
        for (AppNormalTool tool : normalTools) {
            // 不显示 id 为 133 和 171 的工具
            if (tool.id == 133) {
                continue;
            }
            if (tool.id == 171) {
                continue;
            }
            listItem = new ToolListItem();
            // Each item takes its position from the shared ItemConfig instance.
            listItem.setPosition(ItemConfig.getInstance().getPosition());
            listItem.tool = tool;
            if (!TextUtils.isEmpty(tool.iconUrl)) {
                System.currentTimeMillis();
                // Sets an initial icon from the URL; loadAllImages later requests the icon again
                // through the image loader and replaces this one when it arrives.
                listItem.icon = BitmapUtils.loadDrawable(tool.iconUrl);
            }
            // Only tools whose card is on the main page (card state 2 or 3) are listed and cached.
            if (tool.cardStatus == 3
                    || tool.cardStatus == 2) {
                listItem.groupType = 2;
                items.add(listItem);
                // Only listed items are cached, so icon callbacks update nothing for tools that
                // were skipped.
                toolCache.put(TopicDownloadManager.getTaskKey(tool), listItem);
            }
        }
        // With no qualifying items, an empty list is returned, and reloadData then shows the empty
        // view.
        if (!CollectionUtils.isEmpty(items)) {
            PinnedData group = new PinnedData();
            PinnedHeader header = new PinnedHeader(ToolResourceProvider.getInstance().getString(R.string.removed_card_group_title));
            header.setBackground(new ColorDrawable(0xFFFFFFFF));
            group.setHeader(header);
            group.setItems(items);
            data.add(group);
        }

        return data;
    }

    @Override
    public void onEvent(String event, int what, int arg1, int arg2,
            Object obj) {
        // The event name decides the branch; other events are ignored.
        if(event.equals("topic_cache_changed")){
            onCacheChanged(what, arg1, arg2, obj);
        } else if (event.equals("TOPIC_HAVA_A_LOOK_CLICKED")) {
            // Finishing goes through the handler so the activity is closed on the handler's
            // thread, not the event thread.
            mHandler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
        }
    }

    /**
     * 缓存发生变化
     */
    private void onCacheChanged(int cacheType, int cacheId, int timestamp, Object data){
        if (cacheType == com.tencent.qqpimsecure.plugin.commontools.ToolConstants.CACHE_NORMAL_TOOLS) {
            // A null or empty list from any cache event is ignored and the current list stays as
            // it is.
            if (data == null) {
                return;
            }
            List<AppNormalTool> newList = (List<AppNormalTool>) data;
            if(!CollectionUtils.isEmpty(newList)){
                normalTools.clear();
                normalTools.addAll(newList);
                // 所有的都有新内容，装载
                reloadData(true);
            }
        }
    }

    /**
     * 重新生成相关的数据并刷新列表
     * @param reloadAll 是否需要重新装入所有
     */
    private void reloadData(boolean reloadAll) {

        // With no tools, it returns at once and neither the list nor the empty view changes.
        if(CollectionUtils.isEmpty(normalTools)){
            return;
        }

        // The new groups are built outside the lock and swapped in under it, so the list is locked
        // only for the clear and addAll.
        List<PinnedData> newData = buildPinnedData();
        synchronized (pinnedData) {
            pinnedData.clear();
            pinnedData.addAll(newData);
        }
        if(!CollectionUtils.isEmpty(pinnedData)){
            // With reloadAll false the data is replaced but no refresh is posted; the one caller
            // shown passes true.
            if (reloadAll) {
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        } else {
            mHandler.sendEmptyMessage(MSG_SHOW_EMPTY_LIST);
        }
    }

    /**
     * 加载图标
     * @param item
     */
    private void loadItemImage(ListItem item){
        if (item instanceof ToolListItem) {
            ToolListItem toolItem = (ToolListItem) item;
            AppBaseCommonTool appTool = toolItem.tool;
            String key = appTool.toolKey;
            String url = appTool.iconUrl;
            if (!TextUtils.isEmpty(url)) {
                // The request is keyed by the icon URL, and the item is attached as its object so
                // the callback can find the tool again.
                ImageRequest request = new ImageRequest();
                request.setKey(url);
                request.setType(4);
                request.setPriority(0);
                request.setUrl(url);
                request.setObject(toolItem);
                request.setCallback(new ImageCallbacks.ImageCallback() {

                    @Override
                    public void onLoaded(IconTask task) {
                        onImageLoaded(task);
                    }
                });
                // Items are skipped silently when the loader is missing; the icon set in
                // buildPinnedData then stays.
                if (mImageLoaderService != null) {
                    mImageLoaderService.enqueue(request);
                }
            }
        }
    }

    /**
     * 图标加载完成的处理
     * @param task
     */
    private void onImageLoaded(IconTask task) {
        ImageRequest request = (ImageRequest) task;
        Drawable icon = request.getDrawable();
        // A request that produced no drawable, or has no attached item, changes nothing.
        if (icon == null ) {
            return;
        }
        Object object = request.getObject();
        if (object == null) {
            return;
        }
        ToolListItem newItem = (ToolListItem) object;
        String key = newItem.tool.toolKey;
        // Cache keys come from getTaskKey while this looks up by toolKey prefix; a tool that is
        // not in the current cache is ignored.
        ToolListItem oldItem = (ToolListItem) toolCache.getByPrefix(key);
        if (oldItem == null) {
            return;
        }
        oldItem.icon = icon;
        // The item is updated here, but its row is redrawn through the handler so the view change
        // runs on the handler's thread.
        Message message = new Message();
        message.what = MSG_UPDATE_ITEM;
        message.obj = oldItem;
        mHandler.sendMessage(message);
    }

}
