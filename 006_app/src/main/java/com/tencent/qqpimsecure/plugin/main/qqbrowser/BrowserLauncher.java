/*
 * Opens a URL in a browser, trying handlers in a fixed order: the preferred package at version
 * code 35 or higher, then the system default when more than one handler exists, then the package
 * saved by the chooser's always button, and finally a chooser opened by sending an event with the
 * intent. openUrl returns the package it launched, an empty string when the choice goes to the
 * chooser, and null for empty input or when no app can handle the URL. Every launch goes through
 * startBrowserActivity, which reports a statistic and ignores any exception from startActivity.
 */
package com.tencent.qqpimsecure.plugin.main.qqbrowser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import java.util.List;

import app.message.BrowserConfig;
import app.message.PackageQuery;
import app.message.PackageInfo;
import com.belvatro.framework.utils.StringUtil;
import app.resources.StatReporter;

import uilib.components.ToastUtil;

public class BrowserLauncher {

    public static String openUrl(final Context ctx, final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String readyUrl = url.toLowerCase();
        if (!readyUrl.startsWith("http://") && !readyUrl.startsWith("https://")) {
            readyUrl = "http://" + url;
        } else {
            readyUrl = url;
        }

        Intent intent = new Intent();
        // NEW_TASK lets the launch work from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(readyUrl));

        PiMain piMain = PiMain.getInstance();
        PackageQuery packageQuery = (PackageQuery) piMain.getPluginContext().getService(12);
        List<ResolveInfo> activities = packageQuery.queryIntentActivities(intent, 0);
        // With no handler, the method shows a toast and returns null without launching anything.
        if (activities == null || activities.isEmpty()) {
            ToastUtil.show(ctx, "您需要安装手机浏览器!");
            return null;
        }

        // 有QQ浏览器并且版本不低于指定版本，直接使用QQ浏览器打开
        for (ResolveInfo info : activities) {
            final String packageName = info.activityInfo.packageName;
            // Same preference rule as the chooser list: the preferred package with version code 35
            // or higher is launched directly, with the extra fields and a statistic.
            if (packageName.equals("com.tencent.mtt")) {
                PackageInfo packageInfo = packageQuery.getPackageInfo(packageName, 8);
                if (packageInfo != null && packageInfo.getVersionCode() >= 35) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    // 启动QQ浏览器
                    intent.putExtra("ChannelID", "com.tencent.qqpimsecure");
                    intent.putExtra("PosID", "0");
                    StatReporter.report(piMain.getPluginContext(), 29257, 4);
                    startBrowserActivity(ctx, intent);
                    return info.activityInfo.packageName;
                }
            }
        }

        // 系统设置了默认浏览器且可选浏览器不止一个
        ResolveInfo defaultBrowser = resolveDefaultBrowser(ctx, intent);
        // With a single handler this step is skipped, and the method moves on to the saved package
        // and then the chooser.
        if (defaultBrowser != null && activities.size() > 1) {
            intent.setClassName(defaultBrowser.activityInfo.packageName,
                    defaultBrowser.activityInfo.name);
            startBrowserActivity(ctx, intent);
            return defaultBrowser.activityInfo.packageName;
        }

        // 使用已保存的默认浏览器，且它在可选列表里面
        final String defaultBrowserPackageName = BrowserConfig.getInstance().getDefaultBrowser();
        // The saved package is used only if it is still among the current handlers, so an
        // uninstalled choice is ignored.
        if (!StringUtil.isEmpty(defaultBrowserPackageName)) {
            for (ResolveInfo info : activities) {
                if (info.activityInfo.packageName.equals(defaultBrowserPackageName)) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    startBrowserActivity(ctx, intent);
                    return info.activityInfo.packageName;
                }
            }
        }

        Bundle data = new Bundle();
        data.putParcelable(BrowserChooseDialog.KEY_INTENT, intent);
        // The chooser receives the fully prepared intent under KEY_INTENT. This path returns an
        // empty string because nothing has been launched yet.
        piMain.sendEvent(7803910, data);

        return "";
    }

    private static final ResolveInfo resolveDefaultBrowser(Context ctx, Intent intent) {
        ResolveInfo defaultBrowserInfo = ctx.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        // When no default is set, resolveActivity returns the system resolver, whose package is
        // android, so that case counts as having no default.
        if (defaultBrowserInfo == null || defaultBrowserInfo.activityInfo == null
                || "android".equals(defaultBrowserInfo.activityInfo.packageName)) {
            return null;
        }

        return defaultBrowserInfo;
    }

    /** The launcher intent of an installed package (null when it has none); used by the quick-panel app shortcuts. */
    public static Intent buildLaunchIntent(Context ctx, String pkg) { return ctx.getPackageManager().getLaunchIntentForPackage(pkg); }

    public static void startBrowserActivity(final Context ctx, final Intent intent){
        // Reports a statistic before every launch attempt, including attempts that then fail.
        StatReporter.report(PiMain.getInstance().getPluginContext(), 29881, 4);
        try {
        	ctx.startActivity(intent);
		} catch (Exception e) {
		}
    }
}
