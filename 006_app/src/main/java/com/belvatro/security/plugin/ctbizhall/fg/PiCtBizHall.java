/*
 * Foreground plugin entry that maps view IDs to business-hall pages and stores itself in a static
 * instance during onCreate so other code can reach it through getInstance. For the main-page ID,
 * createPage first checks the stored "telephone" preference; if it is empty, it starts the login
 * page through another plugin and returns null, otherwise it builds the main page. recreatePage
 * calls CtBizHallManager.prepare for the main-page ID before deferring to the base class.
 */
package com.belvatro.security.plugin.ctbizhall.fg;

import android.app.Activity;
import android.text.TextUtils;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.userhabit.HabitReporter;

import meri.pluginsdk.PluginContext;
import meri.pluginsdk.PluginIntent;

import tcs.CtBizHallLoginPage;
import tcs.CtBizHallMainPage;
import tcs.CtBizHallManager;
import tcs.CtBizHallQueryPage;
import tcs.CtBizHallRechargePage;
import tcs.CtBizHallWebPage;
import tcs.PageBase;

import uilib.frame.BasePage;

public class PiCtBizHall  extends AFPBase{

    /**
     * Null until onCreate runs, and each later onCreate overwrites it with the newest plugin
     * object.
     */
    private static PiCtBizHall instance;

    public static PiCtBizHall getInstance() {
        return instance;
    }

    @Override
    public void onCreate(PluginContext pluginContext) {
        // Assigned before super.onCreate so getInstance already works while the base class
        // initializes.
        instance = this;
        super.onCreate(pluginContext);
    }

    @Override
    public BasePage createPage(int viewID, Activity mainActivity) {
        PageBase resultPage = null;
        // A viewID matching no case leaves resultPage null.
        switch (viewID) {
            case 33030145:
                // Reads "telephone" from plugin 501's "tianyi" preferences, defaulting to an empty
                // string when unset.
                String telephone = com.belvatro.framework.base.PluginHost.getPluginPreferences(501, "tianyi").getString("telephone", "");
                // An empty or null number means no bound phone: the login page is started through
                // plugin 504 and this call returns null.
                if (TextUtils.isEmpty(telephone)) {
                    // 未绑定号码时先打开登录页
                    com.belvatro.framework.base.PluginHost.getPlugin(504).startPage(new PluginIntent(33030146), false);
                } else {
                    HabitReporter.report("zsyyt_1");
                    resultPage = new CtBizHallMainPage(mainActivity);
                }
                break;
            case 33030146:
                resultPage = new CtBizHallLoginPage(mainActivity);
                break;
            case 33030147:
                resultPage = new CtBizHallQueryPage(mainActivity);
                break;
            case 33030148:
                resultPage = new CtBizHallRechargePage(mainActivity);
                break;
            case 33030149:
                resultPage = new CtBizHallWebPage<>(mainActivity);
                break;
        }

        return resultPage;
    }

    @Override
    public BasePage recreatePage(int viewID, Activity mainActivity) {
        switch (viewID) {
            case 33030145:
				// Only the main-page ID gets this preparation; every other ID goes straight to the
				// base recreatePage.
				CtBizHallManager.prepare();
                break;
        }
        return super.recreatePage(viewID, mainActivity);
    }
}
