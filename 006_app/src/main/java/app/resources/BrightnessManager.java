package app.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;

/**
 * Screen brightness of the quick panel: the system brightness and its automatic mode
 * (Settings.System), the slider position (0..100, kept in the "quick_panel" preferences) and the
 * night mode, a dark overlay whose lightness (0..100, 100 = no dimming) sits over the screen.
 */
public class BrightnessManager {
    private static BrightnessManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private View nightView;

    BrightnessManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("quick_panel", Context.MODE_PRIVATE);
    }

    public static synchronized BrightnessManager getInstance() {
        if (instance == null) {
            instance = new BrightnessManager(PiQuickPanelUD.getApplicationContext());
        }
        return instance;
    }

    /** Slider 0..100 to a system brightness 1..255. */
    public static int progressToBrightness(int progress) {
        int p = Math.max(0, Math.min(100, progress));
        return Math.max(1, p * 255 / 100);
    }

    /** Slider 0..29 (night range) to an overlay lightness 25..100. */
    public static int progressToNightLightness(int progress) {
        int p = Math.max(0, Math.min(30, progress));
        return 25 + p * 75 / 30;
    }

    public boolean isAutoBrightnessSupported() {
        try {
            Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            return true;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public boolean isAutoBrightness() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public void enableAutoBrightness() {
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public void disableAutoBrightness() {
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** The saved slider position; before any save, the one matching the system brightness. */
    public int getLightProgress() {
        int system = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        return prefs.getInt("light_progress", system * 100 / 255);
    }

    /** Saves the slider position and sets the system brightness to match it. */
    public void saveLightProgress(int progress) {
        prefs.edit().putInt("light_progress", progress).apply();
        putSystem(Settings.System.SCREEN_BRIGHTNESS, progressToBrightness(progress));
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    /** Turning night mode off also removes the overlay. */
    public void setNightMode(boolean on) {
        prefs.edit().putBoolean("night_mode", on).apply();
        if (!on && nightView != null) {
            try {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(nightView);
            } catch (RuntimeException e) {
                // already gone
            }
            nightView = null;
        }
    }

    public boolean isNightViewShown() {
        return nightView != null;
    }

    /** Puts the dark overlay over the screen (needs the overlay permission) at this lightness. */
    public void showNightView(int lightness) {
        if (nightView == null) {
            View v = new View(context);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            try {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(v, lp);
                nightView = v;
            } catch (RuntimeException e) {
                return;
            }
        }
        setNightViewLightness(lightness);
    }

    public void setNightViewLightness(int lightness) {
        if (nightView != null) {
            int l = Math.max(0, Math.min(100, lightness));
            nightView.setBackgroundColor(Color.argb((100 - l) * 200 / 100, 0, 0, 0));
        }
    }

    private void putSystem(String name, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (RuntimeException e) {
            // WRITE_SETTINGS not granted
        }
    }
}
