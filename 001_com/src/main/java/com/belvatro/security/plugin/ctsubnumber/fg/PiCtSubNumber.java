/*
 * Prepares the sub-number model and contact search when the plugin is attached, and builds the
 * page object for each requested view id. attach initialises SubNumberModel and then T9 search. If
 * T9 init succeeds, it resets ContactSearchManager, installs a load listener and starts loading
 * contacts. Each reported outcome posts an IntHolder on EventCenter: 0 for a successful load, and
 * 1 for a failed load or a failed T9 init. createFrame is a plain id-to-page switch, except that
 * its first id checks the operator, records statistics, sends a FinishEvent and picks between two
 * pages.
 */
package com.belvatro.security.plugin.ctsubnumber.fg;

import android.app.Activity;
import android.content.Intent;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.view.T9SearchPage;
import com.belvatro.security.plugin.T9Search.search.ContactSearchManager;
import com.belvatro.security.plugin.T9Search.util.IntHolder;
import com.belvatro.security.plugin.T9Search.util.T9SearchUtil;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.InfoView;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.NumberInputView;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SettingsView;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SimpleWebPage;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SmallNumberBatchDeleteFragment;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SmallNumberContactFragment;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SmsVerifyPage;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SubNumberDetailPage;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SubNumberGuidePage;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SubNumberMainPage;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SubNumberRecordPage;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SubNumberResultPage;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.WebFinishPage;
import com.belvatro.security.plugin.ctsubnumber.fg.web.WebPage;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.view.SNContactEditPage;
import com.belvatro.security.plugin.pictsms.fg.view.ComposePage;
import com.belvatro.security.plugin.pictsms.fg.view.ConversationListPage;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import app.resources.EventCenter;
import app.resources.IntentChecker;
import app.resources.StatReporter;

import uilib.frame.BasePage;

public class PiCtSubNumber extends AFPBase {

    @Override
    public void attach(PluginContext2 pc) {
        super.attach(pc);
        SubNumberModel.instance.init(getContextWrapper());
        // The listener is installed before loadContacts is called, so it is already in place
        // whenever the load reports back; reset runs first on every attach.
        if (T9SearchUtil.getInstance().init(pc.appContext)) {
            ContactSearchManager.getInstance().reset();
            ContactSearchManager.getInstance().setListener(new ContactSearchManager.LoadListener() {
                @Override
                public void onLoaded() {
                    MyLog.d("Contacts", "LoadSuccess");
                    // Subscribers tell the outcome apart only by the IntHolder value: 0 here, 1 in
                    // both failure paths.
                    EventCenter.getDefault().post(new IntHolder(0));
                }

                @Override
                public void onLoadFailed() {
                    EventCenter.getDefault().post(new IntHolder(1));
                    MyLog.d("Contacts", "LoadFailed");
                }
            });
            ContactSearchManager.getInstance().loadContacts(getContextWrapper());
        } else {
            // A false T9 init skips contact loading entirely but still posts the failure value 1,
            // so the failure is reported the same way as a failed load.
            EventCenter.getDefault().post(new IntHolder(1));
        }
    }

    /**
     * Returns a newly created page for viewId. It returns null when the id matches no case, or
     * when the first case opens another page instead, so callers must accept null.
     */
    public BasePage createFrame(int viewId, Activity context) {
        BasePage fragment = null;
        Intent intent;

        switch (viewId) {
            case 32964609: {

                // A page is built only when SystemUtil.isTelOperators returns true. The counter
                // and stat report are sent on every such entry, and a second pair is sent when
                // IntentChecker accepts the launching intent.
                if (SystemUtil.isTelOperators(context.getApplicationContext())) {
                    UHAnalytics.changeDataCount("dxxh_1");
                    StatReporter.sendWithType(PiInstance.getPluginContext(503), 383047, 4);
                    intent = context.getIntent();
                    if (IntentChecker.check(intent)) {
                        UHAnalytics.changeDataCount("dxxh_24");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503), 383068, 4);
                    }
                    // The FinishEvent is posted before the new page exists. FinishPresenter and
                    // PhoneInputPresenter finish their views on this event when they are
                    // registered on this bus.
                    EventCenter.getDefault().post(new PresenterEvents.FinishEvent());
                    // validate() decides the landing page: true leads to InfoView, false to the
                    // guide page.
                    fragment = SubNumberPrefs.getInstance().validate() ?
                            new InfoView(context) : new SubNumberGuidePage(context);
                } else {
                    // In this case another plugin page is opened and fragment stays null, so this
                    // call returns no frame.
                    startIntent(new PluginIntent(7798785), false);
                }
                break;
            }

            case 32964610: {
                fragment = new InfoView(context);
                break;
            }

            case 32964611: {
                fragment = new NumberInputView(context);
                break;
            }

            case 32964612: {
                fragment = new SimpleWebPage(context);
                break;
            }

            case 32964613: {
                fragment = new WebFinishPage(context);
                break;
            }

            case 32964614: {
                fragment = new SubNumberResultPage(context);
                break;
            }

            case 32964615: {
                fragment = new SubNumberGuidePage(context);
                break;
            }

            case 32964616: {
                fragment = new SettingsView(context);
                break;
            }

            case 32964617: {
                // One contact's details (callers pass its id/num); without them the callers
                // (status page, dialer title, message recipient picker) mean the contacts list.
                intent = context.getIntent();
                // getIntent can return null here, and that case also yields the main page.
                fragment = intent != null && (intent.hasExtra("num") || intent.hasExtra("id"))
                        ? new SubNumberDetailPage(context) : new SubNumberMainPage(context);
                break;
            }

            case 32964624: {
                fragment = new SmallNumberContactFragment(context);
                break;
            }
            case 32964626: {
                fragment = new SNContactEditPage(context);
                break;
            }
            case 32964627: {
                fragment = new SmallNumberBatchDeleteFragment(context);
                break;
            }
            case 32964628: {
                fragment = new SubNumberRecordPage(context);
                break;
            }
            case 32964632: {
                // WebPage reads its title, url, JavaScript flag and SendSecondReq flag from the
                // launching intent's extras, so callers of this id pass them there.
                fragment = new WebPage<>(context);
                break;
            }
            case 32964641: {
                fragment = new T9SearchPage(context);
                break;
            }
            case 32964642: {
                fragment = new ConversationListPage(context);
                break;
            }
            case 32964643: {
                fragment = new ComposePage(context);
                break;
            }
            case 32964644: {
                // PhoneInputPresenter.openNumberPage opens this id.
                fragment = new SmsVerifyPage(context);
                break;
            }
        }

        return fragment;
    }

}
