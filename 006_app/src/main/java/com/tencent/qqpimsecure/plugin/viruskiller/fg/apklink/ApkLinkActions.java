/*
 * Static helpers that hand apk-link work to other pages and plugins through the PiVirusKiller
 * instance: relaunching the link scan page, starting a download through plugin 151 with a Bundle
 * of parameters, posting a result Bundle as a message, and opening the detail page with a check
 * result. None of them keep state; each builds its payload and makes one call.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import meri.pluginsdk.PluginIntent;

import pelmelix.common.module.urlcheck.UrlCheckResultV3;

public class ApkLinkActions {
    /**
     * When isOuter is false the intent also carries command 17; the link and the fixed "thstl"
     * extra are added either way, and launchIntent is called with false.
     */
    public static void sendApkLinkIntent(String link, boolean isOuter) {
        PluginIntent intent = new PluginIntent(8720387);
        if (!isOuter) {
            intent.setCommand(17);
        }
        intent.putExtra("thstl", 1);
        intent.putExtra("apk_link", link);
        PiVirusKiller.getInstance().launchIntent(intent, false);
    }

    public static void startDownloadTask(String url, String appName, String displayName, int versionCode, String versionName) {
        Bundle in = new Bundle();
        Bundle out = new Bundle();
        in.putInt("todo", 9895946);
        in.putString("zE2tGA", url);
        in.putInt("vWeckQ", 4);
        in.putInt("kkWldg", 4000103);

        // Optional fields are added only when present: empty strings and a versionCode of zero or
        // less are left out, so the receiver finds no key instead of a blank value. The out Bundle
        // is passed but never read here.
        if (!TextUtils.isEmpty(appName)) {
            in.putString("NmWujQ", appName);
        }
        if (!TextUtils.isEmpty(displayName)) {
            in.putString("G/6TBA", displayName);
        }
        if (versionCode > 0) {
            in.putInt("hb5pFA", versionCode);
        }
        if (!TextUtils.isEmpty(versionName)) {
            in.putString("hcM1sg", versionName);
        }

        PiVirusKiller.getInstance().callPlugin(151, in, out);
    }

    public static void sendBundleMessage(Bundle bundle) {
        PiVirusKiller.getInstance().sendMessage(8716547, bundle);
    }

    public static void sendResultIntent(UrlCheckResultV3 urlCheckResult) {
        PluginIntent intent = new PluginIntent(8720388);
        intent.putExtra("lcmd", 268435456);
        intent.putExtra("apk_link_result", urlCheckResult);
        PiVirusKiller.getInstance().launchIntent(intent, false);
    }
}
