/*
 * Shows the list of safety-post messages, switching the content template between a loading
 * spinner, an empty-state background and the list. On each page start, loadData shows the spinner
 * and asks the shared MessageCenterManager for category 3, passing this page as the sync listener.
 * onMessagesLoaded sends per-message reports on the calling thread, then posts the list rebuild
 * and view switching to the main-thread handler. A failed sync posts loadData again. Clicking a
 * row marks it read, redraws only that row, opens the message and sends reports. The page
 * registers with the manager in its constructor and unregisters in onDestroy.
 */
package com.tencent.qqpimsecure.plugin.main.msgcenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterManager.MessageData;

import java.util.ArrayList;
import java.util.List;

import tcs.DisplayUtil;
import tcs.ImageLoader;
import app.resources.ListItem;
import app.resources.LooperHandler;
import tcs.PluginHelper;
import tcs.StatisticsUtil;
import tcs.TimeUtil;

import uilib.components.BackgroundView;
import uilib.components.QLoadingView;
import uilib.components.QRelativeLayout;
import uilib.components.QTextView;
import uilib.components.list.ItemViewFactory;
import uilib.components.list.QListView;
import uilib.templates.ContentTemplate;
import uilib.templates.TitleTemplate;

/**
 * The page is also the adapter's ItemViewFactory, so every row view is built by createView below.
 */
public class MessageCenterPage extends uilib.frame.BasePage implements AdapterView.OnItemClickListener, MessageCenterManager.MessageCenterListener, MessageCenterManager.MessageSyncListener, ItemViewFactory {

    private QListView listView;           // 安全小贴士list
    private uilib.components.list.ModelListAdapter listAdapter; // 列表adapter
    private QLoadingView loadingView;     // 加载中view
    private BackgroundView emptyView;

    /**
     * items and itemData are parallel: wrapItems builds items in the order of data, so the same
     * index names the same message in both, and onItemClick depends on that.
     */
    private List<ListItem> items;
    private List<MessageCenterManager.MessageData> itemData;

    private MessageCenterManager manager; // 消息管理器
    private PluginHelper pluginHelper;
    private ContentTemplate templateView;
    private LooperHandler handler; // 主线程handler
    private ImageLoader imageLoader; // ImageLoader

    public MessageCenterPage(Context context) {
        super(context);
        pluginHelper = PluginHelper.getInstance();
        manager = MessageCenterManager.getInstance();
        // The cast registers the page under the MessageCenterListener interface; the same object
        // is handed over separately as the MessageSyncListener in requestData. It stays registered
        // until onDestroy.
        manager.addListener((MessageCenterManager.MessageCenterListener) this);
        // Bound to the main looper so that manager callbacks arriving on any thread can post view
        // changes to the UI thread.
        handler = new LooperHandler(Looper.getMainLooper());
        // One loader is shared by every row view that createView builds, and it is shut down in
        // onDestroy.
        imageLoader = new ImageLoader.Builder(context).build();
    }

    @Override
    protected View createContentView() {
        listView = new QListView(mContext);
        listView.setBackgroundResource(R.color.msg_center_bg);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        return listView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
    }

    private void initViews() {
        // The adapter starts with no data and asks this page for row views; setData fills it once
        // messages arrive.
        listAdapter = new uilib.components.list.ModelListAdapter(mContext, null, this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        loadingView = new QLoadingView(mContext, 1);
        // 空数据view
        emptyView = new BackgroundView(mContext,  pluginHelper.getString(R.string.message_center_empty_tips), null);
        emptyView.setBackgroundDrawable(R.drawable.v_coffee);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Runs on every page start, so returning to the page re-requests, rebuilds and re-reports
        // the list.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Needs createTemplate and initViews to have run first, because templateView and
        // loadingView are used here. The list stays hidden until the data callback shows it.
        templateView.showBackgroundView(loadingView);
        loadingView.startRotationAnimation();
        listView.setVisibility(View.INVISIBLE);
        // 向管理器请求数据
        manager.requestData(3, this);
    }

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        String title = pluginHelper.getString(R.string.message_center_safety_post);
        templateView = new ContentTemplate(mContext, title);
        return templateView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes itemData and items directly, because the list has no header rows.
        MessageData model = itemData.get(position);
        // The read flag is set on the shared model, and notifyPart refreshes only this row, so its
        // view is bound again with the new state.
        model.read = true;
        MessageItem modelHolder = (MessageItem) items.get(position);
        listAdapter.notifyPart(listView, modelHolder);
        manager.openMessage(mContext, model);
        // report
        if (model.needsReport) {
            manager.reportAction(model);
        }
        // 点击量report
        StatisticsUtil.report(pluginHelper.getPluginContext(), 29719, 4);
        StatisticsUtil.report(pluginHelper.getPluginContext(), 261549, 4);
        // 安全小贴士上报
        manager.reportStat(model, 262258);
    }

    @Override
    public int getViewTypeCount() {
        // There is one row layout, so the adapter never mixes view types.
        return 1;
    }

    @Override
    public View createView(ListItem listItem) {
        // A new row view is built and bound on each call, with 20 dp converted to pixels as
        // padding on all four sides.
        uilib.components.item.ModelView<MessageItem> view = null;
        MessageItemSafetyView safetyItemView = new MessageItemSafetyView(mContext, imageLoader);
        safetyItemView.setBackgroundResource(R.drawable.list_item_bg);
        int padding = DisplayUtil.dipToPx(mContext, 20);
        safetyItemView.setPadding(padding, padding, padding, padding);
        view = safetyItemView;
        view.updateView((MessageItem) listItem);
        return (View) view;
    }

    @Override
    public void onSyncFinished(boolean success) {
        // Only a failure acts here: loadData is posted to the main thread, which shows the spinner
        // again and sends a fresh request. A success does nothing in this method.
        if (!success) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }
    }

    @Override
    public void onMessagesLoaded(final List<MessageData> data) {
        // 数据请求完毕
        final int count = data.size();
        // Counting and per-message reporting run on the callback thread, before the view work is
        // posted.
        countByType(data);
        // 切换到主线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both lists are replaced on the main thread, where onItemClick also reads them,
                // so a click never sees one list updated without the other.
                itemData = data;
                items = wrapItems(data);
                listAdapter.setData(items);
                loadingView.stopRotationAnimation();
                templateView.showContent();
                // With zero messages the list stays hidden and the empty-state view replaces the
                // spinner as the template background. Otherwise showContent reveals the list.
                if (count == 0) {
                    // 空消息
                    listView.setVisibility(View.INVISIBLE);
                    templateView.showBackgroundView(emptyView);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The manager is told about a load only when there is at least one message. This runs on
        // the callback thread and can happen before the posted view update.
        if (data != null && data.size() != 0) {
            manager.notifyLoaded(data);
        }
    }

    /**
     * 将数据封装成列表条目
     */
    private List<ListItem> wrapItems(List<MessageData> data) {
        // Returns null when data is null. Otherwise it returns one MessageItem per message, in the
        // same order.
        List<ListItem> items = null;
        if (data != null) {
            items = new ArrayList<ListItem>();
            for (MessageData messageData : data){
                // An exposure report is sent for each message every time the list is rebuilt,
                // which means on every page start.
                MessageItem item = new MessageItem((short)256, messageData);
                items.add(item);
                // 曝光量report
                manager.reportExposure(messageData, 1, 1);
            }
        }
        return items;
    }

    @Override
    public void onDestroy() {
        // The page stops listening before the loader is shut down, so a late callback does not
        // reach a page whose loader is gone.
        manager.removeListener(this);
        imageLoader.shutdown();
        super.onDestroy();
    }

    /**
     * 按分类计数，并逐条上报
     */
    private void countByType(List<MessageData> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // SparseIntArray.get returns 0 for a missing key, so the first message of a category
        // stores 1. For example, categories 2, 2, 5 give {2: 2, 5: 1}.
        SparseIntArray types = new SparseIntArray();
        for(MessageData message : data) {
            int type = message.category;
            types.put(type, 1 + types.get(type));
            // 上报
            manager.reportStat(message, 262257);
        }
    }


    /**
     * Row view for one safety post. It inflates its layout into itself, finds the title, content,
     * time and cropped banner children, and rebinds them from each item.
     */
    private static class MessageItemSafetyView extends QRelativeLayout implements uilib.components.item.ModelView<MessageItem> {

        private QTextView titleView;
        private QTextView contentView;
        private QTextView timeView;
        private QCropBannerView bannerView;

        private ImageLoader imageLoader;
        private PluginHelper pluginHelper;

        public MessageItemSafetyView(Context context, ImageLoader loader) {
            super(context);
            this.imageLoader = loader;
            this.pluginHelper = PluginHelper.getInstance();
            pluginHelper.inflate(mContext, R.layout.layout_message_center_l2_safety_item, this, true);
            titleView = (QTextView) PluginHelper.findView(this, R.id.title);
            contentView = (QTextView) PluginHelper.findView(this, R.id.content);
            timeView = (QTextView) PluginHelper.findView(this, R.id.time);
            bannerView = (QCropBannerView) PluginHelper.findView(this, R.id.banner);
        }

        @Override
        public void updateView(MessageItem item) {
            MessageData data = item.messageData;
            titleView.setText(data.title);
            contentView.setText(data.content);
            timeView.setText(TimeUtil.formatTime(data.time));
            // Any pending banner request is cancelled before binding, so an image requested for a
            // previous item cannot land in this banner.
            imageLoader.cancelRequest(bannerView);
            loadImage(bannerView, item);
        }

        private void loadImage(ImageView imageView, MessageItem item) {
            // a message without a picture has no banner to load
            if (item != null && item.messageData != null && item.messageData.imageUrl != null) {
                // isLoaded is checked against the task stored on the item, so a banner the loader
                // reports as already loaded is not requested again. The new task is saved on the
                // item for the next bind.
                if (!imageLoader.isLoaded(imageView, null, item.imageTask)) {
                    Uri uri = Uri.parse(item.messageData.imageUrl);
                    item.imageTask = imageLoader.load(uri)
                            .resize(-1, -1).into(imageView);
                }
            }
        }
    }

}
