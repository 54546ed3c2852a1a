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
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterPage;
import com.tencent.server.StartProgram;
import com.obvidor.service.ServiceCache;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.fore.DeskTopActivity;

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

    /**
     * Returns the loaded plugin and fails if the start did not load it. Later calls reuse the
     * activity kept in front.
     */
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

    /**
     * The output Bundle is created here and filled by handleRequest. The call must return 0, so a
     * refused request fails at this point instead of at a later key look-up.
     */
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

    /**
     * Builds an add-card request. The id goes under the same key that the removal request uses,
     * and the summary is derived from the id, e.g. "summary 901".
     */
    static Bundle card(int id, String title) {
        Bundle b = todo(7799049);
        b.putInt("S9Bgqg", id);
        b.putString("/UvsCQ", "res");
        b.putString("mT0iWg", title);
        b.putString("6y2phw", "summary " + id);
        b.putString("VEaCBQ", "open");
        return b;
    }

    /**
     * The list request returns the card ids as an integer list in display order.
     */
    static List<Integer> cardIds(PiMain pi) throws Exception {
        return request(pi, todo(7799051)).getIntegerArrayList("mTxYbQ");
    }

    @Test
    public void cardsAddedRemovedAndListedInOrder() throws Exception {
        PiMain pi = start();
        assertTrue(request(pi, card(901, "A")).getBoolean("SuZVbg"));
        assertTrue(request(pi, card(902, "B")).getBoolean("SuZVbg"));
        List<Integer> ids = cardIds(pi);
        // indexOf gives -1 for a missing id. So this holds only when both cards are listed and 901
        // comes before 902; if 902 were missing, 901's index could not be below -1.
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
    public void messageFromAnotherPluginReachesTheMessageCenter() throws Exception {
        PiMain pi = start();
        Bundle msg = todo(7799052);
        msg.putInt("7sjGVg", 3);
        msg.putInt("PzoMkg", 8716291);
        // The timestamp is set one second in the past.
        msg.putLong("PznQJQ", System.currentTimeMillis() - 1000);
        msg.putString("qABP4A", "Virus found");
        msg.putString("L84cAQ", "Open to see it");
        msg.putBoolean("6YhMvw", true);
        // The message arrives through onReply, the path another plugin's reply takes, and no
        // output Bundle is passed.
        pi.onReply(0, msg, null);
        MessageCenterModel m = MessageCenterModel.getInstance();
        // The 3 read back here is the value stored under the first key of the message, so the list
        // is read for that same value.
        List<MessageCenterModel.CenterMessage> list = m.getMessages(3);
        List<String> titles = new ArrayList<String>();
        for (MessageCenterModel.CenterMessage o : list) {
            titles.add(o.title);
        }
        // The collected titles serve as the failure message, which shows what the list held
        // instead.
        assertTrue(titles.toString(), titles.contains("Virus found"));
        // an invisible message is kept out of the list
        msg.putString("qABP4A", "Hidden");
        msg.putBoolean("6YhMvw", false);
        pi.onReply(0, msg, null);
        // The hidden message, sent with the visible flag false, leaves the count unchanged.
        assertEquals(list.size(), m.getMessages(3).size());
        // the message center page (7803152) lists it
        uilib.frame.BasePage page = pi.createPage(7803152, front);
        View view = page.getView();
        page.onCreate(null);
        page.onPageStart();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Measures and lays out the page at an exact 1080 by 1920 size. Views such as lists create
        // their rows only during layout, so the title can be found only after this.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        assertNotNull(find(view, "Virus found"));
    }

    @Test
    public void createPageBuildsEachNamedPage() throws Exception {
        PiMain pi = start();
        Activity activity = front;
        assertNotNull(activity);
        // ids and names are parallel arrays: the page built for ids[i] must have the class named
        // names[i].
        int[] ids = {7799299, 7799301, 7799302, 7803141, 7803144, 7803149, 7803150, 7803152, 7803154, 7803155};
        String[] names = {"ListPage", "SettingsPage", "WebPage", "ToolPage", "SearchPage", "HelpPage",
                "FeedbackPage", "MessageCenterPage", "AboutPage", "SmartTypePage"};
        for (int i = 0; i < ids.length; i++) {
            Object page = pi.createPage(ids[i], activity);
            assertNotNull(names[i], page);
            assertEquals(names[i], page.getClass().getSimpleName());
            // a page that is not shown leaves the message center's listeners
            if (page instanceof MessageCenterPage) {
                ((MessageCenterPage) page).onDestroy();
            }
        }
        // An id that names no page gives null.
        assertNull(pi.createPage(7799999, activity));
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text is exactly
     * the given string, or null. The loop's instanceof test ends it at once for a view that is not
     * a group.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void noNetworkDialogOpensTheWirelessSettings() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // The "pivid" extra picks which page DeskTopActivity shows, here the no-network dialog.
        Intent intent = new Intent("com.belvatro.security.fore.DeskTopActivity")
                .setClassName(app, DeskTopActivity.class.getName()).putExtra("pivid", 7803906);
        // setup() takes the activity through create, start and resume, so the dialog window is
        // already added when the window manager is read.
        Activity dialog = Robolectric.buildActivity(DeskTopActivity.class, intent).setup().get();
        // the dialog is a window of its own
        TextView title = null;
        TextView button = null;
        // Searches every window the shadow window manager holds. Title and button each keep the
        // first match found.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(dialog.getWindowManager())).getViews()) {
            title = title != null ? title : find(view, "No network connection");
            button = button != null ? button : find(view, "Network settings");
        }
        assertNotNull(title);
        // The front activity is read before the click, since the click finishes the dialog and may
        // change it.
        Activity current = ((ActivityStack) ServiceCache.getBaseService(2)).getCurrentActivity();
        button.performClick();
        // the intent is started from the IPC thread, from the activity in front or the app
        shadowOf(BaseHelper.getIpcHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        Intent started = shadowOf(dialog).getNextStartedActivity();
        // Looks for the started intent on the dialog first, then on the activity that was in
        // front, then on the application, taking the first that has one.
        if (started == null && current != null) {
            started = shadowOf(current).getNextStartedActivity();
        }
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("android.settings.WIRELESS_SETTINGS", started.getAction());
    }
}
