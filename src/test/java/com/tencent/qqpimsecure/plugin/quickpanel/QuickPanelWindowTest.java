package com.tencent.qqpimsecure.plugin.quickpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.FunctionView;
import com.tencent.qqpimsecure.plugin.quickpanel.fg.PiQuickPanel;
import com.tencent.server.StartProgram;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plugin 231 from the program's start: the main settings' panel switch puts the handle bar on the
 * screen; a tap opens the panel, whose tiles switch the system settings; the handle bar page moves
 * the bar; the screen-off tile without device-admin rights asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickPanelWindowTest {

    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The window whose root is of this class, or null. */
    static View window(Class<?> type) {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.getClass() == type && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    static View panel() {
        View frame = window(android.widget.FrameLayout.class);
        return frame != null && ((android.view.ViewGroup) frame).getChildAt(0) instanceof FunctionView ? frame : null;
    }

    @Test
    public void handleBarOpensThePanelOfTiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        BuiltInStart.launcherUntilInstalled(231);
        // its settings page (a second StartProgram.run would bind a new back engine)
        StartProgram.launch(new Intent().setClassName(app, "com.tencent.server.fore.StandardActivity").putExtra("pivid", 0xe7ffff));
        idle();
        assertNull(window(View.class));

        // the main settings page turns the panel on (todo 15138823, "T0y6bw" flips)
        Bundle in = new Bundle();
        in.putInt("todo", 15138823);
        in.putBoolean("T0y6bw", true);
        PiQuickPanel.getInstance().handleRequest(119, in, new Bundle());
        idle();
        View bar = window(View.class);
        assertNotNull(bar);
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) bar.getLayoutParams()).gravity);

        bar.performClick();
        idle();
        View panel = panel();
        assertNotNull(panel);
        panel.findViewById(R.id.f07).performClick(); // rotation
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        panel.findViewById(R.id.f03).performClick(); // ringer
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        panel.performClick(); // beside the tiles
        idle();
        assertNull(panel());

        // the handle bar page puts the bar on the right (todo 15138817 with the model)
        in = new Bundle();
        in.putInt("todo", 15138817);
        in.putInt("model_var_int", 2);
        PiQuickPanel.getInstance().sendAsyncRequest(in, null);
        idle();
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL,
                ((WindowManager.LayoutParams) window(View.class).getLayoutParams()).gravity);

        // screen off without device-admin rights: page 15138825 asks the system for them
        window(View.class).performClick();
        idle();
        panel().findViewById(R.id.f13).performClick();
        idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        while (page != null && page.getIntExtra("pivid", 0) != 15138825) {
            page = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(page);
        StartProgram.launch(page);
        Intent admin = shadowOf(app).getNextStartedActivity();
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", admin.getAction());

        // the switch off takes the bar down
        in = new Bundle();
        in.putInt("todo", 15138823);
        in.putBoolean("T0y6bw", true);
        PiQuickPanel.getInstance().handleRequest(119, in, new Bundle());
        idle();
        assertNull(window(View.class));
    }
}
