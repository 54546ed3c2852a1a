/*
 * Builds the main plugin's settings list as groups of entries and switches, and routes taps to
 * toggles, dialogs or plugin pages. buildItems refills the item lists, clears the page's groups
 * and adds one group per list. The dual-SIM group is added only when a SIM check passes.
 * buildItems runs on create, after a quick panel toggle, and on the next resume when
 * refreshOnResume was set. Each row carries its SettingItem as its tag, so onItemClick dispatches
 * on the item's id and otherwise opens the plugin page held in get. Reading or changing a switch's
 * state sends a pair of statistic codes, and each tap ends with reportSettingClick.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;

import java.util.ArrayList;

import meri.pluginsdk.PluginCallbacks;
import meri.pluginsdk.PluginContextWrapper;
import meri.pluginsdk.PluginIntent;

import app.resources.AccountItem;
import app.resources.AccountListPage;
import app.resources.AppResources;
import app.resources.DualSimManager;
import app.resources.IconModel;
import app.resources.ListItem;
import app.resources.StatReporter;
import app.resources.NotificationHost;
import app.resources.SmsManagerApi;
import app.resources.SwitchListItem;

import uilib.components.CommonDialog;
import uilib.components.item.ItemStyle;
import uilib.templates.TitleTemplate;

/**
 * Settings page listing the switches and entries of the main plugin.
 */
public class SettingsPage extends AccountListPage implements ItemStyle {
    /**
     * Describes one row. id is the string resource that also identifies the row in onItemClick.
     * type 0 builds an AccountItem and type 1 a SwitchListItem. icon is a string drawn with
     * MainPage's icon typeface. A non-zero get is the plugin page opened on tap, and checked is a
     * switch's initial state.
     */
    private static class SettingItem {
        public SettingItem(int id, int type, String icon, String title, int red, int gid) {
            this.id = id;
            this.type = type;
            this.icon = icon;
            this.title = title;
            // The red argument is stored as code and gid as get.
            this.code = red;
            this.get = gid;
        }

        public int id;
        public int type;
        public String icon;
        public String title;
        public int code;
        public int get;
        public boolean checked;
    }

    /**
     * Set when a quick panel tap had to send a request for plugin 231 first. The next onResume
     * clears it and rebuilds the list once.
     */
    private boolean refreshOnResume;

    /**
     * Each list backs one group and is cleared before it is refilled, so a rebuild never
     * duplicates rows.
     */
    private ArrayList<SettingItem> switchItems = new ArrayList<SettingItem>();
    private ArrayList<SettingItem> assistItems = new ArrayList<SettingItem>();
    private ArrayList<SettingItem> securityItems = new ArrayList<SettingItem>();
    private ArrayList<SettingItem> privacyItems = new ArrayList<SettingItem>();
    private ArrayList<SettingItem> dualSimItems = new ArrayList<SettingItem>();
    private ArrayList<SettingItem> updateItems = new ArrayList<SettingItem>();
    private ArrayList<SettingItem> aboutItems = new ArrayList<SettingItem>();

    private AppResources themeHelper = AppResources.getInstance();
    private PiMain piMain;

    public SettingsPage(Context context) {
        super(context);
        piMain = PiMain.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            buildItems();
        }
    }

    private void buildItems() {
        // QuickPanel
        switchItems.clear();
        // Read once, this value sets the switch and also decides below whether the quick panel
        // settings entry is listed. Each read also sends the quick panel statistic pair.
        boolean quickSeting = isQuickPanelOn();
        SettingItem quickPanel = new SettingItem(R.string.setting_quick_panel_switch,
                1, themeHelper.getString(R.string.setting_icon_quick_panel),
                themeHelper.getString(R.string.setting_quick_panel_switch), 0x77, 0x0);
        quickPanel.checked = quickSeting;
        switchItems.add(quickPanel);

        // Notification bar (status bar)
        SettingItem statBar = new SettingItem(R.string.setting_show_notification,
                1, themeHelper.getString(R.string.setting_icon_notification),
                themeHelper.getString(R.string.setting_show_notification), 0x77, 0x0);
        statBar.checked = isNotificationOn();
        switchItems.add(statBar);

        // CLean speeding white list
        SettingItem acceItem = new SettingItem(R.string.setting_cLean_accelerate_protect_list,
                0, themeHelper.getString(R.string.setting_icon_cleaner),
                themeHelper.getString(R.string.setting_cLean_accelerate_protect_list), 0x93, 0x930002);
        switchItems.add(acceItem);

        // DeskAssistant
        assistItems.clear();
        SettingItem deskAssistant = new SettingItem(R.string.setting_desk_assistant_setting,
                0, themeHelper.getString(R.string.setting_icon_rocket),
                themeHelper.getString(R.string.setting_desk_assistant_setting), 0x79, 0x79ffff);
        assistItems.add(deskAssistant);

        // The quick panel settings entry appears only while the switch is on, which is why
        // toggleQuickPanel rebuilds the list.
        if (quickSeting) {
            SettingItem quickPanelSeting = new SettingItem(R.string.setting_quick_panel_setting,
                    0, themeHelper.getString(R.string.setting_icon_quick_panel),
                    themeHelper.getString(R.string.setting_quick_panel_setting), 0xe7, 0xe7ffff);
            assistItems.add(quickPanelSeting);
        }
        // CheckMobile
        securityItems.clear();
        SettingItem mobileCheck = new SettingItem(R.string.setting_secure_protect,
                0, themeHelper.getString(R.string.setting_icon_security_guard),
                themeHelper.getString(R.string.setting_secure_protect), 0x85, 0x85ffff);
        securityItems.add(mobileCheck);

        SettingItem flowM = new SettingItem(R.string.setting_flow_monitor,
                0, themeHelper.getString(R.string.setting_icon_net_flow),
                themeHelper.getString(R.string.setting_flow_monitor), 0x8d, 0x8dffff);
        securityItems.add(flowM);

        SettingItem harashItem = new SettingItem(R.string.setting_harass_intercept,
                0, themeHelper.getString(R.string.setting_icon_intercepter),
                themeHelper.getString(R.string.setting_harass_intercept), 0x83, 0x83ffff);
        securityItems.add(harashItem);

        SettingItem smsItem = new SettingItem(R.string.setting_safe_message,
                0, themeHelper.getString(R.string.setting_icon_sms),
                themeHelper.getString(R.string.setting_safe_message), 0xb9, 0xb9ffff);
        securityItems.add(smsItem);

        // PrivacyPage
        privacyItems.clear();
        SettingItem callShow = new SettingItem(R.string.setting_call_show,
                0, themeHelper.getString(R.string.setting_icon_call),
                themeHelper.getString(R.string.setting_call_show), 0x101, 0x101ffff);
        privacyItems.add(callShow);

        SettingItem privacyItem = new SettingItem(R.string.setting_private_spaee,
                0, themeHelper.getString(R.string.setting_icon_privacy),
                themeHelper.getString(R.string.setting_private_spaee), 0x87, 0x7bffff);
        privacyItems.add(privacyItem);

        SettingItem protectStealItem = new SettingItem(R.string.setting_protect_steal,
                0, themeHelper.getString(R.string.setting_icon_mobile_security),
                themeHelper.getString(R.string.setting_protect_steal), 0x8b, 0x8bffff);
        privacyItems.add(protectStealItem);

        // Update
        updateItems.clear();
        SettingItem updateItem = new SettingItem(R.string.setting_update,
                0, themeHelper.getString(R.string.setting_icon_update),
                themeHelper.getString(R.string.setting_update), 0x77, 0x771112);
        updateItems.add(updateItem);
        // About
        aboutItems.clear();

        SettingItem aboutItem = new SettingItem(R.string.setting_about,
                0, themeHelper.getString(R.string.setting_icon_about),
                themeHelper.getString(R.string.setting_about), 0x77, 0x771105);
        aboutItems.add(aboutItem);

        // Exit has get 0 but is matched by id first in onItemClick and shows the exit dialog.
        SettingItem exitItem = new SettingItem(R.string.setting_exit, 0,
                themeHelper.getString(R.string.setting_icon_quit), themeHelper.getString(R.string.setting_exit),
                0x77, 0x0);
        aboutItems.add(exitItem);
        // Existing groups are dropped before re-adding, so a rebuild replaces the groups instead
        // of appending to them. Groups are added in the order below.
        clearGroups();

        buildGroup(switchItems);
        buildGroup(assistItems);
        buildGroup(securityItems);
        buildGroup(privacyItems);

        // isDualSimSupported sends a statistic each time it returns true, so every rebuild on such
        // a device reports it again.
        if (isDualSimSupported()) {
            // This list is cleared only here because it is filled and used only inside this
            // branch.
            dualSimItems.clear();
            SettingItem dualSimItem = new SettingItem(R.string.setting_dual_sim_mode,
                    1, themeHelper.getString(R.string.setting_icon_sim_card),
                    themeHelper.getString(R.string.setting_dual_sim_mode), 0x77, 0x0);
            dualSimItem.checked = isDualSimOn();
            dualSimItems.add(dualSimItem);
            buildGroup(dualSimItems);
        }
        buildGroup(updateItems);
        buildGroup(aboutItems);

    }

    /**
     * Turns one list into a single untitled group. An item whose type is neither 0 nor 1 gets no
     * row.
     */
    private void buildGroup(ArrayList<SettingItem> items) {
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        for (SettingItem item : items) {
            switch (item.type) {
                case 0: {
                    IconModel iconModel = new IconModel(null, null);
                    iconModel.setIcon(item.icon, 0xff7b7b7b, MainPage.getIconTypeface());
                    AccountItem ai = new AccountItem((Drawable) null, item.title, "");
                    ai.setIconModel(iconModel);
                    ai.setEnabled(true);
                    // Taps go to this page's onItemClick, which finds the SettingItem again
                    // through the tag.
                    ai.setClickListener(this);
                    ai.setTag(item);
                    listItems.add(ai);
                    break;
                }
                case 1: {
                    IconModel iconModel = new IconModel(null, null);
                    iconModel.setSizeType(1);
                    iconModel.setIcon(item.icon, 0xff7b7b7b, MainPage.getIconTypeface());
                    SwitchListItem item2 =
                            new SwitchListItem(iconModel, item.title, null, item.checked);
                    // Switch rows are created disabled and with auto-toggle off, so their checked
                    // state changes only through the handlers' setChecked and updateItem calls.
                    item2.setEnabled(false);
                    item2.setAutoToggleOnClick(false);
                    item2.setClickListener(this);
                    item2.setTag(item);
                    listItems.add(item2);
                    break;
                }
            }
        }

        addGroup(null, listItems);
    }

    /** Returns a created titlebar. */
    @Override
    public TitleTemplate createTemplate() {
        String title = themeHelper.getString(R.string.p_setting);
        TitleTemplate titleBar = new TitleTemplate(mContext, title);
        return titleBar;
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        // Rows built by buildGroup carry their SettingItem as tag, and this cast relies on that.
        SettingItem global = (SettingItem) item.getTag();
        if (global.id == R.string.setting_quick_panel_switch) {
            toggleQuickPanel(item);
        } else if (global.id == R.string.setting_show_notification) {
            onNotificationClick(item);
        } else if (global.id == R.string.setting_dual_sim_mode) {
            onDualSimClick(item);
        } else if (global.id == R.string.setting_use_tips) {
            PluginIntent intent = new PluginIntent(0x770202);
            intent.putExtra("lxKcgA", "http://tools.example/j/guide");
            intent.putExtra("extra_is_lefttop_back_btn", true);
            piMain.startIntent(intent, false);
        } else if (global.id == R.string.setting_exit) {
            showExitDialog();
        } else if (global.id == R.string.setting_safe_message) {
            SmsManagerApi safeMsgManager =
                    (SmsManagerApi) piMain.getContext().getService(16);
            safeMsgManager.open(piMain);
        } else if (global.get != 0) {
            piMain.startIntent(new PluginIntent(global.get), false);
        }
        // The state is read after the handler ran, so most switches report their new state. For
        // the notification switch being turned off, the dialog is still open, so the old state is
        // reported.
        boolean open = false;
        if (item instanceof SwitchListItem) {
            open = ((SwitchListItem) item).isChecked();
        }
        reportSettingClick(global.id, open);
    }

    // QuickPanel
    private boolean isQuickPanelOn() {
        boolean state = false;
        Bundle param = new Bundle();
        Bundle result = new Bundle();
        // This is the same request toggleQuickPanel sends, but with the flag false. A non-zero
        // return from callPlugin leaves the state off.
        param.putInt("todo", 15138823);
        param.putBoolean("T0y6bw", false);
        int ret = piMain.callPlugin(231, param, result);
        if (ret == 0) {
            state = result.getBoolean("J+4c0g");
        }
        // The same two codes are sent in swapped order for on and for off, and toggleQuickPanel
        // uses the same rule.
        if (state) {
            piMain.reportTwoCodes(261506, 261507);
        } else {
            piMain.reportTwoCodes(261507, 261506);
        }
        return state;
    }

    private void toggleQuickPanel(ListItem item) {
        // When plugin 231 is not loaded, a request naming 231 goes to plugin 161 with no callback.
        // The switch is left unchanged, and the list is rebuilt on the next resume.
        if (!PiMain.getInstance().isLoaded(231)) {
            Bundle args = new Bundle();
            args.putInt("todo", 10551297);
            args.putInt("SrT10A", 231);
            piMain.sendRequestWithResult(161, args, (PluginCallbacks.ResultCallback) null);
            refreshOnResume = true;
        } else {
            SwitchListItem checkItem = (SwitchListItem) item;
            Bundle param = new Bundle();
            Bundle result = new Bundle();
            param.putInt("todo", 15138823);
            param.putBoolean("T0y6bw", true);
            int ret = piMain.callPlugin(231, param, result);
            // The current switch state is the fallback, so a failed call leaves the switch as it
            // was.
            boolean state = checkItem.isChecked();
            if (ret == 0) {
                state = result.getBoolean("J+4c0g");
            }
            if (state) {
                piMain.reportTwoCodes(261506, 261507);
            } else {
                piMain.reportTwoCodes(261507, 261506);
            }
            checkItem.setChecked(state);
            updateItem(checkItem);
            // A rebuild is needed because the quick panel settings entry depends on the new state.
            // It also queries plugin 231 and reports once more through isQuickPanelOn.
            buildItems();
        }
    }

    // Notification
    private boolean isNotificationOn() {
        boolean isON = false;
        try {
            NotificationHost notif = (NotificationHost) piMain.getContext().getService(14);
            // Only state 1 counts as on. Any other value, or an exception while getting or
            // querying the service, reads as off.
            if (notif.getState() == 1) isON = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (isON) {
            piMain.reportTwoCodes(29412, 29413);
        } else {
            piMain.reportTwoCodes(29413, 29412);
        }
        return isON;
    }

    private void setNotificationOn(SwitchListItem checkItem2, boolean flag) {
        NotificationHost notif = (NotificationHost) piMain.getContext().getService(14);
        // queryStatusD gets 1 to turn on and 2 to turn off, in step with isNotificationOn reading
        // 1 as on.
        if (flag) notif.queryStatusD(1);
        else notif.queryStatusD(2);
        checkItem2.setChecked(flag);
        updateItem(checkItem2);
        if (flag) {
            piMain.reportTwoCodes(29412, 29413);
        } else {
            piMain.reportTwoCodes(29413, 29412);
        }
    }

    private void onNotificationClick(ListItem item) {
        final SwitchListItem checkItem2 = (SwitchListItem) item;
        // Turning on happens at once, while turning off waits for the user to confirm in the
        // dialog.
        if (checkItem2.isChecked()) {
            // Closing asks for confirmation first
            showCloseNotificationDialog(checkItem2);
        } else {
            setNotificationOn(checkItem2, true);
        }
    }

    private void showCloseNotificationDialog(final SwitchListItem checkItem2) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.dialog_title_notice);
        dialog.setMessage(R.string.close_notification_notice);
        // The positive button is the cancel choice and only dismisses. Only the negative button
        // turns the notification off.
        dialog.setPositiveButton(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.notice_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setNotificationOn(checkItem2, false);
            }
        });
        dialog.setButtonStyle(9 + 12);
        dialog.show();
    }

    // ExitPurePlugin

    private void showExitDialog() {
        View contentView =
                themeHelper.inflate(mContext, R.layout.layout_content_exit_software, null);
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(themeHelper.getString(R.string.exit_software_title));
        dialog.setContentView(contentView);
        // The negative button opens plugin page 0x77110e. The positive button sends host request 8
        // with ret true. Each button first dismisses the dialog and then sends its own statistic.
        dialog.setNegativeButton(R.string.phone_opt, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                piMain.startIntent(new PluginIntent(0x77110e), false);
                StatReporter.sendWithType(piMain.getContext(), 28483, 4);
            }
        });
        dialog.setPositiveButton(R.string.pimain_exit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle data = new Bundle();
                data.putInt("plugin.request", 8);
                data.putBoolean("ret", true);
                piMain.sendBundleRequest(data, new Bundle());
                StatReporter.sendWithType(piMain.getContext(), 28907, 4);
            }
        });
        dialog.show();
    }

    // DualSim
    private boolean isDualSimSupported() {
        boolean supportSim = false;
        try {
            // Any exception counts as not supported, which also leaves the dual-SIM group out of
            // the list.
            supportSim = DualSimManager.getInstance(piMain.getContextWrapper()).isSimActive();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (supportSim) {
            StatReporter.sendWithType(piMain.getContext(), 29582, 4);
        }
        return supportSim;
    }

    private boolean isDualSimOn() {
        boolean state = false;
        try {
            state = DualSimManager.getInstance(piMain.getContextWrapper()).isDualSwitchEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
            // On an exception this returns before reporting, so no statistic is sent. Otherwise
            // the same swapped pair as setDualSimOn is sent.
            return false;
        }
        if (state) {
            piMain.reportTwoCodes(28239, 28240);
        } else {
            piMain.reportTwoCodes(28240, 28239);
        }
        return state;
    }

    private void onDualSimClick(ListItem item) {
        SwitchListItem checkItem = (SwitchListItem) item;
        // Turning on also shows an information dialog after the switch is set, while turning off
        // shows nothing.
        if (checkItem.isChecked()) {
            // turn off;
            setDualSimOn(checkItem, false);
        } else {
            // set on and show dialog;
            setDualSimOn(checkItem, true);
            showExchangeModeDialog();
        }
    }

    private void setDualSimOn(SwitchListItem checkItem, boolean flag) {
        try {
            PluginContextWrapper contextWrapper = piMain.getContextWrapper();
            // A failed SIM switch call is only logged. The host request, the switch state and the
            // report below still follow the requested flag.
            DualSimManager.getInstance(contextWrapper).setSimSwitch(contextWrapper, flag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Bundle param = new Bundle();
        Bundle retBundle = new Bundle();
        // Request 20 passes the new flag to the host in ret, and the reply bundle is not read.
        param.putInt("plugin.request", 20);
        param.putBoolean("ret", flag);
        piMain.sendBundleRequest(param, retBundle);
        checkItem.setChecked(flag);
        updateItem(checkItem);
        if (flag) {
            piMain.reportTwoCodes(28239, 28240);
        } else {
            piMain.reportTwoCodes(28240, 28239);
        }
    }

    private void showExchangeModeDialog() {
        // This dialog is built on getActivity(), while the other dialogs here use mContext.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(R.string.exchange_mode);
        dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void reportSettingClick(int optionid, boolean flag) {
        // The quick panel, notification and dual-SIM rows send one of two codes chosen by the
        // flag. Every other listed id sends one fixed code, and an id with no case sends nothing.
        switch (optionid) {
            case R.string.setting_quick_panel_switch:
                if (flag) {
                    StatReporter.sendWithType(piMain.getContext(), 261504, 4);
                } else {
                    StatReporter.sendWithType(piMain.getContext(), 261505, 4);
                }
                break;
            case R.string.setting_show_notification:
                if (flag) {
                    StatReporter.sendWithType(piMain.getContext(), 29496, 4);
                } else {
                    StatReporter.sendWithType(piMain.getContext(), 29497, 4);
                }
                break;
            case R.string.setting_cLean_accelerate_protect_list:
                StatReporter.sendWithType(piMain.getContext(), 261494, 4);
                break;
            case R.string.setting_desk_assistant_setting:
                StatReporter.sendWithType(piMain.getContext(), 29423, 4);
                break;
            case R.string.setting_quick_panel_setting:
                StatReporter.sendWithType(piMain.getContext(), 29424, 4);
                break;
            case R.string.setting_secure_protect:
                StatReporter.sendWithType(piMain.getContext(), 261495, 4);
                break;
            case R.string.setting_free_wifi:
                StatReporter.sendWithType(piMain.getContext(), 261496, 4);
                break;
            case R.string.setting_software_manage:
                StatReporter.sendWithType(piMain.getContext(), 261497, 4);
                break;
            case R.string.setting_flow_monitor:
                StatReporter.sendWithType(piMain.getContext(), 261498, 4);
                break;
            case R.string.setting_harass_intercept:
                StatReporter.sendWithType(piMain.getContext(), 261499, 4);
                break;
            case R.string.setting_safe_message:
                StatReporter.sendWithType(piMain.getContext(), 29425, 4);
                break;
            case R.string.setting_call_show:
                StatReporter.sendWithType(piMain.getContext(), 261500, 4);
                break;
            case R.string.setting_private_spaee:
                StatReporter.sendWithType(piMain.getContext(), 261501, 4);
                break;
            case R.string.setting_protect_steal:
                StatReporter.sendWithType(piMain.getContext(), 261502, 4);
                break;
            case R.string.setting_dual_sim_mode:
                if (flag) {
                    StatReporter.sendWithType(piMain.getContext(), 29580, 4);
                } else {
                    StatReporter.sendWithType(piMain.getContext(), 29581, 4);
                }
                break;
            case R.string.setting_update:
                StatReporter.sendWithType(piMain.getContext(), 261503, 4);
                break;
            case R.string.setting_use_tips:
                StatReporter.sendWithType(piMain.getContext(), 261493, 4);
                break;
            case R.string.setting_about:
                StatReporter.sendWithType(piMain.getContext(), 28898, 4);
                break;
            case R.string.setting_exit:
                StatReporter.sendWithType(piMain.getContext(), 27443, 4);
                break;
        }
    }

}
