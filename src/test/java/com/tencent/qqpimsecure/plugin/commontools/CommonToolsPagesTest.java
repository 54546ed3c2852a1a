package com.tencent.qqpimsecure.plugin.commontools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.qqpimsecure.plugin.main.card.CardManager;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.QuickLoadActivityStartTest;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.resources.EventCenter;
import app.resources.NormalToolInfo;
import app.resources.ToolDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plugin 161's pages from the program's start over a catalogue the test writes: the tools grid
 * (10552301) shows the listed tools, the bottom-sheet list (10551297) adds a tool as a card of the
 * main page, and the remove-card page (10551298) lists that card and removes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonToolsPagesTest {

    static NormalToolInfo tool(int id, String name, boolean visible) {
        NormalToolInfo t = new NormalToolInfo();
        t.id = id;
        t.pkg = "com.example.t" + id;
        t.name = name;
        t.isVisible = visible ? 1 : 0;
        return t;
    }

    static Activity open(int pivid) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.tencent.server.fore.StandardActivity").putExtra("pivid", pivid);
        Activity page = StartProgram.launch(intent);
        idle();
        return page;
    }

    static List<String> texts(Activity page, String dir) throws Exception {
        idle();
        return StartProgram.write(page, new File("target/start-tools/" + dir));
    }

    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Clicks the view showing text (in the row showing row, when given) in the front-most window that has it. */
    static void click(String row, String text) throws Exception {
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        // the window in front first
        for (int w = windows.size() - 1; w >= 0; w--) {
            View root = windows.get(w);
            View v = QuickLoadActivityStartTest.find(root, row == null ? text : row);
            while (row != null && v != null && QuickLoadActivityStartTest.find(v, text) == null) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            v = v == null ? null : QuickLoadActivityStartTest.find(v, text);
            if (v != null && v.isShown()) {
                // a card row's label lies over its button (image_button)
                (v.isClickable() ? v : ((View) v.getParent()).findViewById(R.id.image_button)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void gridListAddAndRemoveCard() throws Exception {
        BuiltInStart.launcherUntilInstalled(161);
        Activity gridPage = open(10552301);
        ToolDao.saveNormalTools(Arrays.asList(tool(10000006, "Example tool", true), tool(161, "Tools box", true),
                tool(10000037, "Hidden tool", false)));
        EventCenter.getInstance().send("topic_update_cache", 5001, 0, 0, null);

        // the grid shows the visible catalogue tools it offers (ids 10000006, 10000037, 10000042)
        List<String> grid = texts(gridPage, "grid");
        assertTrue(grid.toString(), grid.contains("Example tool"));
        assertFalse(grid.contains("Tools box"));
        assertFalse(grid.contains("Hidden tool"));

        // the list shows every visible tool; Add puts the tools box (161) on the main page as a card
        List<String> list = texts(open(10551297), "list");
        assertTrue(list.toString(), list.contains("Tools box") && list.contains("Example tool"));
        assertFalse(list.contains("Hidden tool"));
        click("Tools box", RuntimeEnvironment.getApplication().getString(R.string.card_button_add));
        assertTrue(CardManager.getInstance().getCardIds().toString(), CardManager.getInstance().getCardIds().contains(161));

        // the main page's cards are marked in the catalogue (10552302), and the remove page lists them
        Bundle in = new Bundle();
        in.putInt("todo", 10552302);
        PiCommonTools.getInstance().onReply(119, in, null);
        idle();
        List<String> removable = texts(open(10551298), "remove");
        assertTrue(removable.toString(), removable.contains("Tools box"));
        assertFalse(removable.contains("Example tool"));
        click("Tools box", RuntimeEnvironment.getApplication().getString(R.string.card_button_remove));
        click(null, RuntimeEnvironment.getApplication().getString(R.string.remove_card_dialog_btn_remove));
        assertFalse(CardManager.getInstance().getCardIds().contains(161));
    }
}
