/*
 * Builds status-bar notifications for a finished download, newly added tools and tool upgrades,
 * and sends them through the NotificationHost service that the plugin context returns for id 14.
 * Each builder fills a BaseNotifyData with an icon, the shared tag "a.a", a title and content from
 * ToolResourceProvider, and a PluginIntent for the target view. It also adds a Notification whose
 * ticker joins title and content with a comma, priority 1 and request code 12. The add and upgrade
 * builders record in AppPrefs which tool id and which view the notification leads to.
 */
package app.resources;

import android.app.Notification;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import meri.pluginsdk.PluginIntent;

public class ToolNotifier {

    public static void showDownloadFinishedNotification(AppBaseCommonTool appBaseCommonTool) {
        PluginIntent launchIntent = new PluginIntent(10552297);
        launchIntent.putExtra("is_come_from_nt", true);
        launchIntent.putExtra("91ZKFQ", true);

        // Carries the finished tool's id in the launch intent, next to the two boolean extras.
        launchIntent.putExtra("SrT10A", appBaseCommonTool.id);

        NotificationHost.BaseNotifyData data = new NotificationHost.BaseNotifyData();
        data.iconRes = 10552299;
        data.tag = "a.a";

        ToolResourceProvider resourceProvider = ToolResourceProvider.getInstance();
        String title = String.format(resourceProvider.getString(R.string.apk_dl_finish_title), appBaseCommonTool.name);
        String content = resourceProvider.getString(R.string.apk_dl_finish_content);

        data.title = title;
        data.content = content;
        data.intent = launchIntent;
        Notification notification = new Notification();
        notification.tickerText = title + "," + content;
        notification.flags = 25;
        data.notification = notification;
        data.priority = 1;
        data.requestCode = 12;

        ((NotificationHost) PiCommonTools.getInstance().getPluginContext().getService(14)).sendNotification(data);
    }

    public static void showAddToolNotification(int count, AppNormalTool tool) {
        PluginIntent launchIntent;

        if (count == 0) {
            return;
        }
        // Counts accumulate across calls. The new count is added to the stored one and saved
        // before any other check, so with 2 stored and count 1 the total is 3 and the plural title
        // is used. A count of 0 returns early and leaves the stored total unchanged.
        count += AppPrefs.getNotificationPreviousAddSize();

        AppPrefs.setNotificationPreviousAddSize(count);
        int viewId;
        if (count == 1) {
            if (tool == null) {
                // The stored total was already updated, so this call is still counted even though
                // nothing is shown.
                return;
            }
            AppPrefs.setNotificationAddId(tool.id);
            // A single tool with downloadType 0 or toolType 1 opens view 10551297. Other single
            // tools, and any total other than one, open 10552301, and that branch also clears the
            // stored tool id.
            if (tool.downloadType == 0 || tool.toolType == 1) {
                viewId = 10551297;
            } else {
                viewId = 10552301;
            }
        } else {
            AppPrefs.clearNotificationAddId();
            viewId = 10552301;
        }
        AppPrefs.setAddNotificationViewId(viewId);
        launchIntent = new PluginIntent(viewId);
        launchIntent.putExtra("is_come_from_nt", true);

        NotificationHost.BaseNotifyData data = new NotificationHost.BaseNotifyData();
        data.iconRes = 10552298;
        data.tag = "a.a";

        ToolResourceProvider resourceProvider = ToolResourceProvider.getInstance();

        String title;
        if (count == 1) {
            // The single-tool title inserts the tool's name; the plural title inserts the running
            // total.
            title = String.format(resourceProvider.getString(R.string.add_nt_title2), tool.name);
        } else {
            title = String.format(resourceProvider.getString(R.string.add_nt_title), count);
        }

        String content = resourceProvider.getString(R.string.add_nt_content);

        data.title = title;
        data.content = content;
        data.intent = launchIntent;
        Notification notification = new Notification();
        notification.tickerText = title + "," + content;
        notification.flags = 25;
        data.notification = notification;
        data.priority = 1;
        data.requestCode = 12;

        ((NotificationHost) PiCommonTools.getInstance().getPluginContext().getService(14)).sendNotification(data);
    }

    public static void showUpgradeNotification(int count, AppUpgradeTool tool) {
        PluginIntent launchIntent;

        // Unlike the add notification, this count is used as passed, with no stored running total.
        if (count == 0) {
            return;
        }

        int viewId;
        if (count == 1) {

            if (tool == null) {
                return;
            }

            AppPrefs.setNotificationUpgradeId(tool.id);
            if (tool.downloadType == 0 || tool.toolType == 1) {
                viewId = 10551297;
            } else {
                viewId = 10552301;
            }
        } else {
            AppPrefs.clearNotificationUpgradeId();
            viewId = 10552301;
        }
        AppPrefs.setUpgradeNotificationViewId(viewId);

        launchIntent = new PluginIntent(viewId);
        launchIntent.putExtra("is_come_from_nt", true);

        NotificationHost.BaseNotifyData data = new NotificationHost.BaseNotifyData();
        // Uses 10552297 as the icon, the same value cancelUpgradeNotification passes.
        data.iconRes = 10552297;
        data.tag = "a.a";

        ToolResourceProvider resourceProvider = ToolResourceProvider.getInstance();

        String title;
        if (count == 1) {
            title = String.format(resourceProvider.getString(R.string.update_nt_title2), tool.name);
        } else {
            title = String.format(resourceProvider.getString(R.string.update_nt_title), count);
        }

        String content = resourceProvider.getString(R.string.update_nt_content);

        data.title = title;
        data.content = content;
        data.intent = launchIntent;
        Notification notification = new Notification();
        notification.tickerText = title + "," + content;
        notification.flags = 25;
        data.notification = notification;
        data.priority = 1;
        data.requestCode = 12;

        ((NotificationHost) PiCommonTools.getInstance().getPluginContext().getService(14)).sendNotification(data);
    }

    /**
     * Passes 10552298, the iconRes set in showAddToolNotification, to the notification host.
     */
    public static void cancelAddNotification() {
        ((NotificationHost) PiCommonTools.getInstance().getPluginContext().getService(14)).queryStatusA(10552298);
    }

    public static void cancelUpgradeNotification() {
        ((NotificationHost) PiCommonTools.getInstance().getPluginContext().getService(14)).queryStatusA(10552297);
    }
}
