/*
 * Shows the detail page for a bound sub-number: a status text, a number text, an auto-renew toggle
 * image and two read-only list rows, all filled in by SubNumberBindPresenter through the
 * SubNumberDetailView callbacks. onCreate builds every view, row and the adapter, runs
 * super.onCreate, and only then calls bindNumber, so callbacks from that call find the fields
 * already set. The needsRefresh flag is written only by setSwitchState; when it is true, onResume
 * clears it and binds again. A retry row is added to or removed from the list by setOpenState, and
 * the bottom bar holds a contacts button guarded by the READ_CONTACTS permission and a detail-page
 * button.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.presenter.SubNumberBindPresenter;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.SLColorTextItemView;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.TitleSubtitleItemModel;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberDetailView;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberUtil;
import com.belvatro.security.plugin.ctsubnumber.prefs.CtPreferences;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.AccountItem;
import app.resources.ButtonItem;
import app.resources.ListItem;
import app.resources.StatReporter;

import pelmelix.common.utils.PermissionUtil;

import uilib.components.ConfirmDialog;
import uilib.components.QTextView;
import uilib.components.item.ItemStyle;
import uilib.components.item.QSLTextArrowItemView;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.ItemViewFactory;
import uilib.components.list.QListView;
import uilib.frame.BaseTemplate;
import uilib.templates.ButtonTemplate;

/**
 * Each SubNumberDetailView callback here either updates a widget in place or starts another plugin
 * page through startIntent, sometimes finishing this activity.
 */
public class InfoView
        extends BaseDialogPage<SubNumberDetailView, SubNumberBindPresenter>
        implements SubNumberDetailView {

    /**
     * When true, the next onResume clears the flag and calls bindNumber again; setSwitchState is
     * the only writer.
     */
    boolean needsRefresh;

    QTextView statusText;
    QTextView countText;
    ImageView toggleImage;

    QListView listView;
    List<ListItem> itemList;
    /**
     * Fixed first and second rows of itemList; updateNumberState and updateNameState change their
     * subtitles in place instead of replacing the rows.
     */
    TitleSubtitleItemModel numberItem, countItem;
    /**
     * Retry row: it sits in itemList only while the last setOpenState call passed true, and
     * clicking it calls mPresenter.retry().
     */
    AccountItem optionalItem;
    ItemListAdapter listAdapter;
    ConfirmDialog confirmDialog;

    public InfoView(Context context) {
        super(context, R.layout.u);
    }

    /**
     * Hands back whatever newPresenter builds, so a subclass can override newPresenter to supply
     * another SubNumberBindPresenter.
     */
    protected IMvpPresenter createPresenter() {
        return newPresenter();
    }

    protected SubNumberBindPresenter newPresenter() {
        return new SubNumberBindPresenter(
                SubNumberPrefs.getInstance(), SubNumberModel.instance);
    }

    /**
     * Picks the row widget by model type: TitleSubtitleItemModel rows get a colored-subtitle view,
     * and any other row, here the AccountItem retry row, gets a text-arrow view.
     */
    private class ListItemFactory implements ItemViewFactory {
        public View createView(ListItem item) {
            if (item instanceof TitleSubtitleItemModel) {
                return new SLColorTextItemView(getActivity());
            } else {
                return new QSLTextArrowItemView(getActivity());
            }
        }

        public int getViewTypeCount() {
            return 1;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Clears needsRefresh so the first onResume does not bind a second time after the
        // bindNumber call at the end of onCreate.
        setSwitchState(false);

        // UH
        UHAnalytics.startResident("dxxh_13");
        // The residence key started above stays open for the page's lifetime and is stopped in
        // onDestroy with the same key.
        StatReporter.sendWithType(PiInstance.getPluginContext(503),
                383058, 4);

        statusText = (QTextView) PluginResUtil.findView(mRootView, R.id.c4);

        countText = (QTextView) PluginResUtil.findView(mRootView, R.id.c5);

        listView = (QListView) PluginResUtil.findView(mRootView, R.id.c8);
        listView.setEnableElasticityScroll(false);

        toggleImage = (ImageView) PluginResUtil.findView(mRootView, R.id.c6);
        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mPresenter.updateSwitch();
            }
        });

        ImageView disclaimerImage = (ImageView) PluginResUtil.findView(mRootView, R.id.c7);
        disclaimerImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // UH
                UHAnalytics.changeDataCount("dxxh_21");
                StatReporter.sendWithType(PiInstance.getPluginContext(503),
                        383065, 4);

                openUserAgreement();
            }
        });

        // Both rows are disabled and seeded from the stored prefs, so values show before the
        // presenter reports fresh ones; the second row appends the same suffix string that
        // updateNameState appends.
        numberItem = new TitleSubtitleItemModel(
                PiInstance.getResUtil(503).getString(R.string.bj),
                SubNumberPrefs.getInstance().getEndDate());
        numberItem.setEnabled(false);

        countItem = new TitleSubtitleItemModel(
                PiInstance.getResUtil(503).getString(R.string.bk),
                SubNumberPrefs.getInstance().getComments()
                        + PiInstance.getResUtil(503).getString(R.string.as));
        countItem.setEnabled(false);

        // Built once but deliberately not added to itemList here; setOpenState decides whether it
        // appears.
        optionalItem = new AccountItem(
                PiInstance.getResUtil(503).getString(R.string.a6), "");
        optionalItem.setClickListener(new ItemStyle() {
            @Override public void onItemClick(ListItem item, int actionCode) {
                // UH
                UHAnalytics.changeDataCount("dxxh_12");
                StatReporter.sendWithType(PiInstance.getPluginContext(503),
                        383057, 4);

                mPresenter.retry();
            }
        });

        // item list
        itemList = new ArrayList<>();
        itemList.add(numberItem);
        itemList.add(countItem);

        // item adapter
        listAdapter = new ItemListAdapter(
                getActivity(), itemList, new ListItemFactory());
        listView.setAdapter(listAdapter);

        // Base setup runs only after all view fields and the adapter exist, and bindNumber follows
        // it.
        super.onCreate(savedInstanceState);

        mPresenter.bindNumber();

        // 添加快捷方式
        boolean created = CtPreferences.getCcPreference().loadBoolean("shortcut", false);
        // The shortcut is created whenever the stored "shortcut" flag is false, which is also the
        // default when the key is absent; this page does not write the flag.
        if (!created) {
            SubNumberUtil.createShortcut();
        }
    }

    @Override public void onResume() {
        // Rebinds only when setSwitchState(true) was called earlier; the flag is reset first, so
        // each request causes one rebind.
        if (needsRefresh) {
            setSwitchState(false);

            mPresenter.bindNumber();
        }
        super.onResume();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        UHAnalytics.stopResident("dxxh_13");
        StatReporter.sendWithType(PiInstance.getPluginContext(503),
                383058, 4);
        super.onDestroy();
    }

    /**
     * Button order matters: index 0 opens contacts and index 1 opens the detail page, and
     * setVisibleState enables or disables index 1 by position.
     */
    public BaseTemplate createTemplate() {
        // 通讯录按钮
        ButtonItem buttonItem = new ButtonItem(
                PiInstance.getResUtil(503).getString(R.string.bu),
                19,
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        try {
                            // A check result of 0 counts as granted and opens the contacts page;
                            // any other result only requests the permission, so the user has to
                            // tap again after granting.
                            if (PermissionUtil.checkPermission(mContext, "android.permission.READ_CONTACTS") == 0) {
                                // UH
                                UHAnalytics.changeDataCount("dxxh_61");
                                StatReporter.sendWithType(PiInstance.getPluginContext(503),
                                        383099, 4);

                                PluginIntent pluginIntent = new PluginIntent(32964617);
                                PiInstance.getAFPInstance(503).startIntent(pluginIntent, false);
                            } else {
                                PermissionUtil.requestPermission(mContext, "android.permission.READ_CONTACTS");
                            }
                        } catch (Throwable th) {

                        }
                    }
        });

        ButtonItem buttonItem1 = new ButtonItem(
                PiInstance.getResUtil(503).getString(R.string.au),
                19,
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // UH
                        UHAnalytics.changeDataCount("dxxh_22");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503),
                                383066, 4);

                        openDetailPage();
                    }
                });

        // 按钮列表
        List<ButtonItem> itemList = new ArrayList<>();
        itemList.add(buttonItem);
        itemList.add(buttonItem1);

        // The template takes a title, a second label with its own click listener, and the two
        // buttons in list order.
        ButtonTemplate subMenu = new ButtonTemplate(
                mContext, PiInstance.getResUtil(503).getString(R.string.b),
                PiInstance.getResUtil(503).getString(R.string.ae),
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        //打开二级页面
                        PiInstance.getAFPInstance(503).startIntent(
                                new PluginIntent(32964616),
                                false);
                    }
                }, itemList);
        return subMenu;
    }

    @Override public void showNotice(String notice) {
        statusText.setText(notice);
    }

    /**
     * Uses String.replace rather than String.format, so every literal "%s" is swapped and any
     * other specifier stays as written; for example a template "No. %s" with number "123" gives
     * "No. 123".
     */
    @Override public void showNumber(String number) {
        countText.setText(PiInstance.getResUtil(503)
                .getString(R.string.a8)
                .replace("%s", number));
    }

    /**
     * One of two drawables is chosen by autoRenew; the click handler in onCreate leaves the change
     * to the presenter.
     */
    @Override public void setAutoRenew(boolean autoRenew) {
        toggleImage.setImageDrawable(
                PiInstance.getResUtil(503).getDrawable(
                        autoRenew ? R.drawable.bu : R.drawable.bj));
    }

    /**
     * When isAutoRenew is true the date is ignored and a fixed string in red style is shown;
     * otherwise the date is shown in blue style. The adapter is notified because the row model
     * changes in place.
     */
    @Override public void updateNumberState(String date, boolean isAutoRenew) {
        if (isAutoRenew) {
            numberItem.setSubtitle(
                    PiInstance.getResUtil(503).getString(R.string.aq),
                    "e_red");
        } else {
            numberItem.setSubtitle(date, "e_blue");
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors updateNumberState for the second row; in the false branch region gets the same
     * suffix used in onCreate, so region "X" shows as "X" followed by that suffix.
     */
    @Override public void updateNameState(String region, boolean isAutoRenew) {
        if (isAutoRenew) {
            countItem.setSubtitle(
                    PiInstance.getResUtil(503).getString(R.string.ar),
                    "e_red");
        } else {
            countItem.setSubtitle(region
                    + PiInstance.getResUtil(503).getString(R.string.as),
                    "e_blue");
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The contains check stops repeated true calls from adding the retry row twice; removing an
     * absent item leaves the list unchanged.
     */
    @Override public void setOpenState(boolean isAutoRenew) {
        if (isAutoRenew) {
            if (!itemList.contains(optionalItem)) {
                itemList.add(optionalItem);
            }
        } else {
            itemList.remove(optionalItem);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Enables or disables bottom button 1, the detail-page button; the cast holds only while
     * createTemplate returns a ButtonTemplate.
     */
    @Override public void setVisibleState(boolean isAutoRenew) {
        ((ButtonTemplate) mTemplate).getButtonBar().getButton(1)
                .setEnabled(isAutoRenew);
    }

    @Override public void showRemoveDialog() {
        PiInstance.getAFPInstance(503).startIntent(
                new PluginIntent(32964614), false);
    }

    /**
     * Starts the loading page and finishes this activity, so no later onResume rebind runs for
     * this instance.
     */
    @Override public void showDetailLoading() {
        PiInstance.getAFPInstance(503).startIntent(
                new PluginIntent(32964609), false);
        getActivity().finish();
    }

    public void openDetailPage() {
        PiInstance.getAFPInstance(503).startIntent(
                new PluginIntent(32964641), false);
    }

    @Override public void finish() {
        getActivity().finish();
    }

    /**
     * A true argument makes the next onResume rebind, and false cancels a pending rebind.
     */
    @Override public void setSwitchState(boolean forceNeedsRefresh) {
        this.needsRefresh = forceNeedsRefresh;
    }

    /**
     * The dialog is created once and reused, and its texts and listeners are set again on every
     * call. It is not cancelable, so the user must choose: the first button dismisses and closes
     * the page, and the second calls bindNumber again.
     */
    @Override public void showSubscribeDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        confirmDialog.setTitle(R.string.h);
        confirmDialog.setMessage(
                PiInstance.getResUtil(503).getString(R.string.bl));
        confirmDialog.setFirstButtonStyle(17);
        confirmDialog.setFirstButton(
                PiInstance.getResUtil(503).getString(R.string.g),
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        confirmDialog.dismiss();
                        getActivity().finish(); // exit after being canceled
                    }
                });
        confirmDialog.setSecondButtonStyle(19);
        confirmDialog.setSecondButton(
                PiInstance.getResUtil(503).getString(R.string.j),
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        mPresenter.bindNumber();
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Opens an in-plugin web page, passing the title string as "wtitle" and a fixed agreement
     * address as "url".
     */
    void openUserAgreement() {
        PluginIntent pluginIntent = new PluginIntent(32964632);
        pluginIntent.putExtra("wtitle",
                PiInstance.getResUtil(503).getString(R.string.b));
        pluginIntent.putExtra("url",
                "http://m.vendor.example/index.php/Index/agreement/id/7");
        PiInstance.getAFPInstance(503).startIntent(pluginIntent, false);
    }

}
