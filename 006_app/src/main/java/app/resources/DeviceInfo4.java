package app.resources;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

/** Device facts for downloads, reports and window layout: model, ids, screen and storage space. */
public final class DeviceInfo4 {

    private DeviceInfo4() {
    }

    /** Free space of the shared storage; the callers read it under three names. */
    public static class SpaceInfo {
        public long freeBytes;
        public long freeSpace;
        public long availableBytes;
    }

    /** Fills info with the shared storage's free space (0 when it is not mounted). */
    public static void fillSpaceInfo(SpaceInfo info) {
        long free = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                free = fs.getAvailableBytes();
            } catch (IllegalArgumentException e) {
                // storage went away
            }
        }
        info.freeBytes = info.freeSpace = info.availableBytes = free;
    }

    public static void getSdCardSpace(SpaceInfo info) {
        fillSpaceInfo(info);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The Android version the reports name the product version. */
    public static String getProductVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device's Android id (the app gets no hardware id). */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Rect getScreenRect(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }
}
