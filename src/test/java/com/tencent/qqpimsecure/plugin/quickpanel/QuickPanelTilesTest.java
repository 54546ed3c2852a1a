package com.tencent.qqpimsecure.plugin.quickpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quick-panel tiles switch the real system setting. Reflection keeps this compiling while the
 * tiles are not in the build yet (the tests then skip).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPanelTilesTest {
    static final String P = "com.tencent.qqpimsecure.plugin.quickpanel.bg.";
    Application app;

    static Class<?> cls(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            return null;
        }
    }

    @Before
    public void attachPlugin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Class<?> loader = cls("meri.pluginsdk.PluginLoader");
        Class<?> ctx = cls("meri.pluginsdk.PluginContext2");
        Object pc = ctx.getConstructor(loader).newInstance(
                loader.getConstructor(Context.class, ClassLoader.class).newInstance(app, getClass().getClassLoader()));
        Object ud = cls(P + "PiQuickPanelUD").newInstance();
        ud.getClass().getMethod("attach", ctx).invoke(ud, pc);
    }

    Object tile(String name, View widget) throws Exception {
        return cls("app.resources." + name).getConstructors()[0].newInstance(widget, app, null);
    }

    View widget() throws Exception {
        return (View) cls(P + "floatview.ui.ShortcutWidget").getConstructor(Context.class).newInstance(app);
    }

    static Object call(Object o, String m) throws Exception {
        return o.getClass().getMethod(m).invoke(o);
    }

    @Test
    public void ringerTileCyclesTheRingerMode() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        View w = widget();
        Object ringer = tile("RingerItem", w);
        call(ringer, "onClick");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        call(ringer, "onClick");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        call(ringer, "getOnIcon");
        assertTrue((Boolean) call(w, "isChecked"));
        call(ringer, "onClick");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void trafficTileStaysOffWithoutItsPlugin() throws Exception {
        View w = widget();
        Object traffic = tile("TrafficWindowItem", w);
        assertEquals(1, call(traffic, "onClick"));
        assertFalse((Boolean) call(w, "isChecked"));
    }

    @Test
    public void rotationTileFlipsTheSystemSetting() throws Exception {
        android.provider.Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 0);
        View w = widget();
        Object rotate = tile("AutoRotateItem", w);
        call(rotate, "onClick");
        assertEquals(1, android.provider.Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0));
        call(rotate, "onClick");
        assertEquals(0, android.provider.Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0));
    }

    @Test
    public void brightnessSliderSetsSystemBrightnessAndAutoMode() throws Exception {
        Class<?> bm = cls("app.resources.BrightnessManager");
        Object m = bm.getMethod("getInstance").invoke(null);
        bm.getMethod("saveLightProgress", int.class).invoke(m, 50);
        assertEquals(127, android.provider.Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
        assertEquals(50, call(m, "getLightProgress"));
        call(m, "enableAutoBrightness");
        assertTrue((Boolean) call(m, "isAutoBrightness"));
        call(m, "disableAutoBrightness");
        assertFalse((Boolean) call(m, "isAutoBrightness"));
    }
}
