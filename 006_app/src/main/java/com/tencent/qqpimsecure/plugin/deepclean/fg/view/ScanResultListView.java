/*
 * Shows deep-clean scan results as a pinned-header list, lets the user pick what to delete, and
 * then deletes it while removing the cleaned rows one at a time. loadResult pulls system rubbish
 * types, redundant APKs and per-package caches from RubbishManager into group rows under two
 * section headers, and totals selected sizes into mSelectedSize. Detail-row clicks change a
 * model's status, and updateGroupSummary then recomputes the group total and reports it through
 * SizeChangeListener. doClean blocks further clicks and runs CleanExecutor on a TaskRunner thread;
 * each group that was cleaned is queued to CleanDispatcher, which removes rows on the main looper
 * and reports completion. doClean must run before showFinish, because it creates the lock that the
 * dispatcher and the guide card synchronize on.
 */
package com.tencent.qqpimsecure.plugin.deepclean.fg.view;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.IconResult;
import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.APKModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.ApkRubbishGroup;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.RubbishGroup;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SoftwareCacheDetailModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SoftwareRubbishGroup;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SystemCacheModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SystemRubbishTypeModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SystemRubbishGroup;
import com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components.DetailSLCheckView;
import com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components.FlyDLTextItemView;
import com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components.RubbishDetailItem;
import com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components.RubbishGroupItem;
import com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components.RubbishListAdapter;
import com.tencent.qqpimsecure.service.IconTaskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import meri.pluginsdk.PluginIntent;

import app.resources.ManagerRegistry;
import app.resources.MemoryService;
import app.resources.PackageService;
import app.resources.TaskRunner;
import app.resources.StatReporter;
import app.resources.SizeFormatter;
import app.resources.ListItem;
import app.resources.IconModel;
import app.resources.PinnedData;
import app.resources.PinnedHeader;
import app.resources.DensityUtil2;
import tcs.GuideItem;
import app.message.ResourceManager;
import tcs.IconLoader;
import tcs.RubbishSorter;
import tcs.CleanCallback;
import tcs.CleanReporter;
import tcs.CleanStats;
import tcs.RubbishManager;
import tcs.TaskProcessListener;
import app.resources.AppInfo2;

import app.resources.RootShell;
import pelmelix.common.tcc.QFile;

import uilib.components.CommonDialog;
import uilib.components.item.ItemClickListener;
import uilib.components.list.ItemViewFactory;
import uilib.components.list.QPinnedHeaderListView;
import uilib.frame.BaseActivity;

public class ScanResultListView extends LinearLayout {
	/**
	 * Sections handed to the adapter: the system section first and the software section second,
	 * each added only when it has rows; finishDispatch clears the list and may replace it with a
	 * single guide card.
	 */
	List<PinnedData> listItems;
	/**
	 * Running total, in bytes, of every model whose status is 1. The build methods add to it,
	 * updateGroupSummary applies each group's change as a delta, and the cleaning task sets it
	 * back to 0.
	 */
	public long mSelectedSize;
	protected PinnedHeader mSystemTitleModel;
	protected PinnedData mSystemListHeadModel;
	protected PinnedHeader mSoftTitleModel;
	protected PinnedData mSoftListHeadModel;
	/**
	 * Flat rows of the system section: group rows, each followed directly by its detail rows while
	 * that group is expanded; expandOrCollapseGroup relies on this adjacency.
	 */
	protected List<ListItem> mSystemSonListModel;
	protected List<ListItem> mSoftSonListModel;
	RubbishListAdapter adapter;
	QPinnedHeaderListView listView;
	/**
	 * Set by doClean; from then on both click listeners ignore every click, so selections cannot
	 * change while files are being deleted.
	 */
	boolean cleaning = false;

	SizeChangeListener sizeChangeListener;
	Context mContext;

	/**
	 * Set when the user changes a software-cache row so that needCaution equals checked; A covers
	 * uninstalled packages and B installed ones, and each sends one stat in doClean's background
	 * task.
	 */
	boolean reportSelectA = false;
	boolean reportSelectB = false;

	public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	public ScanResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initData();
		initListView();
	}

	public ScanResultListView(Context context) {
		super(context);
		mContext = context;
		initData();
		initListView();
	}

	/**
	 * A plain Handler() binds to the looper of the thread that constructs the view; any message
	 * triggers a full notifyDataSetChanged, so code on other threads can refresh the list through
	 * sendEmptyMessage.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}

	};

    /**
     * Builds the pinned-header list and its adapter, which shares the listItems list, so later
     * changes to that list only need a notify call to appear.
     */
    private void initListView() {
        listView = new QPinnedHeaderListView(this.mContext);
        adapter = new RubbishListAdapter(this.mContext, this.listItems, new ItemViewFactory() {

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public View createView(ListItem item) {
                int type = item.getItemType();
                if (type == 20){
                    return new FlyDLTextItemView(ScanResultListView.this.mContext);
                }else if (type == 28) {
                    return new DetailSLCheckView(ScanResultListView.this.mContext);
                }
                return null;
            }
        });
        this.listView.setAdapter(this.adapter);
        addView(this.listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

	/**
	 * Each PinnedData keeps a reference to its own child list, so rows added later to
	 * mSystemSonListModel or mSoftSonListModel show up without calling setItems again. Sections
	 * are not put into listItems here; the build methods add them only when they are non-empty.
	 */
	private void initData() {
		mSelectedSize = 0;
		listItems = new ArrayList<PinnedData>();
		// 系统缓存头
		mSystemListHeadModel = new PinnedData();
		mSystemTitleModel = new PinnedHeader(
				ResourceManager.getInstance().getString(R.string.daily_rubbish));
		mSystemSonListModel = new ArrayList<ListItem>();
		mSystemListHeadModel.setHeader(mSystemTitleModel);
		mSystemListHeadModel.setItems(mSystemSonListModel);
		// 软件缓存头
		mSoftListHeadModel = new PinnedData();
		mSoftTitleModel = new PinnedHeader(
				ResourceManager.getInstance().getString(R.string.software_cache));
		mSoftSonListModel = new ArrayList<ListItem>();
		mSoftListHeadModel.setHeader(mSoftTitleModel);
		mSoftListHeadModel.setItems(mSoftSonListModel);

		// One dispatcher and one executor exist for the life of the view, and doClean reuses them.
		cleanDispatcher = new CleanDispatcher();
		cleanExecutor = new CleanExecutor();

		// Prefix put in front of every group's selected-size summary, both when a group is built
		// and when updateGroupSummary rewrites it.
		selectedLabel = ResourceManager.getInstance().getString(
				R.string.deep_clean_selected);

		emptySystemGroups = new ArrayList<ListItem>();
		emptySoftGroups = new ArrayList<ListItem>();
	}

	/**
	 * Builds the system section before the software section, so the system section comes first in
	 * listItems, then posts a refresh through mHandler.
	 */
	public void loadResult() {
		// 系统缓存
		buildSystemGroups();

		// 软件缓存
		buildSoftGroups();

		mHandler.sendEmptyMessage(0);
	}

    /**
     * Puts all system rubbish types into a single group row of type 1, then adds a group of type 2
     * for redundant APKs when there are any. Example: two types of 300 and 200 bytes, only the
     * first with status 1, give totalSize 500, selectedSize 300, and add 300 to mSelectedSize.
     */
    private void buildSystemGroups() {
        List<SystemRubbishTypeModel> types = new ArrayList<SystemRubbishTypeModel>();
        types.addAll(RubbishManager.getInstance().getSystemRubbishTypes());
        if (types !=null && types.size() >0){
            SystemRubbishGroup group = new SystemRubbishGroup();
            group.items = new ArrayList<SystemRubbishTypeModel>();
            for (SystemRubbishTypeModel type : types){
                group.items.add(type);
                group.totalSize += type.size;
                if (type.mStatus == 1){
                    group.selectedSize += type.size;
                    mSelectedSize += type.size;
                }
            }
            IconModel iconModel = new IconModel(ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_rom_trash), null);
            iconModel.setSizeType(2);

            RubbishGroupItem parent = new RubbishGroupItem(iconModel,
                    ResourceManager.getInstance().getString(R.string.all_rubbish_files),
                    selectedLabel + SizeFormatter.formatSize(group.selectedSize, false),
                    SizeFormatter.formatSize(group.totalSize, false));

            // The group model is stored as the row's tag; updateGroupSummary picks its branch by
            // the tag's class, while expandOrCollapseGroup, the group listener and deleteApkFiles
            // go by the type field (1 for system types, 2 for APKs, 3 for one package's caches).
            parent.setTag(group);
            parent.setOnItemClickListener(groupItemListener);
            parent.type = 1;
            mSystemSonListModel.add(parent);
            // Groups with nothing selected are remembered here so that removeEmptyGroups can drop
            // them from the list once cleaning starts.
            if (group.selectedSize == 0){
                this.emptySystemGroups.add(parent);
            }
        }

        List<APKModel> apks = new ArrayList<APKModel>();
        apks.addAll(RubbishManager.getInstance().getApkRubbish());
        if (apks !=null && apks.size() >0){
            // Loads the drawable named by the result's icon path and sets it on the
            // RubbishDetailItem carried as the task object. The row is redrawn only while the APK
            // group is expanded; otherwise the icon is just stored and appears when the rows are
            // next inserted.
            this.iconTask = new IconTaskCallback(){
                @Override
                public void onIconLoaded(IconResult task) {
                    if (task != null){
                        String iconPath =task.getIconPath();
                        if (iconPath != null){
                            Drawable icon = IconLoader.loadDrawable(iconPath);
                            RubbishDetailItem item = (RubbishDetailItem) task.getObject();
                            item.setIconDrawable(icon);
                            if (apkIconsShown) {
                                adapter.notifyPart(listView, item);
                            }
                        }
                    }
                }
            };
            // The APK group's totals use APKModel.getSize(), and only APKs with status 1 count
            // toward the selected sizes.
            ApkRubbishGroup group = new ApkRubbishGroup();
            group.items = new ArrayList<APKModel>();
            for (APKModel apk : apks){
                group.items.add(apk);
                group.totalSize += apk.getSize();
                if (apk.getStatus() == 1){
                    group.selectedSize += apk.getSize();
                    mSelectedSize += apk.getSize();
                }
            }

            IconModel iconModel = new IconModel(ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_extra_apk), null);
            iconModel.setSizeType(2);
            RubbishGroupItem parent = new RubbishGroupItem(iconModel,
                    ResourceManager.getInstance().getString(R.string.redundance_apk),
                    selectedLabel + SizeFormatter.formatSize(group.selectedSize, false),
                    SizeFormatter.formatSize(group.totalSize, false));
            parent.setTag(group);
            parent.setOnItemClickListener(groupItemListener);
            parent.type = 2;
            mSystemSonListModel.add(parent);
            if (group.selectedSize == 0){
                this.emptySystemGroups.add(parent);
            }

            // APK detail rows are built once here and kept in apkItems, while the other groups
            // rebuild their rows on every expand; this way check states and icons loaded in the
            // background survive a collapse and a later expand.
            Drawable drawable = ResourceManager.getInstance().getDrawable(R.drawable.soft_root_title);

            this.apkItems = new ArrayList<RubbishDetailItem>();
            for (APKModel apk : apks){
                // Row text is the app name, followed by the status suffix in small grey text when
                // there is one; an APK of type 12, for example, shows its name plus "/" and the
                // repeat string.
                String statusSum = this.getApkStatusSuffix(apk);
                Spanned summary;
                if (statusSum != null){
                    summary = Html.fromHtml(apk.getAppInfo().getAppName() + "<font color=#999999><small>" + statusSum + "</small></font>");
                }else{
                    summary = Html.fromHtml(apk.getAppInfo().getAppName());
                }

                Drawable apkIcon = ResourceManager.getInstance().getDrawable(R.drawable.app_icon_default_1);
                IconModel item = new IconModel(apkIcon, null);
                // Every row starts with the default app icon; the URI keyed by the APK path
                // identifies the real icon.
                item.setIconUri(Uri.parse("apk_icon:" + apk.getPath()));
                item.setSizeType(2);
                RubbishDetailItem sonItem = new RubbishDetailItem(item,
                        summary, SizeFormatter.formatSize(apk.getAppInfo().getSize(), false),
                        apk.getStatus() == 1);
                sonItem.setBackgroundDrawable(drawable);
                sonItem.setHeight(DensityUtil2.dip2px(mContext, 50.0F));
                sonItem.parentItem = parent;
                sonItem.setShowLine(false);
                sonItem.setOnItemClickListener(detailItemListener);
                sonItem.setTag(apk);
                this.apkItems.add(sonItem);
            }
        }

        // The system section is shown only when at least one of its two groups was built.
        if (mSystemSonListModel.size() > 0){
            listItems.add(mSystemListHeadModel);
        }
    }

    /**
     * Merges three sources into one list: software caches, system caches converted into
     * SoftwareCacheDetailModel (labelled as cache files, selected, not needing caution and marked
     * installed), and residual caches. It then sorts them, groups them by package into rows of
     * type 3, and adds selected sizes to mSelectedSize.
     */
    private void buildSoftGroups() {
        List<SoftwareCacheDetailModel> items = new ArrayList<SoftwareCacheDetailModel>();
        items.addAll(RubbishManager.getInstance().getSoftwareCaches());
        List<SystemCacheModel> systemCaches = RubbishManager.getInstance().getSystemCaches();
        List<SoftwareCacheDetailModel> systemCacheModels = new ArrayList<SoftwareCacheDetailModel>();
        if (systemCaches != null){
            for (SystemCacheModel systemCache : systemCaches){
                SoftwareCacheDetailModel systemCacheModel = new SoftwareCacheDetailModel();
                systemCacheModel.uninstalled = false;
                systemCacheModel.needCaution = false;
                systemCacheModel.packageName = systemCache.mName;
                systemCacheModel.mName = ResourceManager.getInstance().getString(R.string.cache_files);
                systemCacheModel.mStatus = 1;
                systemCacheModel.size = systemCache.cacheSize;
                systemCacheModels.add(systemCacheModel);
            }
        }
        items.addAll(systemCacheModels);
        items.addAll(RubbishManager.getInstance().getResidualCaches());

        List<SoftwareRubbishGroup> groups = new ArrayList<SoftwareRubbishGroup>();

        Map<String, SoftwareRubbishGroup> tmpGroup = new HashMap<String, SoftwareRubbishGroup>();
        SoftwareRubbishGroup curGroup = null;
        // sortRubbish returns null only for null input, and items here is always a new list.
        List<SoftwareCacheDetailModel> sortedItem = sortRubbish(items);
        for (SoftwareCacheDetailModel item : sortedItem) {
            // Consecutive items with the same package reuse curGroup without a map lookup; an item
            // from another package is looked up in tmpGroup, so scattered items still join one
            // group. Example: sorted packages A, A, B, A give group A with 3 items and group B
            // with 1.
            if (curGroup != null && curGroup.packageName.equals(item.packageName)) {
                // pass
            } else {
                curGroup = tmpGroup.get(item.packageName);
                if (curGroup == null){
                    curGroup = new SoftwareRubbishGroup();
                    curGroup.items = new ArrayList<SoftwareCacheDetailModel>();
                    curGroup.packageName = item.packageName;
                    curGroup.uninstalled = item.uninstalled;
                    groups.add(curGroup);
                    tmpGroup.put(item.packageName, curGroup);
                }
            }
            curGroup.totalSize += item.size;
            if (item.mStatus == 1){
                curGroup.selectedSize += item.size;
                mSelectedSize += item.size;
            }
            curGroup.items.add(item);
        }

        PackageService apkInfoService = ManagerRegistry.getManager(PackageService.class);
        String uninatalStr = ResourceManager.getInstance().getString(R.string.uninstall_retial_tips);
        Drawable appDrawable = ResourceManager.getInstance().getDrawable(R.drawable.app_icon_default_1);
        for (SoftwareRubbishGroup group : groups){
            // Groups with no items, a null first item or a total under 1024 bytes get no row; a
            // 1000-byte group is skipped and a 1024-byte group is shown.
            if (group.items.size() == 0 || group.items.get(0) == null || group.totalSize < 1024){
                continue;
            }
            Spanned summary = null;
            // For uninstalled packages the name comes from the first item's appName plus the grey
            // uninstall tip; for installed ones it comes from PackageService, and the summary
            // stays null when no app info is found.
            if (group.uninstalled){
                String changeName = group.items.get(0).appName;
                summary = Html.fromHtml(changeName + "<font color=#999999><small>" + uninatalStr + "</small></font>");
            }else{
                AppInfo2 appInfo = apkInfoService.getAppInfo(group.items.get(0).packageName, 2048);
                if (appInfo != null){
                    summary = Html.fromHtml(appInfo.getAppName());
                }
            }

            IconModel item = new IconModel(appDrawable, null);
            // The icon URI is keyed by the package name of the group's first item.
            item.setIconUri(Uri.parse("app_icon:" + group.items.get(0).packageName));
            item.setSizeType(2);

            RubbishGroupItem parent = new RubbishGroupItem(item,
                    summary,
                    selectedLabel + SizeFormatter.formatSize(group.selectedSize, false),
                    SizeFormatter.formatSize(group.totalSize, false));
            parent.setTag(group);
            parent.setOnItemClickListener(groupItemListener);
            parent.type = 3;

            mSoftSonListModel.add(parent);

            if (group.selectedSize == 0){
                this.emptySoftGroups.add(parent);
            }
        }
        // The software section is added only when at least one package group passed the size
        // filter.
        if (mSoftListHeadModel.getItems().size() > 0){
            listItems.add(mSoftListHeadModel);
        }
    }

    /**
     * Guarded by CautionState.dialogShown, which is set before the dialog is shown; after the
     * first dialog, later calls do nothing, and the click listener then selects caution rows
     * directly. The camera-cache name gets its own warning text, and the callback runs only from
     * the positive button, so a dialog closed any other way leaves the row unchecked.
     */
    private void showCautionDialog(String itemName, ConfirmCallback callback){
        if (!CautionState.dialogShown){
            CautionState.dialogShown = true;
            CommonDialog dialog = new CommonDialog(this.mContext);
            dialog.setTitle(ResourceManager.getInstance().getString(R.string.deep_clean_caution_title));
            if (ResourceManager.getInstance().getString(R.string.scan_item_sys_camera_cache).equals(itemName)){
                dialog.setMessage(String.format(ResourceManager.getInstance().getString(R.string.deep_clean_caution_item_name), itemName) + ResourceManager.getInstance().getString(R.string.deep_clean_camera_item_selected_caution));
            }else{
                dialog.setMessage(String.format(ResourceManager.getInstance().getString(R.string.deep_clean_caution_item_name), itemName) + ResourceManager.getInstance().getString(R.string.deep_clean_item_selected_caution));
            }

            dialog.setPositiveButton(ResourceManager.getInstance().getString(R.string.i_know), new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        callback.onConfirm();
                    }
                    dialog.dismiss();
                }

            });
            dialog.show();
        }
    }

    /**
     * Recomputes a group's selected size from its models' statuses and compares it with the cached
     * group.selectedSize. On a change it updates the empty-group lists, shifts mSelectedSize by
     * the difference, rewrites the summary and redraws the row. Example: cached 300, user unchecks
     * the 300-byte item, new total 0, so mSelectedSize drops by 300 and the group joins the empty
     * list. The listener is notified even when nothing changed.
     */
    private void updateGroupSummary(RubbishGroupItem parent){
        Object tag = parent.getTag();
        if (tag instanceof SystemRubbishGroup){
            SystemRubbishGroup group = (SystemRubbishGroup) tag;
            long totalSelected = 0;
            for (SystemRubbishTypeModel type : group.items){
                if (type.mStatus == 1){
                    totalSelected += type.size;
                }
            }
            if (totalSelected != group.selectedSize){
                // Going from 0 to a nonzero total takes the group off the empty list; going from
                // nonzero to 0 puts it on.
                if (group.selectedSize == 0){
                    this.emptySystemGroups.remove(parent);
                }else if(totalSelected == 0){
                    this.emptySystemGroups.add(parent);
                }
                mSelectedSize += (totalSelected - group.selectedSize);
                group.selectedSize = totalSelected;
                parent.setSummary(this.selectedLabel + SizeFormatter.formatSize(totalSelected, false));
                adapter.notifyPart(listView, parent);
            }
        }else if (tag instanceof ApkRubbishGroup){
            ApkRubbishGroup group = (ApkRubbishGroup) tag;
            long totalSelected = 0;
            for (APKModel apk : group.items){
                if (apk.getStatus() == 1){
                    totalSelected += apk.getSize();
                }
            }
            if (totalSelected != group.selectedSize){
                if (group.selectedSize == 0){
                    this.emptySystemGroups.remove(parent);
                }else if(totalSelected == 0){
                    this.emptySystemGroups.add(parent);
                }
                mSelectedSize += (totalSelected - group.selectedSize);
                group.selectedSize = totalSelected;
                parent.setSummary(this.selectedLabel + SizeFormatter.formatSize(totalSelected, false));
                adapter.notifyPart(listView, parent);
            }
        }else if (tag instanceof SoftwareRubbishGroup){
            SoftwareRubbishGroup group = (SoftwareRubbishGroup) tag;
            long totalSelected = 0;
            for (SoftwareCacheDetailModel soft : group.items){
                if (soft.mStatus == 1){
                    totalSelected += soft.size;
                }
            }
            if (totalSelected != group.selectedSize){
                if (group.selectedSize == 0){
                    this.emptySoftGroups.remove(parent);
                }else if(totalSelected == 0){
                    this.emptySoftGroups.add(parent);
                }
                mSelectedSize += (totalSelected - group.selectedSize);
                group.selectedSize = totalSelected;
                parent.setSummary(this.selectedLabel + SizeFormatter.formatSize(totalSelected, false));
                adapter.notifyPart(listView, parent);
            }
        }
        if (sizeChangeListener != null){
            sizeChangeListener.onSizeChanged(mSelectedSize);
        }
    }

    /**
     * Toggles expanded and changes only the section lists; callers must notify the adapter
     * afterwards.
     */
    private void expandOrCollapseGroup(RubbishGroupItem parent) {
        int parentType = parent.type;
        parent.expanded = !parent.expanded;
        if (!parent.expanded) {
            int size = 0;
            if (parent.type == 2) {
                this.apkIconsShown = false;
            }
            if (parent.type == 3) {
                size = ((RubbishGroup) parent.getTag()).items.size();
            } else {
                size = ((RubbishGroup) parent.getTag()).items.size();
            }

            // Collapsing removes as many rows directly after the parent as the group has items,
            // which matches the rows that an expand inserted for that group.
            List<ListItem> sonListModel = this.mSoftSonListModel;
            if (parent.type == 3) {
                sonListModel = this.mSoftSonListModel;
            } else {
                sonListModel = this.mSystemSonListModel;
            }

            // Removing at parentIndex + 1 over and over works because each removal moves the next
            // child into that slot.
            int parentIndex = sonListModel.indexOf(parent);
            for (int i = 0; i < size; i++) {
                sonListModel.remove(parentIndex + 1);
            }
        } else {
            Drawable drawable = ResourceManager.getInstance().getDrawable(R.drawable.soft_root_title);
            ResourceManager.getInstance().getDrawable(R.drawable.soft_root_title);
            // Each new row goes after the one inserted before it, because parentIndex advances, so
            // the children keep the group's item order.
            int parentIndex = -1;
            switch (parentType) {
                case 1:
                    SystemRubbishGroup systemGroup = (SystemRubbishGroup) parent.getTag();
                    parentIndex = mSystemSonListModel.indexOf(parent);
                    for (SystemRubbishTypeModel systemRubbishTypeModel : systemGroup.items) {
                        Drawable icon = getTypeIcon(systemRubbishTypeModel);
                        RubbishDetailItem sonItem = new RubbishDetailItem(icon,
                                systemRubbishTypeModel.mName,
                                SizeFormatter.formatSize(
                                        systemRubbishTypeModel.size, false),
                                systemRubbishTypeModel.mStatus == 1);
                        sonItem.setBackgroundDrawable(drawable);
                        sonItem.setHeight(DensityUtil2.dip2px(mContext, 50.0F));
                        sonItem.parentItem = parent;
                        sonItem.setShowLine(false);
                        sonItem.setOnItemClickListener(detailItemListener);
                        sonItem.setTag(systemRubbishTypeModel);
                        mSystemSonListModel.add(parentIndex + 1, sonItem);
                        parentIndex++;
                    }
                    break;
                case 2:
                    // The APK group inserts its cached rows in one step and sets apkIconsShown, so
                    // icon loads from now on redraw their rows.
                    parentIndex = mSystemSonListModel.indexOf(parent);
                    mSystemSonListModel.addAll(parentIndex + 1, this.apkItems);
                    this.apkIconsShown = true;

                    break;
                case 3:
                    SoftwareRubbishGroup rubbishGroup = (SoftwareRubbishGroup) parent.getTag();
                    parentIndex = mSoftSonListModel.indexOf(parent);
                    for (SoftwareCacheDetailModel softwareCacheDetailModel : rubbishGroup.items) {
                        // Software cache rows have no icon model; only the name, size and check
                        // state come from the model.
                        RubbishDetailItem sonItem = new RubbishDetailItem(
                                (IconModel) null, softwareCacheDetailModel.mName,
                                SizeFormatter.formatSize(
                                        softwareCacheDetailModel.size, false),
                                softwareCacheDetailModel.mStatus == 1);
                        sonItem.setBackgroundDrawable(drawable);
                        sonItem.setHeight(DensityUtil2.dip2px(mContext, 50.0F));
                        sonItem.parentItem = parent;
                        sonItem.setShowLine(false);
                        sonItem.setOnItemClickListener(detailItemListener);
                        sonItem.setTag(softwareCacheDetailModel);
                        mSoftSonListModel.add(parentIndex + 1, sonItem);
                        parentIndex++;
                    }
                    break;
            }
        }
    }

    /**
     * The first call loads the localized type names and icons, and a null emptyFoldersName marks
     * that this has not happened yet. The type is matched by its display name against those
     * strings, and a name with no match gets a null icon.
     */
    private Drawable getTypeIcon(SystemRubbishTypeModel type){
        if (this.emptyFoldersName == null) {
            this.emptyFoldersName = ResourceManager.getInstance().getString(R.string.scan_item_empty_folders);
            this.brokenApkName = ResourceManager.getInstance().getString(R.string.broken_apk);
            this.unusableFilesName = ResourceManager.getInstance().getString(R.string.scan_item_unusable_files);
            this.softLogsName = ResourceManager.getInstance().getString(R.string.scan_item_software_logs);
            this.tempFilesName = ResourceManager.getInstance().getString(R.string.scan_item_temp_files);
            this.cameraCacheName = ResourceManager.getInstance().getString(R.string.scan_item_sys_camera_cache);
            this.tempPicturesName = ResourceManager.getInstance().getString(R.string.scan_item_temp_piture);
            this.emptyFolderIcon = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_empty_floder);
            this.invalidApkIcon  = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_invalid_apk);
            this.invalidFileIcon  = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_invalid_file);
            this.logFileIcon  = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_log_file);
            this.tempFileIcon  = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_temporary_file);
            this.cameraCacheIcon  = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_camera_cache);
            this.picCacheIcon  = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_pic_cache);
        }
        if (emptyFoldersName.equals(type.mName)){
            return this.emptyFolderIcon;
        }else if (brokenApkName.equals(type.mName)){
            return this.invalidApkIcon;
        }else if (unusableFilesName.equals(type.mName)){
            return this.invalidFileIcon;
        }else if (softLogsName.equals(type.mName)){
            return this.logFileIcon;
        }else if (tempFilesName.equals(type.mName)){
            return this.tempFileIcon;
        }else if (cameraCacheName.equals(type.mName)){
            return this.cameraCacheIcon;
        }else if (tempPicturesName.equals(type.mName)){
            return this.picCacheIcon;
        }
        return null;
    }

	/**
	 * Apk types 2, 12 and 9 get "/" followed by the installed, repeat or old-version string; any
	 * other type gets null, and the caller then shows the bare name.
	 */
	private String getApkStatusSuffix(APKModel apk) {
		String suffix = null;
		String sep = "/";
		switch (apk.getApkType()) {
			case 2:
				suffix = sep + ResourceManager.getInstance().getString(R.string.installed);
				break;
			case 12:
				suffix = sep + ResourceManager.getInstance().getString(R.string.repeat);
				break;
			case 9:
				suffix = sep + ResourceManager.getInstance().getString(R.string.old_version);
				break;
			default:
				break;
		}
		return suffix;
	}

    /**
     * The group opened most recently; the group listener collapses it before opening a different
     * one, so that at most one group is open from that listener.
     */
    RubbishGroupItem lastExpandedGroup;
    public void setTaskProcessListener(TaskProcessListener taskListener) {
		this.taskListener = taskListener;
	}

    /**
     * The list height divided by the 50dp row height, minus one. Example: 1000 px tall at density
     * 3 (50dp = 150 px) gives 6 - 1 = 5 rows.
     */
    private int getVisibleRowCount() {
        int row = (this.listView.getHeight() / DensityUtil2.dip2px(this.mContext, 50.0F)) - 1;
        return row;
    }

    /**
     * Finds smoothScrollToPosition(int) through reflection at runtime; any exception is printed
     * and turns into false, so the caller can fall back to setSelection.
     */
    private boolean smoothScrollTo(int pos) {
        boolean smooth = true;
        try {
            this.listView.getClass().getMethod("smoothScrollToPosition", new Class[]{int.class}).invoke(this.listView, new Object[]{Integer.valueOf(pos)});
        } catch (Exception e) {
            e.printStackTrace();
            smooth = false;
        }
        return smooth;
    }

    /**
     * Iterates over a copy because expandOrCollapseGroup removes rows from the live lists; only
     * group rows are looked at, and the result is true when at least one group was collapsed.
     */
    private boolean collapseSelectedGroups() {
        List<ListItem> items = new ArrayList<ListItem>();
        items.addAll(this.mSystemSonListModel);
        items.addAll(this.mSoftSonListModel);

        boolean hasGroupCollapsed = false;
        for (ListItem item : items){
            if (item instanceof RubbishGroupItem){
                RubbishGroupItem groupItem = (RubbishGroupItem) item;
                if (groupItem.expanded){
                    hasGroupCollapsed = true;
                    expandOrCollapseGroup(groupItem);
                }
            }
        }
        return hasGroupCollapsed;
    }

    /**
     * Runs after all groups are collapsed, so the lists hold only group rows. The index does not
     * advance after a removal because the next row moves into slot i, and a section left empty
     * loses its header.
     */
    private boolean removeEmptyGroups() {
        boolean removedSomeGroup = false;
        if (emptySystemGroups.size() > 0){
            for (int i = 0; i < mSystemSonListModel.size(); ){
                if (this.emptySystemGroups.contains(mSystemSonListModel.get(i))){
                    mSystemSonListModel.remove(i);
                    removedSomeGroup = true;
                    continue;
                }
                ++i;
            }
        }
        if (mSystemSonListModel.size() ==0){
            listItems.remove(mSystemListHeadModel);
        }
        if (emptySoftGroups.size() > 0){
            for (int i = 0; i < mSoftSonListModel.size(); ){
                if (this.emptySoftGroups.contains(mSoftSonListModel.get(i))){
                    mSoftSonListModel.remove(i);
                    removedSomeGroup = true;
                    continue;
                }
                ++i;
            }
        }
        if (mSoftSonListModel.size() ==0){
            listItems.remove(mSoftListHeadModel);
        }
        return removedSomeGroup;
    }

	/**
	 * 软件缓存排序
	 */
	public List<SoftwareCacheDetailModel> sortRubbish(List<SoftwareCacheDetailModel> items) {
		// A null input gives null; otherwise RubbishSorter groups the items by package into the
		// map, sorts the groups and flattens them back into one item list.
		List<SoftwareCacheDetailModel> dest = null;
		if (items == null) {
		} else{
			HashMap<String, SoftwareRubbishGroup> map = new HashMap<String, SoftwareRubbishGroup>();
			RubbishSorter.groupByPackage(items, map);
			dest = RubbishSorter.flatten(RubbishSorter.sortGroups(map));
		}
		return dest;
	}

    /**
     * Receives mSelectedSize after each selection change that goes through updateGroupSummary.
     */
    public interface SizeChangeListener {
        void onSizeChanged(long current);
    }

    /**
     * Toggles one detail row. Selecting a system type or software cache marked needCaution first
     * goes through the caution dialog unless one has already been shown, while unchecking never
     * asks and APK rows always toggle directly. In every branch the model's status is set before
     * updateGroupSummary, which sums those statuses.
     */
    private ItemClickListener detailItemListener = new ItemClickListener() {

        @Override
        public void onItemClick(final ListItem item, int type) {
            if (!ScanResultListView.this.cleaning) {
                Object tag = item.getTag();
                if (tag instanceof SystemRubbishTypeModel) {
                    final SystemRubbishTypeModel typeModel = (SystemRubbishTypeModel) tag;
                    if (((RubbishDetailItem) item).checked || !typeModel.needCaution || CautionState.dialogShown) {
                        if (((RubbishDetailItem) item).checked) {
                            ((RubbishDetailItem) item).checked = false;
                            adapter.notifyPart(ScanResultListView.this.listView, item);
                            typeModel.mStatus = 0;
                        } else {
                            ((RubbishDetailItem) item).checked = true;
                            adapter.notifyPart(ScanResultListView.this.listView, item);
                            typeModel.mStatus = 1;
                        }
                        updateGroupSummary(((RubbishDetailItem) item).parentItem);
                    } else {
                        showCautionDialog(typeModel.mName, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                ((RubbishDetailItem) item).checked = true;
                                adapter.notifyPart(ScanResultListView.this.listView, item);
                                typeModel.mStatus = 1;
                                updateGroupSummary(((RubbishDetailItem) item).parentItem);
                            }

                        });
                    }
                } else if (tag instanceof APKModel) {
                    APKModel model = (APKModel) tag;
                    if (((RubbishDetailItem) item).checked) {
                        ((RubbishDetailItem) item).checked = false;
                        adapter.notifyPart(ScanResultListView.this.listView, item);
                        model.setStatus(0);
                    } else {
                        ((RubbishDetailItem) item).checked = true;
                        adapter.notifyPart(ScanResultListView.this.listView, item);
                        model.setStatus(1);
                    }
                    updateGroupSummary(((RubbishDetailItem) item).parentItem);
                } else if (tag instanceof SoftwareCacheDetailModel) {
                    final SoftwareCacheDetailModel model = (SoftwareCacheDetailModel) tag;
                    if (((RubbishDetailItem) item).checked || !model.needCaution || CautionState.dialogShown) {
                        if (((RubbishDetailItem) item).checked) {
                            ((RubbishDetailItem) item).checked = false;
                            adapter.notifyPart(ScanResultListView.this.listView, item);
                            model.mStatus = 0;
                        } else {
                            ((RubbishDetailItem) item).checked = true;
                            adapter.notifyPart(ScanResultListView.this.listView, item);
                            model.mStatus = 1;
                        }
                        updateGroupSummary(((RubbishDetailItem) item).parentItem);
						
						/*
						 * 记录用户的选择，用于统计上报
						 */
						if(model.needCaution == ((RubbishDetailItem) item).checked) {

							if(model.uninstalled) {
								reportSelectA = true;
							} else {
								reportSelectB = true;
							}
						}
                    } else {
                        showCautionDialog(model.mName, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                ((RubbishDetailItem) item).checked = true;
                                adapter.notifyPart(ScanResultListView.this.listView, item);
                                model.mStatus = 1;
                                updateGroupSummary(((RubbishDetailItem) item).parentItem);
								
								/*
								 * 记录用户的选择，用于统计上报
								 */
								if(model.uninstalled) {
									reportSelectA = true;
								} else {
									reportSelectB = true;
								}
								
                            }

                        });
                    }
                }
            }
        }
    };

    /**
     * Bytes counted as cleaned across the executor methods on the background thread; doClean
     * resets it, and the dispatcher passes it to taskListener when everything has finished.
     */
    long cleanedSize;

    /**
     * True only while the APK group is expanded, so the icon callback redraws only rows that are
     * attached.
     */
    boolean apkIconsShown = false;

    IconTaskCallback iconTask;
    String selectedLabel;

    String emptyFoldersName;
    String brokenApkName;
    String unusableFilesName;
    String softLogsName;
    String tempFilesName;
    String cameraCacheName;
    String tempPicturesName;

    Drawable emptyFolderIcon;
    Drawable invalidApkIcon;
    Drawable invalidFileIcon;
    Drawable logFileIcon;
    Drawable tempFileIcon;
    Drawable cameraCacheIcon;
    Drawable picCacheIcon;
    List<ListItem> emptySystemGroups;
    List<ListItem> emptySoftGroups;
    /**
     * Created by doClean and used to synchronize changes to listItems in the dispatcher and in the
     * guide-card code.
     */
    private Object lock;

	/**
	 * Sends a stat for the clicked group type, keeps one group open at a time, and after an expand
	 * scrolls so that the new rows are visible.
	 */
	private ItemClickListener groupItemListener = new ItemClickListener() {

        @Override
        public void onItemClick(ListItem item, int type) {
            if (!ScanResultListView.this.cleaning) {
                RubbishGroupItem parent = (RubbishGroupItem) item;
                if(parent.type == 3) {
                	StatReporter.report(29244);
                } else if(parent.type == 2) {
                	StatReporter.report(29245);
                } else if(parent.type == 1) {
                	StatReporter.report(29526);
                }
                int deltaRows = 0;
                int index = -1;
                // When opening a group other than the last one opened while that one is still
                // expanded, this records its adapter position and child count, then collapses it;
                // the numbers drive the scroll decision below.
                if (!parent.expanded && (parent != ScanResultListView.this.lastExpandedGroup)) {
                    if (ScanResultListView.this.lastExpandedGroup != null && ScanResultListView.this.lastExpandedGroup.expanded){
                        index = ScanResultListView.this.adapter.getPosition(ScanResultListView.this.lastExpandedGroup);
                        deltaRows = ((RubbishGroup) ScanResultListView.this.lastExpandedGroup.getTag()).items.size();
                        expandOrCollapseGroup(ScanResultListView.this.lastExpandedGroup);
                    }
                    ScanResultListView.this.lastExpandedGroup = parent;
                }
                expandOrCollapseGroup(parent);
                adapter.notifyDataSetChanged();

                if (!parent.expanded) {
                    return;
                }

                final int pos = ScanResultListView.this.adapter.getPosition(parent);
                int addCount = ((RubbishGroup) parent.getTag()).items.size();
                int visibleCount = getVisibleRowCount();
                // If the new rows don't fit, the target is the last row that fits; otherwise it is
                // the last child. Example: 5 visible rows and 8 children give pos + 4, while 3
                // children give pos + 3.
                int target = addCount > visibleCount ? visibleCount - 1 : addCount;

                // If the collapsed group sat above this one and removed more than visibleCount - 2
                // rows, the target becomes -1, so the scroll goes to the row just above the opened
                // group.
                if (deltaRows > (visibleCount - 2)) {
                    if (index < pos) {
                        target = -1;
                    }
                }
                final int finalTarget = target;
                // Nothing scrolls when the group is at position 0; the scroll is posted so that it
                // runs after the list has laid out the changed data.
                if (pos != 0) {
                    ScanResultListView.this.listView.post(new Runnable() {
                        @Override
                        public void run() {
                            // If reflective smooth scrolling fails, the list jumps to the row
                            // above the group.
                            if (!smoothScrollTo(pos + finalTarget)) {
                                ScanResultListView.this.listView.setSelection(pos - 1);
                            }
                        }
                    });
                }
            }
        }
    };
	List<RubbishDetailItem> apkItems;
	CleanDispatcher cleanDispatcher;
	CleanExecutor cleanExecutor;
	TaskProcessListener taskListener;

	/**
	 * Hands cleaned group rows from the deleting thread to the main looper and removes them one at
	 * a time. enqueue increments pendingCount on the caller's thread before posting the add, so
	 * the loop does not report completion while an add is still waiting in the queue.
	 */
	private class CleanDispatcher {

        private List<ListItem> pendingItems;
		private ListItem currentItem;
		private Handler loopHandler;
        public boolean finished = false;
        private volatile int pendingCount = 0;

		/**
		 * Creates the pending list and starts the loop; doClean calls it before scheduling the
		 * deletions, because enqueue posts to loopHandler.
		 */
		public void startDispatch() {
            this.pendingItems = new ArrayList<ListItem>();
			loop();
		}

		public void enqueue(final ListItem item) {
            pendingCount++;
            loopHandler.post(new Runnable() {

				@Override
				public void run() {
                    CleanDispatcher.this.pendingItems.add(item);
                    pendingCount--;
				}
			});
		}

		/**
		 * Each tick, about 200 ms apart, first removes the row marked on the previous tick from
		 * whichever section holds it and drops headers of emptied sections. It then marks the next
		 * pending row as removing, so each row stays visible in that state for one tick. When
		 * nothing is pending, finished is set and no add is in flight, it reports completion on a
		 * TaskRunner thread with cleanedSize and stops rescheduling.
		 */
		private void loop() {
            loopHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {

					// The row is tried in the software section first and then in the system
					// section, since one row lives in only one of them.
					if (currentItem != null) {
						if (!mSoftSonListModel
								.remove(currentItem)) {
							mSystemSonListModel.remove(currentItem);
						}
						if (mSoftSonListModel.size() == 0) {
							synchronized (lock) {
								listItems.remove(mSoftListHeadModel);
							}
						}
						if (mSystemSonListModel.size() == 0) {
							synchronized (lock) {
								listItems.remove(mSystemListHeadModel);
							}
						}
						adapter.notifyDataSetChanged();
						currentItem = null;
					}
                    if (pendingItems.size() > 0) {
                        currentItem = pendingItems.remove(0);
						((RubbishGroupItem) currentItem).removing = true;
						adapter.notifyDataSetChanged();
                    } else if (finished && pendingCount == 0){
						((TaskRunner) PiDeepClean.getInstance().getPluginContext()
								.getService(4))
								.addTask(new Runnable() {
									@Override
									public void run() {
										if (taskListener != null) {
											taskListener
													.onTaskFinished(
															-1,
															cleanedSize,
															cleanedSize,
															0, null);
										}
									}
								}, "cleanFinish");
						// Returning without sending another delayed message ends the loop.
						return;
					}
                    loopHandler.sendEmptyMessageDelayed(0, 200);
                }
			};
            loopHandler.sendEmptyMessage(0);
        }

		/**
		 * Drops any pending tick and the handler, so the loop stops even if rows are still queued.
		 */
		public void stopLoop() {
			if (loopHandler != null) {
				loopHandler.removeMessages(0);
				loopHandler = null;
			}
		}

		/**
		 * Stops the removal loop, then swaps the results for the guide card.
		 */
		public void finishDispatch() {
			stopLoop();
			addSpaceManagerCard();
		}

        /**
         * Clears every section, and on a device that is not rooted shows one guide card.
         * nextInt(3) picks variant 0, 1 or 2; the first two ask plugin 171 for a size through
         * callPlugin and append it to the title only when it is over 1024 bytes. On a rooted
         * device the list is just left empty.
         */
        private void addSpaceManagerCard() {

			synchronized (lock) {
				listItems.clear();
			}

            boolean hasPhoneRoot = RootShell.isRooted();
            if (!hasPhoneRoot) {
                Drawable icon = ResourceManager.getInstance().getDrawable(R.drawable.clean_icon_large_file);
                GuideItem spaceCleanItem = null;
                String title;

                long size;
                int spaceType = new Random().nextInt(3);
                switch (spaceType) {
                    case 0:
                        Bundle input = new Bundle();
                        Bundle out = new Bundle();
                        input.putInt("todo", 11206659);
                        PiDeepClean.getInstance().callPlugin(171, input, out);
                        size = out.getLong("eC6uRQ");
                        title = ResourceManager.getInstance().getString(R.string.guild_space_manager_0);
                        if (size > 1024) {
                            title += SizeFormatter.formatSize(size, false);
                        }
                        spaceCleanItem = new GuideItem(icon, title);

                        break;
                    case 1:

                        input = new Bundle();
                        out = new Bundle();
                        input.putInt("todo", 11206664);
                        PiDeepClean.getInstance().callPlugin(171, input, out);
                        size = out.getLong("9Tf5nA");
                        title = ResourceManager.getInstance().getString(R.string.guild_space_manager_1);
                        if (size > 1024) {
                            title += SizeFormatter.formatSize(size, false);
                        }
                        spaceCleanItem = new GuideItem(icon, title);

                        break;
                    default:
                        title = ResourceManager.getInstance().getString(R.string.guild_space_manager_2);
                        spaceCleanItem = new GuideItem(icon, title);
                        break;
                }
                spaceCleanItem.setShowArrow(true);
                spaceCleanItem.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(ListItem item, int type) {
                        // Starts one intent when plugin 171 is present and another, carrying 171
                        // as an extra, when it is not; then sends a stat and finishes the activity
                        // if one was set.
                        if (PiDeepClean.getInstance().hasPlugin(171)) {
                            PluginIntent intent = new PluginIntent(11206657);
                            PiDeepClean.getInstance().startPlugin(intent, false);
                        } else {
                            PluginIntent intent = new PluginIntent(7799300);
                            intent.putExtra("Of9Zpw", 171);
                            PiDeepClean.getInstance().startPlugin(intent, false);
                        }
                        StatReporter.report(29023);
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });

                PinnedData guidFinalItem = new PinnedData();
                List<ListItem> guidMem = new ArrayList<ListItem>();
                guidMem.add(spaceCleanItem);
                guidFinalItem.setItems(guidMem);
				synchronized (lock) {
					listItems.add(guidFinalItem);
				}
				mHandler.sendEmptyMessage(0);
            }
        }
    }

	/**
	 * Runs on the TaskRunner thread from doClean, in order: system files, APKs, software caches,
	 * then package cache. Each step adds to cleanedSize, reports progress to taskListener under
	 * codes 1, 2 and 0, queues the group rows it processed to the dispatcher and adds figures to
	 * CleanStats.
	 */
	private class CleanExecutor {

        /**
         * Set when a selected cache item has no file list; its size is still counted as cleaned,
         * and clearPackageCache then clears all caches through MemoryService.
         */
        private boolean hasUnknownSize = false;

        /**
         * Expects the first system row to be the type-1 group; if that row carries another tag, no
         * system file is deleted.
         */
        public void deleteSystemFiles() {
            if (mSystemSonListModel != null){
                if (mSystemSonListModel.size() > 0){
                    RubbishGroupItem allSysItem = (RubbishGroupItem) mSystemSonListModel.get(0);
                    if (allSysItem != null){
                        Object tag = allSysItem.getTag();
                        if (tag instanceof SystemRubbishGroup){
                            List<String> emptyFiles = new ArrayList<String>();
                            List<String> tmpFiles = new ArrayList<String>();
                            List<String> productFiles = new ArrayList<String>();
                            List<String> logFiles = new ArrayList<String>();
                            List<SystemRubbishTypeModel> systemRubbishs = ((SystemRubbishGroup) tag).items;
                            long start = System.currentTimeMillis();
                            long delFileCount = 0;
                            boolean deleteSomething = false;
                            long groupCleanedSize = 0;
                            for (SystemRubbishTypeModel sysModel : systemRubbishs){
                                if (sysModel.fileList != null && sysModel.mStatus == 1){
                                    // Always takes the head of the list and removes it, so the
                                    // loop ends as the list shrinks; null entries are removed and
                                    // counted too, but only real files set deleteSomething.
                                    while (sysModel.fileList.size() > 0){
                                        File file = sysModel.fileList.get(0);
                                        if (file != null){
                                            file.delete();
                                            deleteSomething = true;
                                        }
                                        sysModel.fileList.remove(file);
                                        ++delFileCount;
                                    }

                                    // Paths of four named types are collected into separate lists,
                                    // which are reported after the loop under separate codes.
                                    String name = sysModel.mName;
                                    if (name != null){
                                        if (name.equals(ResourceManager.getInstance().getString(R.string.scan_item_empty_folders))){
                                            emptyFiles.addAll(sysModel.pathList);
                                        }else if (name.equals(ResourceManager.getInstance().getString(R.string.scan_item_sys_camera_cache))){
                                            productFiles.addAll(sysModel.pathList);
                                        }else if (name.equals(ResourceManager.getInstance().getString(R.string.scan_item_temp_files))){
                                            tmpFiles.addAll(sysModel.pathList);
                                        }else if (name.equals(ResourceManager.getInstance().getString(R.string.scan_item_temp_piture))){
                                            logFiles.addAll(sysModel.pathList);
                                        }
                                    }
                                    // The whole type size counts as cleaned for every selected
                                    // type that has a file list, whatever the delete calls
                                    // returned.
                                    cleanedSize += sysModel.size;
                                    groupCleanedSize += sysModel.size;
                                    if (taskListener != null) {
                                        taskListener.onProgress(1, cleanedSize, 0);
                                    }
                                }
                            }
                            // 上报缓存文件个数
                            CleanStats stats = CleanStats.getInstance();
                            stats.addFileCount(delFileCount);
                            long end = System.currentTimeMillis();
                            stats.addCostTime(end - start);
                            stats.addCleanedSize(groupCleanedSize);

                            CleanReporter.getInstance().reportPaths(tmpFiles, 6);
                            CleanReporter.getInstance().reportPaths(emptyFiles, 3);
                            CleanReporter.getInstance().reportPaths(logFiles, 4);
                            CleanReporter.getInstance().reportPaths(productFiles, 5);

                            // The group row is queued for removal only when at least one file was
                            // deleted.
                            if (deleteSomething){
                                cleanDispatcher.enqueue(allSysItem);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Uses the last type-2 row in the system section. The starting value of cleanedSize is
         * saved so that the stats get only this step's share; for example 500 before plus APKs of
         * 100 and 50 adds 150.
         */
        public void deleteApkFiles() {
            final long start = System.currentTimeMillis();
            final long count = cleanedSize;
            RubbishGroupItem allSysItem = null;
            if (mSystemSonListModel != null){
                for (ListItem item : mSystemSonListModel){
                    if (item instanceof RubbishGroupItem){
                        RubbishGroupItem tmp = (RubbishGroupItem) item;
                        if (tmp.type == 2){
                            allSysItem = tmp;
                        }
                    }
                }
                if (allSysItem != null){
                    ApkRubbishGroup apkItems = (ApkRubbishGroup) allSysItem.getTag();
                    long fileCount = 0;
                    boolean deleteSomething = false;
                    for (APKModel apkModel : apkItems.items){
                        if (apkModel.getStatus() == 1){
                            File file = new File(apkModel.getPath());
                            long apkSize = apkModel.getAppInfo().getSize();
                            file.delete();
                            ++fileCount;
                            cleanedSize += apkSize;
                            if (taskListener != null) {
                                taskListener.onProgress(2, cleanedSize, 0);
                            }
                            deleteSomething = true;
                        }
                    }
                    if (deleteSomething){
                        cleanDispatcher.enqueue(allSysItem);
                    }

                    CleanStats stats = CleanStats.getInstance();
                    stats.addFileCount(fileCount);
                    stats.addCleanedSize(cleanedSize - count);

                    long end = System.currentTimeMillis();
                    stats.addCostTime(end - start);
                }
            }
        }


        public void deleteSoftCache() {
            if (mSoftSonListModel != null){
                // Iterates over a copy because the dispatcher removes rows from mSoftSonListModel
                // on the main thread while this runs.
                List<ListItem> softs = new ArrayList<ListItem>();
                softs.addAll(mSoftSonListModel);
                final long start = System.currentTimeMillis();
                long fileCount = 0;
                final long count = cleanedSize;
                for (ListItem item : softs){
                    List<String> needReportDir = new ArrayList<String>();
                    if (item instanceof RubbishGroupItem){
                        final RubbishGroupItem allSysItem = (RubbishGroupItem) item;
                        SoftwareRubbishGroup softItems = (SoftwareRubbishGroup) allSysItem.getTag();

                        long totalSize = 0;
                        boolean deleteSomething = false;
                        for (SoftwareCacheDetailModel softItem : softItems.items){
                            if (softItem.mStatus == 1){
                                if (softItem.fileList == null){
                                    this.hasUnknownSize = true;
                                    totalSize += softItem.size;
                                    deleteSomething = true;
                                    continue;
                                }
                                // Progress for an item starts from everything already counted plus
                                // the earlier items of this group.
                                final long baseSize = cleanedSize + totalSize;
                                final long totalSize2Del = softItem.size;
                                QFile.DeletedCallback deleteCallback = new QFile.DeletedCallback() {
                                    long deletedSize = 0;

                                    int count = 0;

                                    @Override
                                    public void onDeleteProgress(long delSize) {
                                        deletedSize += delSize;
                                        count++;
                                        // Progress is reported on the 49th, 99th, 149th...
                                        // callback, and each report is capped at the item's
                                        // planned size. Example: base 1000, item size 200, 250
                                        // bytes deleted so far, so the report is 1200.
                                        if (count %50 == 49) {
                                            if (taskListener != null) {
                                                long progress = baseSize + (deletedSize < totalSize2Del ? deletedSize : totalSize2Del);
                                                taskListener.onProgress(0, progress, 0);
                                            }
                                        }
                                    }
                                };

                                int len = softItem.fileList.size();
                                for (int i=0; i < len; ){
                                    File file = softItem.fileList.get(i);
                                    if (file != null){
                                        deleteSomething = true;
                                        QFile dir = new QFile(file.getAbsolutePath());
                                        dir.mDeletedCallback = deleteCallback;
                                        // A diffDays of 0 deletes all children of the directory;
                                        // any other value passes diffDays to
                                        // deleteAllChildrenByDiffDay.
                                        if (softItem.diffDays == 0){
                                            fileCount += dir.deleteAllChildren();
                                        }else{
                                            fileCount += dir.deleteAllChildrenByDiffDay(softItem.diffDays);
                                        }
                                        needReportDir.add(file.getAbsolutePath());
                                    }
                                    ++i;
                                }
                                totalSize += softItem.size;
                            }
                        }
                        // The group adds its planned item sizes, not the bytes the callbacks
                        // reported.
                        cleanedSize += totalSize;
                        if (taskListener != null){
                            taskListener.onProgress(0, cleanedSize, 0);
                        }
                        if (deleteSomething){
                            cleanDispatcher.enqueue(allSysItem);
                        }
                        // Deleted directories are reported under a code that depends on whether
                        // the package is uninstalled.
                        CleanReporter.getInstance().reportPaths(needReportDir, softItems.uninstalled ? 2 : 1);
                    }
                }

                CleanStats stats = CleanStats.getInstance();
                stats.addFileCount(fileCount);
                stats.addCleanedSize(cleanedSize - count);

                long end = System.currentTimeMillis();
                stats.addCostTime(end - start);
            }
        }

        public void clearPackageCache() {
            if (this.hasUnknownSize){
                ManagerRegistry.getManager(MemoryService.class).getMemoryInfo().clearAllCache();
            }
        }
	}

	/**
	 * Ends the removal loop and shows the guide card; lock must already exist, so doClean has to
	 * run first.
	 */
	public void showFinish() {
		cleanDispatcher.finishDispatch();
	}

	/**
	 * 执行清理工作
	 */
    public void doClean() {
        // Blocks clicks before anything else changes; the dispatcher starts before the background
        // task can queue rows, and lock is created before any code synchronizes on it.
        this.cleaning = true;
		cleanDispatcher.startDispatch();
        this.cleanedSize = 0;
        this.lock = new Object();
		CleanCallback cc = new CleanCallback();
		RubbishManager.getInstance().setCleanCallback(cc);
		RubbishManager.getInstance().addCleanCallback(cc);
		cc.execute();
        // Collapsing first leaves only group rows, which is what removeEmptyGroups and
        // deleteSoftCache then work on.
        boolean hasChanged = collapseSelectedGroups();
        if (removeEmptyGroups()){
            hasChanged = true;
        }
        if (hasChanged){
            mHandler.sendEmptyMessage(0);
        }
        // The scroll to the top is posted so that it runs after the refresh requested above.
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
            }
        });

		((TaskRunner) PiDeepClean.getInstance().getPluginContext()
				.getService(4)).addTask(new Runnable() {

			@Override
			public void run() {
                if(reportSelectA) StatReporter.report(28722);
                if(reportSelectB) StatReporter.report(28723);

				final long lastTime = System.currentTimeMillis();
				CleanStats stats = CleanStats.getInstance();
				stats.reset();
                // The steps run one after another on this thread, and each queues its own rows.
                cleanExecutor.deleteSystemFiles();

                cleanExecutor.deleteApkFiles();

                cleanExecutor.deleteSoftCache();
                mSelectedSize = 0;
                // Set only after the last enqueue call, whose increment of pendingCount already
                // happened, so the loop can finish only once every queued row has been removed.
                cleanDispatcher.finished = true;
				CleanStats stats2 = CleanStats.getInstance();
				stats2.onCleanFinished(lastTime);
				
				cleanExecutor.clearPackageCache();
			}
		}, "deleteDeepCleanRubbish");
	}

	/**
	 * Forces a full redraw through mHandler, which makes it usable from any thread.
	 */
	public void refresh(){
		mHandler.sendEmptyMessage(0);
	}

    /**
     * Releases the icon callback created in buildSystemGroups, if one was created.
     */
    public void onDestroy(){
        if (this.iconTask != null){
            this.iconTask.release();
        }
    }

    /**
     * Finished when the guide card is clicked, if set.
     */
    BaseActivity activity;

    public void setBaseActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Run by the caution dialog's positive button to check the row that triggered it.
     */
    private interface ConfirmCallback {
        void onConfirm();
    }
}
