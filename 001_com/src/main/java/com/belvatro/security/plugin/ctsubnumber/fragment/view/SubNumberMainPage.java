/*
 * Builds a two-tab sub-number page. ZD creates the tabs, a SubNumberListPage first and a
 * SubNumberContactsPage second, each titled from a string resource. createTemplate makes the title
 * bar and a right-hand menu button that starts hidden, and mN shows the button only at position 1.
 * The menu's two entries start other screens through the plugin host with request codes 1 and 10.
 * onStop dismisses the menu once it exists.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.ui.view.components.popMenu.PopupMenu;
import com.belvatro.security.plugin.ctsubnumber.ui.view.components.popMenu.PopupMenuOnClickListener;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.aqv;
import app.resources.aqw;
import app.resources.StatReporter;

public class SubNumberMainPage extends aqv {

    /**
     * Created in createTemplate and null before then, which is why onStop checks it.
     */
    private MainPopMenu moreMenu;
    private SubNumberListPage contactTab;
    private SubNumberContactsPage callLogTab;

    public SubNumberMainPage(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (moreMenu != null) {
            moreMenu.dismissPopupMenu();
        }
    }

    /**
     * Makes new tab pages on each call and stores them in contactTab and callLogTab, replacing any
     * earlier ones.
     */
    public List<aqw> ZD() {
        List<aqw> tabs = new ArrayList<>();
        contactTab = new SubNumberListPage(mContext);
        String contactName = PiInstance.getResUtil(503).gh(R.string.bh);
        tabs.add(new aqw(contactName, contactTab));
        callLogTab = new SubNumberContactsPage(mContext);
        String callLogName = PiInstance.getResUtil(503).gh(R.string.bi);
        tabs.add(new aqw(callLogName, callLogTab));
        return tabs;
    }

    public uilib.frame.BaseTemplate createTemplate() {
        uilib.templates.TitleTemplate titleBar = new uilib.templates.TitleTemplate(mContext, PiInstance.getResUtil(503).loadString(R.string.bu), null, null);
        moreMenu = new MainPopMenu(getActivity());
        moreMenu.setAnchorBelow(true);
        // Logs the click before opening the menu under the button.
        titleBar.setRightButtonListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UHAnalytics.changeDataCount("dxxh_63");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383101, 4);
                moreMenu.onClick(view);
            }
        });
        titleBar.setRightButtonIcon(PiInstance.getResUtil(503).gi(R.drawable.at));
        // The button is kept hidden here; mN shows it when position 1 is selected.
        titleBar.setRightButtonVisible(false);
        // Kept in mTemplate so mN can cast it back. fd starts false and becomes true only while tab 1 is
        // selected.
        mTemplate = titleBar;
        return mTemplate;
    }

    /**
     * Requires Zl to have run first, since mTemplate is cast here. Only position 1 logs an event.
     */
    protected void mN(int position) {
        if (1 == position) {
            ((uilib.templates.TitleTemplate) mTemplate).setRightButtonVisible(true);
            UHAnalytics.changeDataCount("dxxh_62");
            StatReporter.sendWithType(PiInstance.getPluginContext(503), 383100, 4);
        } else {
            ((uilib.templates.TitleTemplate) mTemplate).setRightButtonVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            SubNumberContactsPage callLogTab = this.callLogTab;
        }
        if (requestCode == 10) {
            if (resultCode == 10) {
                SubNumberContactsPage callLogTab = this.callLogTab;
            }
        }
        // Every result reaches the superclass, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds its two entries again before each showing, after clearing the old ones. The first
     * sends type 0 with request code 1; the second starts a different screen with request code 10.
     */
    private class MainPopMenu extends PopupMenuOnClickListener {
        public MainPopMenu(Activity activity) {
            mActivity = activity;
        }

        @Override
        protected void initPopupMenuBeforeShown() {
            super.initPopupMenuBeforeShown();
            // Clearing first keeps repeated showings from piling up duplicate entries.
            getPopupMenu().removeAllItem();
            getPopupMenu().addItem(0, PiInstance.getResUtil(503).loadString(R.string.d8), null, false, new OnClickListener() {
                public void onClick(View listener) {
                    UHAnalytics.changeDataCount("dxxh_64");
                    StatReporter.sendWithType(PiInstance.getPluginContext(503), 383102, 4);
                    getPopupMenu().dismiss();
                    PluginIntent intent = new PluginIntent(32964626);
                    intent.putExtra("type",0);
                    PiInstance.getAFPInstance(503).startIntent(intent, 1, false);
                }
            });
            getPopupMenu().addItem(1, PiInstance.getResUtil(503).loadString(R.string.dc), null, false, new OnClickListener() {
                public void onClick(View listener) {
                    UHAnalytics.changeDataCount("dxxh_65");
                    StatReporter.sendWithType(PiInstance.getPluginContext(503), 383103, 4);
                    PluginIntent sendMessage = new PluginIntent(32964628);
                    PiInstance.getAFPInstance(503).startIntent(sendMessage, 10, false);
                    getPopupMenu().dismiss();
                }
            });
        }

        @Override
        protected PopupMenu createPopupMenu() {
            return new PopupMenu(getActivity(), R.drawable.aj);
        }
    }
}
