package com.tencent.qqpimsecure.plugin.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import app.resources.DeskAssistantSettings;
import app.resources.RocketResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A pushed rocket skin, from the program's start: its nine pictures in files/rocketres and its
 * settings as the skin download leaves them (the update module that delivers file 100004 is not
 * part of the program). Within its time window the floating button announces it and the speed-up
 * result carries its wording; past its end time the default rocket stays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RocketSkinJobsTest {
    static final String ANNOUNCE = "Spring rocket\\nhas landed";

    static void keepSkin(long endTime) throws Exception {
        File dir = RocketResourceManager.getResourceDir();
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF33AA55);
        for (int i : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 1000}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".rocpng"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        DeskAssistantSettings s = DeskAssistantSettings.getInstance();
        s.setRocketSkinTemplateId(1);
        s.setRocketSkinPictureCount(9);
        s.setRocketSkinStartTime(System.currentTimeMillis() - 3600000L);
        s.setRocketSkinEndTime(endTime);
        s.setFreeWording("Spring sale");
        s.setRocketSkinTipsWording(ANNOUNCE);
        s.setRocketSkinTipsShown(false);
    }

    /** The floating button switched off and on again (the settings row): it redraws with its tips. */
    static void switchButtonAgain() throws Exception {
        for (boolean on : new boolean[] {false, true}) {
            Bundle in = new Bundle();
            in.putInt("todo", 7929858);
            in.putBoolean("eLqEuw", on);
            assertEquals(0, PiDeskAssistant.getInstance().handleRequest(0, in, new Bundle()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    static boolean shown(String text) {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.isAttachedToWindow() && DeskAssistantJobsTest.windowShows(v, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedSkinWithinItsTimeWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        assertNotNull(DeskAssistantJobsTest.openPage(PiDeskAssistant.PAGE_SETTINGS));
        DeskAssistantSettings.getInstance().setOnlyShowOnDesk(false);
        DeskAssistantSettings.getInstance().setNeedShowTipsView(false); // the rocket's own tip was seen
        String plain = RuntimeEnvironment.getApplication().getString(R.string.one_key_faster_tips_suceess, 1, "0M");
        String announced = ANNOUNCE.replace("\\n", "\n");

        // past its end time the skin is not used: no announcement, the plain result
        keepSkin(System.currentTimeMillis() - 1000L);
        switchButtonAgain();
        assertFalse(shown(announced));
        assertEquals(plain, ColorEggJobsTest.launchWith(1, new ArrayList<>()));

        // within its time window the button announces it once and the result carries its wording
        keepSkin(System.currentTimeMillis() + 86400000L);
        switchButtonAgain();
        assertTrue(DeskAssistantJobsTest.windows(), shown(announced));
        assertTrue(DeskAssistantSettings.getInstance().isRocketSkinTipsShown());
        assertEquals("Spring sale\n" + plain, ColorEggJobsTest.launchWith(1, new ArrayList<>()));
    }
}
