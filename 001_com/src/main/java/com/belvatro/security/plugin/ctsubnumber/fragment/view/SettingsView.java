/*
 * Settings list with three rows: a switch whose state comes from SubNumberPrefs.isDst, a logout
 * row and a shortcut row, with each click forwarded to AccountPresenter or SubNumberUtil. The
 * switch does not flip itself on click: the click calls toggleOption, and the shown state changes
 * only through setChecked, which redraws just that row. Through the other SubNumberEditView
 * callbacks the presenter can send the user to the loading page, finishing this one, or open a
 * confirmation dialog whose second button calls verifyAccount.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.presenter.AccountPresenter;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberEditView;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberUtil;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.ListItem;
import app.resources.StatReporter;
import app.resources.SwitchListItem;
import app.resources.AccountItem;

import uilib.components.ConfirmDialog;
import uilib.components.item.ItemStyle;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class SettingsView
        extends BaseDialogPage<SubNumberEditView, AccountPresenter>
        implements SubNumberEditView {

    QListView listView;
    ItemListAdapter listAdapter;

    /**
     * Built disabled and with auto-toggle off, so its checked state changes only through
     * setChecked.
     */
    SwitchListItem toggleItem;
    ConfirmDialog confirmDialog;

    public SettingsView(Context context) {
        super(context, R.layout.v);
    }

    protected IMvpPresenter createPresenter() {
        return newPresenter();
    }

    protected AccountPresenter newPresenter() {
        return new AccountPresenter(
                SubNumberPrefs.getInstance(), SubNumberModel.instance);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (QListView) PluginResUtil.findView(mRootView, R.id.c9);
        listView.setEnableElasticityScroll(false);

        // Starts with the checked value from SubNumberPrefs.isDst; setChecked at the end of
        // onCreate applies the same value again once the adapter exists.
        toggleItem = new SwitchListItem((android.graphics.drawable.Drawable) null,
                PiInstance.getResUtil(503).getString(R.string.a2), "",
                SubNumberPrefs.getInstance().isDst());
        toggleItem.setEnabled(false);
        toggleItem.setAutoToggleOnClick(false);
        toggleItem.setClickListener(new ItemStyle() {
            @Override public void onItemClick(ListItem item, int actionCode) {
                // Only action code 1 is handled; other codes are ignored.
                if (1 == actionCode) {
                    mPresenter.toggleOption();

                    // UH
                    if (toggleItem.isChecked()) {
                        UHAnalytics.changeUHOpen("dxxh_8");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503),
                                383053, 4);

                    }else {
                        // Both branches send the same StatReporter id, and only the UH open or
                        // close call tells them apart.
                        UHAnalytics.changeUHClose("dxxh_8");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503),
                                383053, 4);
                    }
                }
            }
        });

        // 注销组件
        AccountItem logoutItem = new AccountItem((android.graphics.drawable.Drawable) null,
                PiInstance.getResUtil(503).getString(R.string.a7), "");
        logoutItem.setClickListener(new ItemStyle() {
            @Override public void onItemClick(ListItem item, int actionCode) {
                // UH
                UHAnalytics.changeDataCount("dxxh_10");
                StatReporter.sendWithType(PiInstance.getPluginContext(503),
                        383055, 4);

                // Logout is left to the presenter, which may answer through showLoadingState or
                // hideLoadingState.
                mPresenter.logout();
            }
        });

        // 快捷方式图标
        AccountItem shortcutItem = new AccountItem((android.graphics.drawable.Drawable) null,
                PiInstance.getResUtil(503).getString(R.string.bg), "");
        shortcutItem.setClickListener(new ItemStyle() {
            @Override public void onItemClick(ListItem item, int actionCode) {

                UHAnalytics.changeDataCount("dxxh_23");
                StatReporter.sendWithType(PiInstance.getPluginContext(503),
                        383067, 4);

                // Creates the shortcut on every tap, with no check of the stored "shortcut" flag
                // that InfoView reads.
                SubNumberUtil.createShortcut();
            }
        });

        // 设置项列表
        List<ListItem> itemList = new ArrayList<>();
        itemList.add(toggleItem);
        itemList.add(logoutItem);
        itemList.add(shortcutItem);
        // Unlike InfoView, no ItemViewFactory is passed here.
        listAdapter = new ItemListAdapter(getActivity(), itemList, null);
        listView.setAdapter(listAdapter);

        // update options
        setChecked(SubNumberPrefs.getInstance().isDst());
    }

    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext,
                PiInstance.getResUtil(503).getString(R.string.ae));
    }

    /**
     * Starts the loading page and then finishes this activity.
     */
    @Override public void showLoadingState() {
        PiInstance.getAFPInstance(503).startIntent(
                new PluginIntent(32964609), false);
        getActivity().finish();
    }

    /**
     * Reuses one dialog and sets its texts and listeners again on each call. The first button only
     * dismisses, and the second calls verifyAccount before dismissing; unlike InfoView's dialog,
     * cancelable is not set here.
     */
    @Override public void hideLoadingState() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        confirmDialog.setTitle(R.string.h);
        confirmDialog.setMessage(
                PiInstance.getResUtil(503).getString(R.string.a_));
        confirmDialog.setFirstButtonStyle(17);
        confirmDialog.setFirstButton(
                PiInstance.getResUtil(503).getString(R.string.g),
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setSecondButtonStyle(21);
        confirmDialog.setSecondButton(
                PiInstance.getResUtil(503).getString(R.string.aa),
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        mPresenter.verifyAccount();
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * notifyPart redraws just the toggle row rather than the whole list; listAdapter must already
     * exist, so this must not run before onCreate has set it.
     */
    @Override public void setChecked(boolean checked) {
        toggleItem.setChecked(checked);
        listAdapter.notifyPart(listView, toggleItem);
    }

}
