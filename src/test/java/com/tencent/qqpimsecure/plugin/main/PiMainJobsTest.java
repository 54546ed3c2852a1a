package com.tencent.qqpimsecure.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterModel;
import com.tencent.qqpimsecure.plugin.main.page.PhoneOptimizationView;
import com.tencent.server.StartProgram;
import com.obvidor.service.ServiceCache;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.fore.DeskTopActivity;
import com.tencent.server.fore.ForePiManager;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs of plugin 119 run from the program's start: card requests, message injection, the
 * private-space flag and the pages of createPage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiMainJobsTest {
    /** The main page's activity of the start. */
    static Activity front;

    static PiMain start() throws Exception {
        StartProgram.assumeBuilt();
        // the program's state is static: it is started once for the tests of this class
        if (front == null) {
            front = StartProgram.run(7798785, 20000);
        }
        PiMain pi = PiMain.getInstance();
        assertNotNull("plugin 119 is loaded by the start", pi);
        return pi;
    }

    static Bundle request(PiMain pi, Bundle in) throws Exception {
        Bundle out = new Bundle();
        assertEquals(0, pi.handleRequest(0, in, out));
        return out;
    }

    static Bundle todo(int todo) {
        Bundle b = new Bundle();
        b.putInt("todo", todo);
        return b;
    }

    static Bundle card(int id, String title) {
        Bundle b = todo(7799049);
        b.putInt("S9Bgqg", id);
        b.putString("/UvsCQ", "res");
        b.putString("mT0iWg", title);
        b.putString("6y2phw", "summary " + id);
        b.putString("VEaCBQ", "open");
        return b;
    }

    static List<Integer> cardIds(PiMain pi) throws Exception {
        return request(pi, todo(7799051)).getIntegerArrayList("mTxYbQ");
    }

    @Test
    public void cardsAddedRemovedAndListedInOrder() throws Exception {
        PiMain pi = start();
        assertTrue(request(pi, card(901, "A")).getBoolean("SuZVbg"));
        assertTrue(request(pi, card(902, "B")).getBoolean("SuZVbg"));
        List<Integer> ids = cardIds(pi);
        assertTrue(ids.indexOf(901) >= 0 && ids.indexOf(901) < ids.indexOf(902));
        Bundle remove = todo(7799050);
        remove.putInt("S9Bgqg", 901);
        assertTrue(request(pi, remove).getBoolean("qopjmA"));
        assertFalse(cardIds(pi).contains(901));
        // a card that is not there, and the protected security card, are refused
        assertFalse(request(pi, remove).getBoolean("qopjmA"));
        remove.putInt("S9Bgqg", 133);
        assertFalse(request(pi, remove).getBoolean("qopjmA"));
    }

    @Test
    public void privateSpaceFlagIsStoredAndReadBack() throws Exception {
        PiMain pi = start();
        Bundle set = todo(7799043);
        set.putBoolean("0kRPLA", true);
        request(pi, set);
        assertTrue(request(pi, todo(7799042)).getBoolean("0kRPLA"));
        set.putBoolean("0kRPLA", false);
        request(pi, set);
        assertFalse(request(pi, todo(7799042)).getBoolean("0kRPLA"));
        // a request without bundles is refused
        assertEquals(-3, pi.handleRequest(0, null, null));
    }

    @Test
    public void floatGuideIsAskedForOnlyWhereItCanLeadToTheSettings() throws Exception {
        PiMain pi = start();
        // the overlay permission is missing (usage access is given), and no settings screen shows it
        assertEquals(1, request(pi, todo(7799047)).getInt("USUMhQ"));
        // a phone whose settings show it
        overlaySettingsScreen();
        assertEquals(0, request(pi, todo(7799047)).getInt("USUMhQ"));
    }

    /** The phone's settings have the screen that grants the overlay permission. */
    static void overlaySettingsScreen() {
        android.content.pm.ResolveInfo screen = new android.content.pm.ResolveInfo();
        screen.activityInfo = new android.content.pm.ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "com.android.settings.Overlay";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                android.net.Uri.parse("package:" + app.getPackageName())), screen);
    }

    @Test
    public void messageFromAnotherPluginReachesTheMessageCenter() throws Exception {
        PiMain pi = start();
        Bundle msg = todo(7799052);
        msg.putInt("7sjGVg", 3);
        msg.putInt("PzoMkg", 8716291);
        msg.putLong("PznQJQ", System.currentTimeMillis() - 1000);
        msg.putString("qABP4A", "Virus found");
        msg.putString("L84cAQ", "Open to see it");
        msg.putBoolean("6YhMvw", true);
        pi.onReply(0, msg, null);
        MessageCenterModel m = MessageCenterModel.getInstance();
        List<MessageCenterModel.CenterMessage> list = m.getMessages(3);
        List<String> titles = new ArrayList<String>();
        for (MessageCenterModel.CenterMessage o : list) {
            titles.add(o.title);
        }
        assertTrue(titles.toString(), titles.contains("Virus found"));
        // an invisible message is kept out of the list
        msg.putString("qABP4A", "Hidden");
        msg.putBoolean("6YhMvw", false);
        pi.onReply(0, msg, null);
        assertEquals(list.size(), m.getMessages(3).size());
        // the message center page (7803152) lists it
        uilib.frame.BasePage page = pi.createPage(7803152, front);
        View view = page.getView();
        page.onCreate(null);
        page.onPageStart();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        assertNotNull(find(view, "Virus found"));
    }

    /** Page pivid as the page host (StandardActivity) shows it when a plugin opens it. */
    static Activity openPage(int pivid) throws Exception {
        return UpdateFlowTest.show(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.tencent.server.fore.StandardActivity").putExtra("pivid", pivid));
    }

    @Test
    public void pagesOfCreatePageOpenInThePageHost() throws Exception {
        PiMain pi = start();
        int[] ids = {7799299, 7803141, 7803144, 7803149, 7803150, 7803154, 7803155};
        String[] titles = {"Cards", "Tools", "Search", "Help", "Feedback", "About", "Permission"};
        for (int i = 0; i < ids.length; i++) {
            Activity page = openPage(ids[i]);
            assertNotNull(titles[i], find(page.getWindow().getDecorView(), titles[i]));
        }
        assertNull(pi.createPage(7799999, front));
    }

    @Test
    public void searchNarrowsTheToolsAndARowOpensItsTool() throws Exception {
        start();
        Activity page = openPage(7803144);
        View root = page.getWindow().getDecorView();
        List<String> all = rows(root);
        assertTrue(all.toString(), all.contains("安全防护") && all.contains("清理加速"));
        android.widget.EditText input = first(root, android.widget.EditText.class);
        input.setText("安全");
        UpdateFlowTest.idle();
        assertEquals(java.util.Arrays.asList("安全防护"), rows(root));
        input.setText("nothing like it");
        UpdateFlowTest.idle();
        assertTrue(rows(root).isEmpty());
        input.setText("安全");
        UpdateFlowTest.idle();
        android.widget.ListView list = (android.widget.ListView) find(root, "安全防护").getParent();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // the card's tool: its plugin's first page, the virus scan (8716289), shown and laid out
        Activity scan = UpdateFlowTest.next("", 133 << 16 | 1);
        UpdateFlowTest.idle();
        assertNotNull(find(scan.getWindow().getDecorView(), "Virus scan"));
    }

    static List<String> rows(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        android.widget.ListAdapter adapter = first(root, android.widget.AbsListView.class).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    /** The first view of this type in the tree, or null. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void optimizeModeRunsTheFixesAndLeadsBack() throws Exception {
        start();
        View root = front.getWindow().getDecorView();
        find(root, "Optimize now").performClick();
        PhoneOptimizationView overlay = null;
        TextView done = null;
        // the enter animations, then the fixes on the worker
        for (int i = 0; i < 100 && (done == null || !done.isEnabled()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
            overlay = first(root, PhoneOptimizationView.class);
            done = overlay == null ? null : find(overlay, "Done");
        }
        assertNotNull("the overlay is over the page", overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue("the fixes ran to the last item", done.isEnabled());
        assertNotNull(find(overlay, "Your phone is in good shape"));
        assertNotNull(find(overlay, String.valueOf(app.resources.OptimizeManager.getInstance().getHealthScore())));
        done.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // the page's header is back
        assertTrue(find(root, "Optimize now") != null || find(root, "Check again") != null);
    }

    @Test
    public void linkWithOneBrowserAsksWhichAndRemembersAlways() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncherTest.browser(app, "org.example.one", "Browser One");
        // plugin 121 asks plugin 119 to open a link (todo 7799046)
        ForePiManager.getInstance().getLoadedPi(121);
        PiDeskAssistant.pushText("127.0.0.1/page");
        Activity chooser = UpdateFlowTest.nextDesktopView(7803910);
        assertNotNull(UpdateFlowTest.text(chooser, "Recommended browser"));
        // one browser and no default: the user picks it, always
        View row = UpdateFlowTest.text(chooser, "Browser One");
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        UpdateFlowTest.click(chooser, "Always");
        assertTrue(chooser.isFinishing());
        Intent started = UpdateFlowTest.nextIntent("", -1);
        assertEquals("org.example.one", started.getComponent().getPackageName());
        assertEquals("http://127.0.0.1/page", started.getDataString());
        // the link again: it opens in the remembered browser at once
        PiDeskAssistant.pushText("127.0.0.1/page");
        started = UpdateFlowTest.nextIntent("", -1);
        assertEquals("org.example.one", started.getComponent().getPackageName());
    }

    @Test
    public void strategyDialogShowsThePushedStrategy() throws Exception {
        start();
        com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy strategy =
                new com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy();
        strategy.message = "Turn on the quick panel?";
        strategy.cancelText = "Later";
        Bundle command = todo(7799054);
        command.putParcelable("rf3Hnw", strategy);
        // the strategy manager's command (todo 7799054), sent as a plugin sends it
        ForePiManager.getInstance().getLoadedPi(161).getPlugin().sendRequestWithResult(119, command, null);
        Activity dialog = UpdateFlowTest.nextDesktopView(7803911);
        // without a title and a confirm text the app's name and OK stand in
        assertNotNull(UpdateFlowTest.text(dialog, "Phone Security"));
        assertNotNull(UpdateFlowTest.text(dialog, "Turn on the quick panel?"));
        assertNotNull(UpdateFlowTest.text(dialog, "OK"));
        UpdateFlowTest.click(dialog, "Later");
        assertTrue(dialog.isFinishing());
        // a strategy without a message shows nothing
        strategy.message = null;
        command.putParcelable("rf3Hnw", strategy);
        assertTrue(UpdateFlowTest.openDesktopView(7803911, command).isFinishing());
    }

    @Test
    public void betaFeedbackDialogOpensTheFeedbackPage() throws Exception {
        start();
        Activity dialog = UpdateFlowTest.openDesktopView(7803907, new Bundle());
        String beta = com.tencent.qqpimsecure.service.AppConfig.getInstance().getFakeVersion();
        assertNotNull(UpdateFlowTest.text(dialog, "Beta " + beta));
        UpdateFlowTest.click(dialog, "Send feedback");
        assertTrue(dialog.isFinishing());
        Activity web = UpdateFlowTest.next("", 7799298);
        assertEquals(app.resources.SettingsStore.getInstance().getFeedbackUrl(), web.getIntent().getStringExtra("lxKcgA"));
    }

    static TextView find(View v, String text) {
        return (TextView) com.tencent.server.fore.QuickLoadActivityStartTest.find(v, text);
    }

    @Test
    public void noNetworkDialogOpensTheWirelessSettings() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.belvatro.security.fore.DeskTopActivity")
                .setClassName(app, DeskTopActivity.class.getName()).putExtra("pivid", 7803906);
        Activity dialog = Robolectric.buildActivity(DeskTopActivity.class, intent).setup().get();
        // the dialog is a window of its own
        TextView title = null;
        TextView button = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(dialog.getWindowManager())).getViews()) {
            title = title != null ? title : find(view, "No network connection");
            button = button != null ? button : find(view, "Network settings");
        }
        assertNotNull(title);
        Activity current = ((ActivityStack) ServiceCache.getBaseService(2)).getCurrentActivity();
        button.performClick();
        // the intent is started from the IPC thread, from the activity in front or the app
        shadowOf(BaseHelper.getIpcHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        Intent started = shadowOf(dialog).getNextStartedActivity();
        if (started == null && current != null) {
            started = shadowOf(current).getNextStartedActivity();
        }
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("android.settings.WIRELESS_SETTINGS", started.getAction());
    }
}
