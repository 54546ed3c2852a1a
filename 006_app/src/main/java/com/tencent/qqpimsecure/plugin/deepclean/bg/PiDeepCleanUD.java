package com.tencent.qqpimsecure.plugin.deepclean.bg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.resources.MessageCodes;
import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginContext2;

/**
 * Background entry of deep clean (plugin 145), built by PluginRegistry.createPluginUd. It hears of
 * uninstalled apps (host event 1008) and, when an app left files in its folder on the storage
 * (Android/data/package), asks PiDeepClean (todo 9502723) for the leftover-rubbish prompt (its
 * desktop view 9502723, RemindRubbishDialogView) with the package and the size left.
 */
public class PiDeepCleanUD extends BackgroundPlugin {
    public static final int VIEW_REMIND_RUBBISH = 9502723;

    private final MessageCodes.IntentReceiver uninstallListener = new MessageCodes.IntentReceiver() {
        @Override
        public void onReceive(int what, Intent intent) {
            if (what == 1008 && intent != null) {
                onPackageRemoved(intent.getStringExtra("pkgnm"));
            }
        }
    };

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        MessageCodes events = (MessageCodes) context.getService(8);
        if (events != null) {
            events.notifyListener(1008, uninstallListener);
        }
    }

    /** Prompts for the leftovers of the package, if it left any; returns their size. */
    public long onPackageRemoved(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        File dir = leftoverDir(packageName);
        long size = sizeOf(dir);
        if (size > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("apk_name", packageName);
            bundle.putString("app_name", packageName);
            bundle.putLong("rubbish_size", size);
            bundle.putInt("todo", VIEW_REMIND_RUBBISH);
            // a background plugin's event is a request to the foreground plugin named (ForeEngine 12307)
            sendEvent(145, bundle);
        }
        return size;
    }

    /** The folder an app keeps on the storage. */
    public static File leftoverDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName);
    }

    static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += sizeOf(c);
            }
        }
        return size;
    }
}
