/*
 * Shows a chooser listing the apps that can handle a given intent, with one preferred package
 * pinned at the top, and opens the chosen app through a once or an always button. The intent
 * arrives in the bundle under KEY_INTENT. initViews inflates the layout and attaches an empty
 * adapter, and onResume rebuilds the list each time the view returns. When the preferred package
 * is missing or its version code is below 35, its row becomes a download prompt. itemListener
 * clears the other rows when one is checked and sets the buttons to match. onClick launches the
 * selected app through BrowserLauncher and finishes the activity.
 */
package com.tencent.qqpimsecure.plugin.main.qqbrowser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;

import java.util.ArrayList;
import java.util.List;

import app.resources.ListItem;
import app.resources.IconModel;
import app.message.TextButtonItem;
import app.message.TextActionItem;
import app.message.CheckableItem;
import app.message.SelectableItem;
import app.resources.DensityUtil2;
import app.resources.AppResources;
import app.message.BrowserConfig;
import app.message.PackageQuery;
import app.message.PackageInfo;
import app.resources.StatReporter;

import uilib.components.DesktopBaseView;
import uilib.components.QTextView;
import uilib.components.item.ItemClickListener;
import uilib.components.list.QListView;
import uilib.components.list.ItemListAdapter;

public class BrowserChooseDialog extends DesktopBaseView implements View.OnClickListener {

    /**
     * BrowserLauncher.openUrl stores the prepared intent under this key before sending the event
     * that brings up this chooser.
     */
    public static final String KEY_INTENT = "key_intent";

    private QListView listView;
    private ItemListAdapter adapter;
    /**
     * The list is shared with the adapter. refreshBrowserList refills this same instance, so the
     * adapter always sees the current rows.
     */
    private List<ListItem> items;

    private QTextView alwaysButton;
    private QTextView onceButton;

    private AppResources resourceManager = AppResources.getInstance();
    private PiMain piMain = PiMain.getInstance();

    private Intent intent;
    
    private Activity mActivity;

    public BrowserChooseDialog(Bundle bundle, Activity activity) {
        super(bundle, activity);
        this.mActivity = activity;
        // The bundle must hold an Intent under KEY_INTENT. It serves both as the query for
        // candidate apps and as the intent that is finally launched.
        intent = (Intent) bundle.get(KEY_INTENT);
        initViews();
    }

    private void initViews() {
        View root = resourceManager.inflate(mContext, R.layout.layout_browser_choose_view, null);
        listView = (QListView) root.findViewById(R.id.list_view);

        alwaysButton = (QTextView) root.findViewById(R.id.btn_always);
        alwaysButton.setOnClickListener(this);

        onceButton = (QTextView) root.findViewById(R.id.btn_once);
        onceButton.setOnClickListener(this);

        items = new ArrayList<ListItem>();
        // The adapter holds items directly, so later changes to the list appear only after
        // notifyDataSetChanged.
        adapter = new ItemListAdapter(mContext, items, null);
        adapter.setData(items);
        listView.setAdapter(adapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 40 dp margins above and below the inflated layout.
        params.topMargin = DensityUtil2.dipToPx(mActivity, 40.0F);
        params.bottomMargin = DensityUtil2.dipToPx(mActivity, 40.0F);
        addView(root, params);

        StatReporter.report(piMain.getPluginContext(), 260651, 4);
    }

    @Override
    public void onResume() {
        // Rebuilding on every resume makes the list reflect apps installed or removed since the
        // last time the view was shown.
        refreshBrowserList();
    }

    private void refreshBrowserList() {
        // Cleared first so that repeated resumes do not add duplicate rows.
        items.clear();
        // Set true only when the preferred package is installed with a high enough version; passed
        // to updateButtons as the buttons' initial enabled state.
        final boolean canDownload;

        Drawable icon = AppResources.getInstance().getDrawable(R.drawable.qqbrowser_icon);
        IconModel adItemData = new IconModel(icon, null);
        adItemData.setSizeType(2);

        boolean haveBrowser = false;
        ResolveInfo resolveInfo = null;
        PackageQuery packageQuery = (PackageQuery) piMain.getPluginContext().getService(12);
        // Every activity that can handle the intent. The preferred package is searched for first,
        // so its row is always first in the list.
        List<ResolveInfo> infos = packageQuery.queryIntentActivities(intent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                final String packageName = info.activityInfo.packageName;
                // Takes the first activity of the preferred package whose version code is 35 or
                // higher. An older install is treated the same as no install.
                if (packageName.equals("com.tencent.mtt")) {
                    PackageInfo packageInfo = packageQuery.getPackageInfo(packageName, 8);
                    if (packageInfo != null
                            && packageInfo.getVersionCode() >= 35) {
                        resolveInfo = info;
                        haveBrowser = true;
                        break;
                    }
                }
            }
        }
        // With no usable install, the top row is a download button that calls startPlugin for the
        // package, and both buttons start disabled.
        if (!haveBrowser) {
            canDownload = false;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatReporter.report(piMain.getPluginContext(), 260652, 4);
                    startPlugin("com.tencent.mtt");
                }
            };
            TextButtonItem buttonItem = new TextButtonItem(resourceManager.getString(R.string.browser_choose_download),
                    3, listener);

            TextActionItem actionItem = new TextActionItem(buttonItem, adItemData,
                    resourceManager.getString(R.string.browser_choose_download_title),
                    resourceManager.getString(R.string.browser_choose_download_tips), null);
            items.add(actionItem);
        } else {
            canDownload = true;
            // The installed case uses a CheckableItem tagged with its ResolveInfo. onClick
            // recognises this type and adds extra fields before launching.
            CheckableItem item = new CheckableItem(adItemData,
                    resourceManager.getString(R.string.browser_choose_download_title),
                    resourceManager.getString(R.string.browser_choose_download_tips), null, true);
            item.setItemClickListener(itemListener);
            item.setTag(resolveInfo);
            items.add(item);
        }

        PackageManager pm = mContext.getPackageManager();
        if (infos != null) {
            for (ResolveInfo info : infos) {
                final String packageName = info.activityInfo.packageName;
                // Every other handler gets an unselected SelectableItem, with the default system
                // icon plus an app_icon URI that holds its package name.
                if (!packageName.equals("com.tencent.mtt")) {
                    Drawable icon2 = AppResources.getInstance().getDrawable(android.R.drawable.sym_def_app_icon);
                    IconModel item2 = new IconModel(icon2, null);
                    item2.setSizeType(2);
                    item2.setIconUri(Uri.parse("app_icon:" + packageName));
                    SelectableItem item = new SelectableItem(item2, info.loadLabel(pm),
                            null, false);
                    item.setItemClickListener(itemListener);
                    // onClick reads this tag as the launch target.
                    item.setTag(info);
                    items.add(item);
                }
            }
        }

        adapter.notifyDataSetChanged();
        updateButtons(canDownload);
    }

    private ItemClickListener itemListener = new ItemClickListener() {
        @Override
        public void onItemClick(ListItem item, int position) {
            // Reads the clicked row's state as it stands when the listener runs. If it is checked,
            // every other row is cleared, giving a single choice.
            boolean isChecked = false;
            if (item instanceof CheckableItem) {
                isChecked = ((CheckableItem) item).isChecked();
            } else if (item instanceof SelectableItem) {
                isChecked = ((SelectableItem) item).isSelected();
            }

            if (isChecked) {
                for (ListItem i : items) {
                    if (i != item) {
                        if (i instanceof CheckableItem) {
                            ((CheckableItem) i).setChecked(false);
                        } else if (i instanceof SelectableItem) {
                            ((SelectableItem) i).setSelected(false);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();

            // The buttons follow the clicked row: enabled while it is checked, disabled once it is
            // unchecked.
            updateButtons(isChecked);
        }
    };

    private void updateButtons(boolean enabled) {
        // Enabled state and text colour change together, so a disabled button also shows gray.
        alwaysButton.setEnabled(enabled);
        onceButton.setEnabled(enabled);

        if (enabled) {
            alwaysButton.setTextColor(resourceManager.getColor(R.color.main_tab_page_item_view_common_color));
            onceButton.setTextColor(resourceManager.getColor(R.color.main_tab_page_item_view_common_color));
        } else {
            alwaysButton.setTextColor(resourceManager.getColor(R.color.main_tab_page_item_view_gray_color));
            onceButton.setTextColor(resourceManager.getColor(R.color.main_tab_page_item_view_gray_color));
        }
    }

    public static void startPlugin(String pkgname) {
        // Called from the download row's listener. It sends a request through PiMain with the
        // package name in a bundle, and the keys and numeric codes are passed unchanged.
        Bundle data = new Bundle();
        data.putInt("todo", 10551297);
        data.putString("C+nflw", pkgname);
        data.putInt("Sx4xsA", 14);
        PiMain.getInstance().sendRequestWithResult(161, data, null);
    }

    @Override
    public void onClick(View view) {
        // The first selected row in list order wins. isDownload records whether it is the
        // preferred-package CheckableItem, which gets extra fields.
        ResolveInfo info = null;
        boolean isDownload = false;
        for (ListItem item : items) {
            if (item instanceof CheckableItem && ((CheckableItem) item).isChecked()) {
                isDownload = true;
                info = (ResolveInfo) item.getTag();
                break;
            }
            if (item instanceof SelectableItem && ((SelectableItem) item).isSelected()) {
                info = (ResolveInfo) item.getTag();
                break;
            }
        }

        // With nothing selected, a click does nothing and the view stays open.
        if (info != null) {
            if (view == alwaysButton) {
                // Only the always button saves the package to BrowserConfig.
                // BrowserLauncher.openUrl later uses it when no system default applies.
                BrowserConfig.getInstance().addDefaultBrowser(info.activityInfo.packageName);
            }
            // Setting the class name pins the intent to the exact chosen activity, so the system
            // does not resolve it again.
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            if (isDownload) {
                // 启动QQ浏览器
                intent.putExtra("ChannelID", "com.tencent.qqpimsecure");
                intent.putExtra("PosID", "0");
                StatReporter.report(piMain.getPluginContext(), 29257, 4);
            }
            BrowserLauncher.startBrowserActivity(mContext, intent);
            // Closes the host activity once the launch has been attempted.
            mActivity.finish();
        }
    }
}
