/*
 * Provides the shared screen for listing isolated risk records as checkable rows, leaving the
 * record source, title, operation buttons and button labels to subclasses. onCreate binds the
 * views, builds the operation bar through createOperations, shows the loading state and posts an
 * empty message with what -1 through the frame's handler. loadData turns each usable record into a
 * CheckableItem2 with the record as its tag, and onDataLoaded appends those rows to recordItems
 * and picks the content or empty layout. A row tap either toggles selection, tracked as record
 * keys in selectedKeys, or inserts or removes a ThreeTextItem detail row directly below it.
 * Subclasses post their results to mHandler, which forwards them to handleMessage, and call
 * takeOutRecords and refreshState after acting on the selection.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.Isolator;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.resources.AppInfo2;
import app.resources.ButtonItem;
import app.resources.CheckableItem2;
import app.resources.ListItem;
import app.resources.PackageService;
import app.resources.ProcessEventHandler;
import app.resources.ManagerRegistry;
import app.resources.SharkServiceBase;
import app.resources.ThreeTextItem;
import app.resources.VirusKillerController;
import app.resources.WeakMessageHandler;

import uilib.components.QLoadingView;
import uilib.components.QOperationBar;
import uilib.components.QTextView;
import uilib.components.item.ItemStyle;
import uilib.components.list.QListView;

public abstract class IsolationBaseView extends uilib.frame.BaseView {
    /**
     * Static, and reassigned by every constructor from getTagName, so it holds the tag of the most
     * recently constructed subclass instance.
     */
    public static String TAG = null;
    protected QLoadingView loadingView;
    protected QOperationBar operationBar;
    protected LinearLayout loadingLayout;
    protected LinearLayout contentLayout;
    protected LinearLayout emptyLayout;
    protected QTextView loadingText;
    protected QTextView emptyText;
    protected QTextView hintText;

    protected uilib.components.LoadingDialog progressDialog;

    protected uilib.components.list.ItemListAdapter listAdapter;
    protected QListView listView;
    protected uilib.templates.TitleTemplate titleTemplate;
    protected ButtonItem operateButton;

    /**
     * Per-view helpers; the store and the controller are process-wide instances taken from
     * getInstance.
     */
    protected Isolator isolator;
    protected IsolateStore dataModel;
    protected VirusKillerController resourceHelper;
    protected boolean isRoot = false;
    protected Context mContext;
    /**
     * Detail rows currently inserted below an expanded record row; the subclass clears it after an
     * operation finishes.
     */
    protected List<ListItem> expandedItems = new LinkedList<ListItem>();

    //所有风险数据
    private List<ListItem> recordItems = new LinkedList<ListItem>();
    //选中的风险记录
    protected List<String> selectedKeys = new LinkedList<String>();

    /**
     * Inflates the shared isolation layout; the views themselves are only looked up in onCreate.
     */
    public IsolationBaseView(Context context) {
        super(context, R.layout.layout_isolation_area);
        // getTagName runs before the subclass's own field initialisers, so an override must not
        // depend on subclass instance fields.
        TAG = getTagName();
        mContext = context;
        isolator = new Isolator();
        dataModel = IsolateStore.getInstance();
        resourceHelper = VirusKillerController.getInstance();
        SharkServiceBase sharkService =
                (SharkServiceBase) PiVirusKiller.getInstance().getPluginContext().getService(11);
        // isRoot is fixed once here from the service's isReady and decides later behaviour in
        // subclasses.
        isRoot = sharkService.isReady();
    }

    protected abstract String getTagName();

    /**
     * Called once from onCreate; the implementation must assign operateButton, because
     * refreshState and the row click handler use it directly.
     */
    public abstract List<ButtonItem> createOperations();

    public abstract List<VirusRecord> loadVirusRecords();

    public abstract String getTitle();

    protected abstract void handleMessage(Message msg);

    /**
     * Called with 1 for the label shown when nothing is selected and with 2 for a format string
     * that receives the selected count as its only argument.
     */
    public abstract String getButtonText(int selCount);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        operationBar = (QOperationBar) VirusKillerController.findView(this, R.id.operation_bar);
        // createOperations runs here, so operateButton is non-null from this point on.
        operationBar.setDataModel(createOperations());
        loadingLayout = (LinearLayout) VirusKillerController.findView(this, R.id.loading_layout);
        contentLayout = (LinearLayout) VirusKillerController.findView(this, R.id.content);
        emptyLayout = (LinearLayout) VirusKillerController.findView(this, R.id.empty_layout);
        loadingText = (QTextView) VirusKillerController.findView(this, R.id.loadingText);
        loadingView = (QLoadingView) VirusKillerController.findView(this, R.id.loadingview);
        loadingView.setLoadingViewByType(1);
        emptyText = (QTextView) VirusKillerController.findView(this, R.id.empty_text);
        hintText = (QTextView) VirusKillerController.findView(this, R.id.hint);

        listView = (QListView) VirusKillerController.findView(this, R.id.applist);
        // The adapter is backed by recordItems itself, so any change to that list appears after
        // notifyDataSetChanged.
        listAdapter =
                new uilib.components.list.ItemListAdapter(mContext, recordItems, new uilib.components.list.ItemViewFactory() {

                    @Override
                    public View createView(ListItem model) {
                        // Only ThreeTextItem detail rows get a custom view here; every other item,
                        // including the CheckableItem2 record rows, gets null from this factory.
                        if (model instanceof ThreeTextItem) {
                            return new IsolationItemDetailView(IsolationBaseView.this.mContext);
                        }
                        return null;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 1;
                    }
                });
        listView.setAdapter(listAdapter);
        // The loading state stays up until onDataLoaded switches to the content or empty layout.
        showLoading("");
        this.getHandler().sendEmptyMessage(-1);
        // The listener is a static field, so only the most recently created view receives changes;
        // each change posts its own what -1 message after 200 ms, and onDestroy clears the field.
        PiVirusKiller.recordChangeListener = new PiVirusKiller.RecordChangeListener() {

            @Override
            public void onRecordChanged(String path) {
                Message msg = getHandler().obtainMessage(-1);
                getHandler().sendMessageDelayed(msg, 200);
            }

        };
    }

    /**
     * Resets only the check marks; selectedKeys is left as it is.
     */
    public void uncheckAll() {
        for (ListItem item : recordItems) {
            if (item instanceof CheckableItem2) {
                ((CheckableItem2) item).setChecked(false);
            }
        }
    }

    public void showLoading(String loadingContent) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadingText.setText(loadingContent);
    }

    /**
     * Puts the button back into its no-selection state and refreshes the bar and list. The empty
     * layout is shown only when no rows remain; otherwise the layouts keep their current
     * visibility. selectedKeys is not cleared here, so a caller can still read it afterwards.
     */
    public void refreshState() {
        operateButton.setEnabled(false);
        uncheckAll();
        operateButton.setText(getButtonText(1));
        operateButton.setButtonStyle(Gravity.CENTER);
        operationBar.notifyDataChanged();
        listAdapter.notifyDataSetChanged();
        if (recordItems.size() == 0) {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object loadData() {
        // Clears the previous rows; the new ones are returned rather than added, and onDataLoaded
        // appends them.
        recordItems.clear();
        List<ListItem> listItems = new ArrayList<ListItem>();
        List<VirusRecord> records = loadVirusRecords();
        // A null list from loadVirusRecords yields an empty result and therefore the empty layout.
        if (records != null) {
            ProcessEventHandler processManager = (ProcessEventHandler) resourceHelper.getPluginContext().getService(12);
            for (VirusRecord record : records) {
                // Records without an entity or package name are dropped.
                if (record == null || record.entity == null || record.entity.packageName == null) {
                    continue;
                }
                String recordPackageName = record.entity.packageName;
                String virusLabel = record.entity.name;
                String virusApkPath = record.entity.Wm;

                Drawable appIcon = null;
                String appTitle = "";

                String labe2 = record.entity.name;
                // Installed apps take their icon and name from the process service and are dropped
                // when it has no info. APK records are dropped when the file path is null or the
                // file is gone. Records of any other kind keep the empty title and get the default
                // icon.
                if (record.isInstalledApp()) {
                    AppInfo2 appInfoInfo = processManager.getAppInfo(recordPackageName, 2180);
                    if (appInfoInfo == null) {
                        continue;
                    } else {
                        appIcon = appInfoInfo.getIcon();
                        appTitle = appInfoInfo.getAppName();
                    }

                } else if (record.isApkFile()) {
                    File virusFile = virusApkPath != null ? new File(virusApkPath) : null;
                    if (virusFile == null || !virusFile.exists()) {
                        continue;
                    } else {
                        AppInfo2 appInfoInfo =
                                ManagerRegistry.getManager(PackageService.class).getApkInfo(virusApkPath, 5);
                        appIcon = appInfoInfo.getIcon();
                        appTitle = appInfoInfo.getAppName();
                    }
                }
                // Any record that still has no icon falls back to the default app icon.
                if (appIcon == null) {
                    appIcon = resourceHelper.getDrawable(R.drawable.ic_default_li_app_80);
                }

                // 子项描述推荐内容
                String summary = "";
                // A name that is null or only blank picks one of two fixed summaries, depending on
                // whether both bfI and bfH are set; otherwise the name is formatted into the virus
                // summary string. For example, a name of "  " trims to length 0 and takes the
                // fixed branch.
                if (virusLabel == null || virusLabel.trim().length() == 0) {
                    if (record.entity.bfI != null && record.entity.bfH != null) {
                        summary = resourceHelper.getString(R.string.isolation_item_summary_unoffical);
                    } else {
                        summary = resourceHelper.getString(R.string.isolation_item_summary_default);
                    }
                } else {
                    summary = String.format(
                            resourceHelper.getString(R.string.isolation_item_summary_virus), virusLabel);
                }

                // Every row starts unchecked, which matches the empty selectedKeys at load time.
                boolean isByUser = false;
                boolean isChecked = false;

                CheckableItem2 item =
                        new CheckableItem2(appIcon, appTitle, summary, "", isByUser);
                item.setShowArrow(false);
                item.setShowCheckBox(true);
                item.setChecked(isChecked);
                // The click handler and takeOutRecords read the record back from this tag.
                item.setTag(record);

                // A position value of 1 toggles selection; any other value expands or collapses
                // the detail row.
                item.setClickListener(new ItemStyle() {

                    @Override
                    public void onItemClick(ListItem model, int position) {

                        CheckableItem2 item = (CheckableItem2) model;
                        if (item != null) {
                            VirusRecord record = (VirusRecord) item.getTag();
                            if (record == null || record.entity == null) {
                                return;
                            }
                            // The date is only used as the first text of the detail row.
                            String dateStr = new SimpleDateFormat("yyyy.MM.dd").format(record.time);
                            String recordKey = record.getKey();
                            if (position == 1) {
                                // The test reads the state before the flip at the end of this
                                // branch. Unchecking removes the key, and the button shows the
                                // remaining count or, at zero, returns to the disabled centred
                                // label. For example, with two selected, unchecking one gives
                                // format(getButtonText(2), 1) and the button stays enabled.
                                if (item.isChecked()) {
                                    if (selectedKeys.contains(recordKey)) {
                                        selectedKeys.remove(recordKey);
                                    }
                                    if (selectedKeys.size() > 0) {
                                        operateButton.setText(String.format(getButtonText(2), selectedKeys.size()));
                                        operateButton.setButtonStyle(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                        operateButton.setEnabled(true);
                                    } else {
                                        operateButton.setText(getButtonText(1));
                                        operateButton.setButtonStyle(Gravity.CENTER);
                                        operateButton.setEnabled(false);
                                    }
                                } else {
                                    // Checking adds the key only once, so the count equals the
                                    // number of distinct selected keys.
                                    if (!selectedKeys.contains(recordKey)) {
                                        selectedKeys.add(recordKey);
                                    }
                                    operateButton.setText(String.format(getButtonText(2), selectedKeys.size()));
                                    operateButton.setButtonStyle(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                    operateButton.setEnabled(true);
                                }
                                // Flipped only after selectedKeys and the button reflect the new
                                // state.
                                item.setChecked(!item.isChecked());
                                operationBar.notifyDataChanged();
                            } else {
                                // If the row has already left recordItems, for example after
                                // takeOutRecords, the tap is ignored.
                                int index = recordItems.indexOf(model);
                                if (index == -1) {
                                    return;
                                }
                                // The public checked field is used as the expanded flag. When it
                                // is set, the row at index + 1 is taken to be this row's detail
                                // row and is removed.
                                if (item.checked) {
                                    item.checked = false;
                                    if (expandedItems
                                            .contains(recordItems.get(index + 1))) {
                                        expandedItems.remove(recordItems.get(index + 1));
                                    }
                                    recordItems.remove(index + 1);
                                } else {
                                    item.checked = true;

                                    String description = getDescription(record);

                                    ThreeTextItem detailItem =
                                            new ThreeTextItem(dateStr, "病毒详情", description);

                                    // The detail row is inserted directly after its record row,
                                    // which the collapse branch relies on.
                                    recordItems.add(index + 1, detailItem);
                                    if (!expandedItems.contains(detailItem)) {
                                        expandedItems.add(detailItem);
                                    }
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
                listItems.add(item);
            }

        }
        // Never null; it may be empty.
        return listItems;
    }

    @Override
    public void onDataLoaded(Object arg) {
        // Appended to recordItems, which loadData cleared beforehand.
        List<ListItem> items = (List<ListItem>) arg;
        recordItems.addAll(items);
        if (recordItems.size() == 0) {
            loadingLayout.setVisibility(View.GONE);
            loadingView.stopRotationAnimation();
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingView.stopRotationAnimation();
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Drops the text up to and including the first "】". When descriptionType is 1 and a "】"
     * exists, the cut is made at the first "。" instead. For example, "【A】B。C" gives "B。C" for type
     * 0 and "C" for type 1.
     */
    public String getDescription(VirusRecord record) {
        String description = record.entity.description;
        if (description != null) {
            int start = description.indexOf("】");
            if (start != -1 && record.entity.descriptionType == 1) {
                start = description.indexOf("。");
            }
            // Leaves the text unchanged when no marker is found or the marker is the last
            // character.
            if (start != -1 && start + 1 < description.length()) {
                description = description.substring(start + 1);
                // A leading "。" left after the cut is dropped and the rest trimmed, unless it is
                // the only character left. Trimming happens only in this case.
                if (description.startsWith("。")) {
                    if (description.length() > 1) {
                        description = description.substring(1);
                        description = description.trim();
                    }
                }
            }
        }
        // A null description is returned as null.
        return description;
    }

    /**
     * Rows whose record key appears in the given list are removed from recordItems and their
     * records returned, while all other record rows are kept. Detail rows and rows without a
     * record or entity are dropped as well, because only checkable rows with a record are copied
     * back. Entries of the list must be non-null, since equals is called on them. The caller must
     * refresh the adapter afterwards.
     */
    public List<VirusRecord> takeOutRecords(List<String> failed) {
        List<ListItem> remainedItems = new ArrayList<ListItem>();
        List<VirusRecord> takeOutRecords = new ArrayList<VirusRecord>();
        for (ListItem item : recordItems) {
            if (item instanceof CheckableItem2) {
                VirusRecord record = (VirusRecord) item.getTag();
                if (record == null || record.entity == null) {
                    continue;
                }
                String key = record.getKey();
                boolean remain = false;
                for (String f : failed) {
                    if (key != null && f.equals(key)) {
                        remain = true;
                        break;
                    }
                }
                if (!remain) {
                    remainedItems.add(item);
                } else {
                    takeOutRecords.add(record);
                }
            }
        }
        recordItems.clear();
        recordItems.addAll(remainedItems);
        return takeOutRecords;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops record changes from posting further what -1 messages to this view.
        PiVirusKiller.recordChangeListener = null;
    }

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        String title = getTitle();
        titleTemplate = new uilib.templates.TitleTemplate(mContext, title);
        return titleTemplate;
    }

    /**
     * Every message is passed to the subclass's handleMessage; this is the handler that background
     * results are posted to, separate from the frame's getHandler.
     */
    Handler mHandler = new WeakMessageHandler<IsolationBaseView>(this) {
        @Override
        public void onMessage(IsolationBaseView message, Message msg) {
            message.handleMessage(msg);
        }
    };
}
