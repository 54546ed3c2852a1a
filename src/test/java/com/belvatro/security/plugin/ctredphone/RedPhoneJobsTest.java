/*
 * Drives the red-phone page of plugin 505 against a local BusinessServer: the server is seeded
 * with a flag and contacts for IMSI, the page first shows the empty-state text, fetch sends
 * request 2005, and the test polls until the list has rows. It then checks the request, two listed
 * rows, the changed status text, two contacts saved through RPContactStore, and that a page
 * created afterwards lists the saved contacts straight away. There is no setUp: the server is
 * started inside the test and stopped in tearDown.
 */
package com.belvatro.security.plugin.ctredphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.framework.network.RequestUtil;
import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.CtSecurityJobsTest;
import com.belvatro.security.plugin.ctredphone.fg.PiCtRedPhone;
import com.belvatro.security.plugin.ctredphone.model.store.RPContactStore;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BusinessServer;
import tcs.RedPhoneView;

/** Page 33095681: "update" fetches the red-phone contacts (2005), saves them in rp_contact and lists them. */
@RunWith(RobolectricTestRunner.class)
public class RedPhoneJobsTest {
    static final String IMSI = "460030000000001";
    BusinessServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BusinessServer.PROPERTY);
    }

    /**
     * Returns the first direct child that is a ListView, or null; nested views are not searched.
     */
    static ListView list(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void updateSavesTheContactsAndThePageListsThem() throws Exception {
        server = BusinessServer.start(0);
        System.setProperty(BusinessServer.PROPERTY, server.url());
        // Three contact values are seeded, the last one empty, and exactly two rows are expected
        // afterwards.
        server.putRedPhone(IMSI, "1");
        server.putRedPhoneContacts(IMSI, "+8613900139002", "13800138001", "");
        Context app = RuntimeEnvironment.getApplication();
        // Clears cached host state and fakes a validated connection so the 2005 request is not
        // refused.
        CtSecurityJobsTest.online(app);
        RequestUtil.URL = server.url();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id set here is what the 2005 request carries under request.self.IMSI.
        shadowOf(tm).setSubscriberId(IMSI);
        shadowOf(tm).setSimOperator("46003");
        PiCtRedPhone pi = new PiCtRedPhone();
        pi.setProperty("p.id", 505);
        PluginContext2 ctx = new PluginContext2(new PluginLoader(app, getClass().getClassLoader()));
        ctx.setPlugin(pi);
        pi.attach(ctx);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RedPhoneView page = (RedPhoneView) pi.createPage(33095681, activity);
        ViewGroup root = (ViewGroup) page.getContentView();
        // The status text is taken to be the root's first child; the same TextView is checked
        // again after the fetch.
        TextView status = (TextView) root.getChildAt(0);
        assertEquals(app.getString(R.string.redphone_empty), status.getText().toString());

        page.fetch();
        // The list is looked up once and its adapter count polled, in 25 ms steps for at most 200
        // rounds.
        ListView list = list(root);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(IMSI, server.lastRequest("2005").getAsJsonObject("request").getAsJsonObject("self").get("IMSI").getAsString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.redphone_title), status.getText().toString());
        // A new RPContactStore on the same context reads what the fetch saved.
        assertEquals(2, new RPContactStore(ctx).loadContacts().size());

        // a page opened later shows the saved contacts without asking again
        RedPhoneView again = (RedPhoneView) pi.createPage(33095681, activity);
        // Read immediately after creation, without fetch or waiting, so the row comes from the
        // saved contacts.
        String row = (String) list((ViewGroup) again.getContentView()).getAdapter().getItem(0);
        // Either contact may come first; 13900139002 is the seeded +8613900139002 without its +86
        // prefix.
        assertEquals(true, row.startsWith("13800138001") || row.startsWith("13900139002"));
    }
}
