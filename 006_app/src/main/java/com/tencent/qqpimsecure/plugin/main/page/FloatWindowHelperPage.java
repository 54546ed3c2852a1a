/*
 * Guides the user through two permission checks: an overlay check through AccessHelper, and a
 * GuideState check that counts as passed below API 21. createHelperPage chooses what to open: this
 * two-row page when both checks fail, a single-step SmartTypePage when one fails, or null. On this
 * page each row sends its own click statistic and opens a plugin page with its index as the type.
 * refreshStatus updates the texts, colors and enabled flags on create and on every resume, and
 * onDestroy shows the success toast only if both checks pass. The static needsGuide,
 * isGuideSatisfied and shouldShowGuide let callers decide whether to guide at all.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.server.base.BaseHelper;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;
import meri.util.AccessHelper;

import app.resources.AppResources;
import app.resources.FloatWindowGuide;
import app.resources.GuideState;
import app.resources.StatReporter;
import app.resources.UsageGuide;

import uilib.components.QLinearLayout;
import uilib.components.QTextView;
import uilib.components.ToastHelper;
import uilib.frame.BasePage;
import uilib.templates.TitleTemplate;

public class FloatWindowHelperPage extends BasePage {
    /**
     * Used only as the target of the statistic reports.
     */
    private PluginContext2 pluginHost;
    private AppResources themeHelper;
    private QLinearLayout openFloatItem;
    private QLinearLayout openUsageItem;
    private QTextView guideTipsText;
    private QTextView floatStatusText;
    private QTextView usageStatusText;

    public FloatWindowHelperPage(Context context) {
        super(context, R.layout.layout_floatwindow_helper);
        pluginHost = BaseHelper.getPluginManager();
        themeHelper = AppResources.getInstance();
    }

    private void initViews() {
        openFloatItem = (QLinearLayout) AppResources.findView(mRootView, R.id.open_float);
        openUsageItem = (QLinearLayout) AppResources.findView(mRootView, R.id.open_usage);
        guideTipsText = (QTextView) AppResources.findView(mRootView, R.id.guide_tips);
        floatStatusText = (QTextView) AppResources.findView(mRootView, R.id.open_float_status);
        usageStatusText = (QTextView) AppResources.findView(mRootView, R.id.open_usage_status);
        // Row 0 and row 1 each send their own statistic code, then pass the same index to
        // openSettingsPage.
        openFloatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportItemClick(0);
                openSettingsPage(0);
            }
        });
        openUsageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportItemClick(1);
                openSettingsPage(1);
            }
        });
        // Must run after the views above are found, because refreshStatus writes to them.
        refreshStatus();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
        reportPageShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on each return to the page, so the rows reflect permissions the user may have
        // changed meanwhile.
        refreshStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single missing permission is enough for the failure toast.
        boolean hasFloatPermission = isFloatPermissionGranted();
        boolean hasAccessPermission = isAccessGranted();
        if (hasFloatPermission && hasAccessPermission) {
            ToastHelper.show(mContext, R.string.floating_open_success);
        } else {
            ToastHelper.show(mContext, R.string.floating_open_fail);
        }
    }

    @Override
    public TitleTemplate createTemplate() {
        String title = AppResources.getInstance().getString(R.string.access_open_guide_title);
        return new TitleTemplate(mContext, title, null, null);
    }

    private void refreshStatus() {
        boolean hasFloatPermission = isFloatPermissionGranted();
        boolean hasAccessPermission = isAccessGranted();
        String okText = themeHelper.getString(R.string.floating_open_permission_ok);
        String needText = themeHelper.getString(R.string.floating_open_permission_need);
        int okColor = themeHelper.getColor(R.color.color_check_green);
        int needColor = themeHelper.getColor(R.color.color_check_yellow);
        // The float row follows the access check and the usage row follows the float check. A
        // passed check gives the ok text in green and disables that row. Example: access granted
        // and float not granted gives a float row that is ok, green and disabled, and a usage row
        // that shows need, yellow and enabled.
        floatStatusText.setText(hasAccessPermission ? okText : needText);
        floatStatusText.setTextColor(hasAccessPermission ? okColor : needColor);
        usageStatusText.setText(!hasFloatPermission ? needText : okText);
        usageStatusText.setTextColor(!hasFloatPermission ? needColor : okColor);
        openFloatItem.setEnabled(!hasAccessPermission);
        openUsageItem.setEnabled(!hasFloatPermission);
    }

    private void reportPageShown() {
        StatReporter.sendWithType(pluginHost, 261815, 4);
    }

    private void reportItemClick(int index) {
        switch (index) {
            case 0:
                StatReporter.sendWithType(pluginHost, 261816, 4);
                return;
            case 1:
                StatReporter.sendWithType(pluginHost, 261817, 4);
                return;
            default:
                return;
        }
    }

    private void openSettingsPage(int type) {
        PluginIntent intent = new PluginIntent(0x771113);
        // sm_type carries the clicked row's index, 0 or 1, to the opened page.
        intent.putExtra("sm_type", type);
        PiMain.getInstance().startIntent(intent, false);
    }

    private static boolean isAccessGranted() {
        // Any non-zero result counts as granted, and only 0 counts as not granted.
        return AccessHelper.checkOverlayPermission() != 0;
    }

    private static boolean isFloatPermissionGranted() {
        // Below API 21 this check passes without asking GuideState.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        return GuideState.isGranted();
    }

    public static boolean needsGuide() {
        boolean needFloatGuide = FloatWindowGuide.checkFloatWindowPermission();
        boolean needUsageGuide = UsageGuide.shouldShowGuide();
        return needFloatGuide || needUsageGuide;
    }

    public static boolean isGuideSatisfied() {
        // True when each guide is either not needed or has a way forward. For the float guide that
        // means checkFloatWindowPermission is false or needsGuide is true. For the usage guide it
        // means shouldShowGuide is false or hasSolution is true.
        return (!FloatWindowGuide.checkFloatWindowPermission() || FloatWindowGuide.needsGuide())
                && (!UsageGuide.shouldShowGuide() || UsageGuide.hasSolution());
    }

    public static boolean shouldShowGuide() {
        boolean needFloatGuide = true;
        boolean needUsageGuide = true;
        needFloatGuide = FloatWindowGuide.checkFloatWindowPermission();
        needUsageGuide = UsageGuide.shouldShowGuide();
        Bundle param = new Bundle();
        Bundle result = new Bundle();
        param.putInt("todo", 0x790001);
        // Asks plugin 121 about the usage step. A non-zero return leaves usageChecked false, so
        // needUsageGuide keeps UsageGuide's answer.
        int ret = PiMain.getInstance().callPlugin(121, param, result);
        boolean usageChecked = false;
        if (ret == 0) {
            usageChecked = result.getBoolean("TjOANg", false);
        }
        if (usageChecked) {
            needUsageGuide = false;
        }
        // Returns false when nothing is needed, or when a needed guide cannot proceed. Example:
        // float not needed and usage needed with hasSolution true gives true; the same case with
        // hasSolution false gives false.
        if (!(needFloatGuide || needUsageGuide) || ((needFloatGuide && !FloatWindowGuide.needsGuide())
                || (needUsageGuide && !UsageGuide.hasSolution()))) {
            return false;
        }
        return true;
    }

    /**
     * Both checks failing gives this page. Exactly one failing gives a single-step
     * SmartTypePage for the missing one: 1 when the float check fails, 0 when the access
     * check fails. When both pass this returns null, so callers must handle that.
     */
    public static BasePage createHelperPage(Context context) {
        boolean hasFloatPermission = isFloatPermissionGranted();
        boolean hasAccessPermission = isAccessGranted();
        BasePage page = null;
        if (hasFloatPermission || hasAccessPermission) {
            SmartTypePage helperPage;
            if (!hasFloatPermission) {
                helperPage = new SmartTypePage(context, 1);
                page = helperPage;
                helperPage.setSingleStep(true);
            } else if (!hasAccessPermission) {
                helperPage = new SmartTypePage(context, 0);
                page = helperPage;
                helperPage.setSingleStep(true);
            }
        } else {
            page = new FloatWindowHelperPage(context);
        }
        return page;
    }
}
