package com.obvidor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqpimsecure.model.ConfRecord;
import com.tencent.server.base.BaseHelper;

import java.io.File;

import app.resources.ListResponse;

/**
 * Keeps the business splash pushed by the cloud (push 516) and picks it for the next cold start.
 * The record lives in the preferences "splash"; images are files named by their base name in
 * files/splash.
 */
public final class SplashManager {
    private static final String PREFS = "splash";
    /** A splash is shown at most this many times. */
    static final int MAX_SHOWS = 3;
    private static final int DEFAULT_SECONDS = 3;
    private static SplashManager sInstance;

    public static synchronized SplashManager getInstance() {
        if (sInstance == null) {
            sInstance = new SplashManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return BaseHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Last path segment of a URL or file path; "" for null. */
    public static String getBaseName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Stores a pushed splash: items[0] the image address, value the tap target, code the seconds
     * to show. A push without an image is ignored.
     */
    public void addSplash(ListResponse splash) {
        if (splash == null || splash.items == null || splash.items.isEmpty()
                || TextUtils.isEmpty(splash.items.get(0))) {
            return;
        }
        int seconds = DEFAULT_SECONDS;
        try {
            seconds = Integer.parseInt(splash.code);
        } catch (Exception ignored) {
        }
        prefs().edit().putString("url", splash.items.get(0)).putString("target", splash.value)
                .putInt("seconds", seconds > 0 ? seconds : DEFAULT_SECONDS).putInt("shown", 0).apply();
    }

    /** Directory of the splash images. */
    File getSplashDir() {
        return new File(BaseHelper.getContext().getFilesDir(), "splash");
    }

    /** The local image of a splash: the address itself when it is a file, else files/splash/name. */
    public String getSplashPath(String url) {
        if (url != null && url.startsWith("/") && new File(url).isFile()) {
            return url;
        }
        return new File(getSplashDir(), getBaseName(url)).getAbsolutePath();
    }

    /** The stored splash when its image is on disk and it was shown fewer than MAX_SHOWS times. */
    public ConfRecord pickBestSplash() {
        SharedPreferences p = prefs();
        String url = p.getString("url", null);
        if (TextUtils.isEmpty(url) || p.getInt("shown", 0) >= MAX_SHOWS
                || !new File(getSplashPath(url)).isFile()) {
            return null;
        }
        ConfRecord record = new ConfRecord();
        record.imageUrl = url;
        record.jumpTarget = p.getString("target", null);
        record.showSeconds = p.getInt("seconds", DEFAULT_SECONDS);
        return record;
    }

    /** Counts one showing of the stored splash. */
    public void markShown() {
        SharedPreferences p = prefs();
        p.edit().putInt("shown", p.getInt("shown", 0) + 1).apply();
    }

    /** Deletes splash images other than the one still to be shown. */
    public void cleanupImages() {
        File[] files = getSplashDir().listFiles();
        if (files == null) {
            return;
        }
        ConfRecord keep = pickBestSplash();
        String keepName = keep == null ? null : getBaseName(getSplashPath(keep.imageUrl));
        for (File f : files) {
            if (!f.getName().equals(keepName)) {
                f.delete();
            }
        }
    }
}
