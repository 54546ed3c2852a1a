package com.tencent.qqpimsecure.plugin.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;
import com.tencent.server.StartProgram;

import app.resources.AccountSettings;
import app.resources.DeskAssistantSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The desk assistant's settings page (0x79ffff) and the float-window guide, from the program's
 * start: its rows switch the floating button (7929858), offer the secure rocket skin to a signed-in
 * user (17498418) and redraw the button with it (7946241); the guide's buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatSettingJobsTest {
    Activity page;

    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    List<String> texts() {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(page.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the settings row titled by the string. */
    void tap(int title) throws Exception {
        String text = page.getString(title);
        View label = DeskAssistantJobsTest.find(page.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
        assertNotNull(text + " in " + texts(), label);
        ((View) label.getParent()).performClick();
        idle();
    }

    Activity reopen() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.tencent.server.fore.StandardActivity")
                .putExtra("pivid", PiDeskAssistant.PAGE_SETTINGS);
        page = StartProgram.launch(intent);
        idle();
        return page;
    }

    void rowsSwitchTheFloatingButton() throws Exception {
        tap(R.string.show_on_all_view_setting_title);
        assertFalse(DeskAssistantSettings.getInstance().isOnlyShowOnDesk());
        idle();
        assertNotNull(DeskAssistantJobsTest.windows(), DeskAssistantJobsTest.miniView());
        tap(R.string.desk_assistant);
        assertFalse(DeskAssistantSettings.getInstance().isDeskWindowShown());
        assertNull(DeskAssistantJobsTest.miniView());
        assertFalse("the other rows go with the switch", texts().contains(page.getString(R.string.desk_rocket_vibrate)));
        tap(R.string.desk_assistant);
        assertTrue(DeskAssistantSettings.getInstance().isDeskWindowShown());
        assertNotNull(DeskAssistantJobsTest.miniView());
        assertTrue(texts().contains(page.getString(R.string.desk_rocket_vibrate)));
    }

    /** The secure skin row needs a signed-in account (asked of 267); once on, the rocket wears it. */
    void secureSkinRowNeedsAnAccountAndDressesTheRocket() throws Exception {
        dragToThePad("RocketLampstandView+");
        DeskAssistantSettings.getInstance().setSecureSkinActive(true);
        reopen();
        assertFalse(texts().contains(page.getString(R.string.desk_rocket_secure_skin)));
        AccountSettings.getInstance().setLocalUserId(4711L);
        AccountSettings.getInstance().setMobile("13800001234");
        reopen();
        tap(R.string.desk_rocket_secure_skin);
        assertTrue(DeskAssistantSettings.getInstance().isSecureSkinOpen());
        // the background half redraws the button (7946241): the next drag shows the secure pad
        dragToThePad("SecureLampstandView+");
    }

    /** Drags the floating button down to its launch pad, sees which pad shows, and lets go beside it. */
    static void dragToThePad(String pad) throws Exception {
        View mini = DeskAssistantJobsTest.miniView();
        android.util.DisplayMetrics dm = mini.getResources().getDisplayMetrics();
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_DOWN, 5, 5);
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_MOVE, dm.widthPixels / 2f, dm.heightPixels * 0.9f);
        assertTrue(DeskAssistantJobsTest.windows(), DeskAssistantJobsTest.windows().contains(pad));
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_UP, 5, dm.heightPixels / 2f);
        idle();
    }

    /** The guide over the desktop (type 3, as 119 asks for it): "open" leads to the float-window page. */
    void guideLeadsToTheFloatWindowPage() throws Exception {
        Bundle in = new Bundle();
        in.putInt("todo", PiDeskAssistant.VIEW_FLOAT_GUIDE);
        in.putInt("IQ+q", 3);
        PiDeskAssistant.getInstance().onReply(119, in, null);
        Intent desk = BuiltInStart.nextStartedActivity();
        assertEquals("p.id:7929860", desk.getDataString());
        Activity guide = StartProgram.launch(desk);
        View open = onDesktop(R.id.float_guide_btn);
        assertNotNull(DeskAssistantJobsTest.windows(), open);
        open.performClick();
        idle();
        assertTrue(guide.isFinishing());
        assertEquals(7799305, BuiltInStart.nextStartedActivity().getIntExtra("pivid", 0));
        guide = StartProgram.launch(desk);
        onDesktop(R.id.desk_float_dlg_close_btn).performClick();
        assertTrue(guide.isFinishing());
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Without the overlay permission (re-read on host event 1053) 119 says the float-window guide
     * is due: the page raises the guide (7929863) and its assistant row leads to page 7799305
     * instead of switching.
     */
    void refusedOverlayLeadsToTheFloatWindowPage() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "OverlaySettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        android.net.Uri.parse("package:" + RuntimeEnvironment.getApplication().getPackageName())), settings);
        com.obvidor.service.BroadcastMsgCenter.getInstance().postMsgParallel(1053, new Intent());
        idle();
        reopen();
        assertEquals("p.id:7929863", BuiltInStart.nextStartedActivity().getDataString());
        assertFalse(texts().contains(page.getString(R.string.desk_rocket_vibrate)));
        tap(R.string.desk_assistant);
        assertEquals(7799305, BuiltInStart.nextStartedActivity().getIntExtra("pivid", 0));
        assertTrue("the switch stays", DeskAssistantSettings.getInstance().isDeskWindowShown());
    }

    /** The view of that id in the desktop view the desktop activity put over the screen. */
    static View onDesktop(int id) {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
        View found = null;
        for (View v : wm.getViews()) {
            found = v.isAttachedToWindow() && v.findViewById(id) != null ? v.findViewById(id) : found;
        }
        return found;
    }

    @Test
    public void settingsPageAndGuideFromTheProgramStart() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        page = DeskAssistantJobsTest.openPage(PiDeskAssistant.PAGE_SETTINGS);
        assertNotNull(page);
        rowsSwitchTheFloatingButton();
        secureSkinRowNeedsAnAccountAndDressesTheRocket();
        guideLeadsToTheFloatWindowPage();
        refusedOverlayLeadsToTheFloatWindowPage();
    }
}
