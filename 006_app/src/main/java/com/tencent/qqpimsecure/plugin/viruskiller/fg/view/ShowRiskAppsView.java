/*
 * Shows a picker of apps that the process service reports as risky, together with regular apps
 * that have a launcher activity, sorted by app name. The constructor builds the list and loading
 * layouts in code, onCreate shows the loading state and posts what -1, and loadData builds the
 * rows through loadRiskApps. onDataLoaded appends them to the adapter's list. Tapping a row hands
 * the app's name and package back as an OK result and finishes the activity.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.resources.AppInfo2;
import app.resources.AppItem;
import app.resources.IconModel;
import app.resources.ListItem;
import app.resources.ListSorter;
import app.resources.ProcessEventHandler;
import app.resources.VirusKillerController;

import uilib.components.QLinearLayout;
import uilib.components.QLoadingView;
import uilib.components.QTextView;
import uilib.components.item.ItemStyle;
import uilib.components.list.QListView;

/**
 * 风险应用选择列表界面
 */

public class ShowRiskAppsView extends uilib.frame.BaseView {
    private final String TAG = "ShowRiskAppsView";

    private QLinearLayout rootLayout;
    private QListView appListView;
    private uilib.components.list.ItemListAdapter appAdapter;
    private List<ListItem> appItems = new ArrayList<ListItem>();
    private QLoadingView loadingView;
    private LinearLayout loadingLayout;
    private QTextView loadingText;

    public ShowRiskAppsView(Context context) {
        super(context);

        // -1 is MATCH_PARENT, so the list and the loading layout both fill the root.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(-1, -1);
        rootLayout = new QLinearLayout(context);
        appListView = new QListView(context);
        // The adapter is backed by appItems and gets no view factory.
        appAdapter = new uilib.components.list.ItemListAdapter(mContext, appItems, null);
        appListView.setAdapter(appAdapter);
        loadingView = new QLoadingView(mContext, 1);
        loadingText = new QTextView(mContext);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextStyleByName("e_gray");

        loadingLayout = new LinearLayout(mContext);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setLayoutParams(layoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.addView(loadingView);
        loadingLayout.addView(loadingText);
        // Hidden until showLoading is called from onCreate.
        loadingLayout.setVisibility(View.GONE);

        rootLayout = new QLinearLayout(context);
        rootLayout.addView(appListView, layoutParams);
        rootLayout.addView(loadingLayout, layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list stays hidden behind the loading view until onDataLoaded.
        showLoading("");
        this.getHandler().sendEmptyMessage(-1);
    }

    @Override
    public void onDataLoaded(Object arg) {
        loadingLayout.setVisibility(View.GONE);
        loadingView.stopRotationAnimation();
        appListView.setVisibility(View.VISIBLE);
        // Rows are appended, and the list is only made visible again here.
        List<ListItem> list = (List<ListItem>) arg;
        appItems.addAll(list);
        appAdapter.notifyDataSetChanged();
    }

    private void showLoading(String text) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();
        loadingText.setText(text);
        appListView.setVisibility(View.GONE);
    }

    @Override
    protected View createContentView() {
        return rootLayout;
    }

    @Override
    public Object loadData() {
        return loadRiskApps();
    }

    /**
     * 加载有风险的程序
     */
    public List<ListItem> loadRiskApps() {
        List<ListItem> result = null;
        List<String> appNames = new ArrayList<String>();

        List<AppInfo2> risk_list;
        List<AppInfo2> regular_list;
        List<ListItem> riskItems = new ArrayList<ListItem>();
        ArrayList<ListItem> normalItems = new ArrayList<ListItem>();
        Map<String, List<AppItem>> appListMap = new HashMap<String, List<AppItem>>();
        Map<String, AppInfo2> launcher_risk_list = new HashMap<String, AppInfo2>();
        ProcessEventHandler processManager = (ProcessEventHandler) PiVirusKiller.getInstance().getPluginContext().getService(12);
        risk_list = processManager.getAppList(1, 0);
        regular_list = processManager.getAppList(1, 1);

        // 查询启动器入口
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = null;
        try {
            // If the query throws, activities stays null and no regular app is added.
            activities = processManager.queryIntentActivities(homeIntent, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<AppInfo2> allRiskApps = new ArrayList<AppInfo2>();

        if (regular_list != null && regular_list.size() != 0 && activities != null && activities.size() != 0) {
            for (AppInfo2 info : regular_list) {
                boolean found = false;
                // Compares package names with every launcher activity; the first match is enough.
                for (ResolveInfo r : activities) {
                    if (r.activityInfo != null) {
                        if (info.getPackageName().equals(r.activityInfo.packageName)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    // Keyed by package name, so an app with several launcher activities is added
                    // once.
                    launcher_risk_list.put(info.getPackageName(), info);
                }
            }
        }

        if (risk_list != null && risk_list.size() != 0) {
            allRiskApps.addAll(risk_list);
        }
        allRiskApps.addAll(launcher_risk_list.values());

        if (allRiskApps != null && allRiskApps.size() != 0) {
            String ownerPackage = mContext.getPackageName();
            for (AppInfo2 item : allRiskApps) {
                String tempName = item.getAppName();
                if (tempName != null) {
                    String packageName = item.getPackageName();
                    if (ownerPackage.equals(packageName)) {
                        continue;
                    }
                    // Names are kept once, while the map collects every app with that name. For
                    // example, two apps both titled "Clock" give one name entry and two rows that
                    // end up next to each other.
                    if (!appNames.contains(tempName)) {
                        appNames.add(tempName);
                    }
                    Drawable icon = VirusKillerController.getInstance().getDrawable(R.drawable.ic_default_li_app_80);
                    IconModel iconModel = new IconModel(icon, null);
                    // Each row starts with the default icon and carries an app_icon URI built from
                    // its package name.
                    iconModel.setIconUri(Uri.parse("app_icon:" + packageName));
                    AppItem tempAppItem = new AppItem(iconModel, tempName, null, null);
                    // The click listener reads the package name back from this tag.
                    tempAppItem.setTag(packageName);
                    tempAppItem.setDisplayMode(3);
                    tempAppItem.setClickListener(itemClickListener);
                    List<AppItem> values = appListMap.get(tempName);
                    if (values == null) {
                        values = new ArrayList<AppItem>();
                    }

                    values.add(tempAppItem);
                    appListMap.put(tempName, values);
                }
            }


            // The sorter works through the reference, so the names are read back with get rather
            // than from appNames.
            AtomicReference<List<String>> sortedItemNames = new AtomicReference<List<String>>();
            sortedItemNames.set(appNames);
            ListSorter.sort(sortedItemNames);
            for (String _tempName : sortedItemNames.get()) {
                List<AppItem> tempAppItems = appListMap.get(_tempName);
                // Guards names that have no row list in the map.
                if (tempAppItems == null || tempAppItems.size() == 0) {
                    continue;
                }
                for (AppItem tempAppItem : tempAppItems) {
                    riskItems.add(tempAppItem);
                }
            }
            riskItems.addAll(normalItems);
            result = riskItems;
        }

        return result;
    }


    /**
     * Reads the name from the row title and the package from its tag, returns both under fixed
     * extra keys with RESULT_OK, and then finishes the hosting activity.
     */
    ItemStyle itemClickListener = new ItemStyle() {

        @Override
        public void onItemClick(ListItem item, int childPosition) {
            String appName = ((AppItem) item).getTitle().toString();
            String packageName = (String) item.getTag();
            Intent intent = new Intent();
            intent.putExtra("key_get_app_name", appName);
            intent.putExtra("key_get_packagename", packageName);
            PiVirusKiller.getInstance().setResult(Activity.RESULT_OK, intent);
            ShowRiskAppsView.this.getActivity().finish();
        }
    };

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        uilib.templates.TitleTemplate template =
                new uilib.templates.TitleTemplate(mContext, VirusKillerController.getInstance().getString(R.string.select_risk_app_title), null, null);

        return template;
    }

}
