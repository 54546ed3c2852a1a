/*
 * Shows the detail page for one phone number: a name header, a contact list and a call-log list,
 * plus a title-bar menu whose entries depend on the page's mode. The constructor reads the id,
 * num, name and isSubNumber extras from the launching intent. From them it picks pageMode, the
 * contact and hasCallLogSource. onCreate passes these to the presenter, and the SubNumberView
 * methods below let it show progress, contacts and call logs. Screens started from the menu report
 * back through onActivityResult, which reloads the contact and starts the presenter again.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.T9Search.search.ContactSearchManager;
import com.belvatro.security.plugin.T9Search.util.CallDialogController.CallRecordListener;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.presenter.CallLogPresenter;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.SNCallLogItemView;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.SNContactItemView;
import com.belvatro.security.plugin.ctsubnumber.ui.view.components.popMenu.PopupMenu;
import com.belvatro.security.plugin.ctsubnumber.ui.view.components.popMenu.PopupMenuOnClickListener;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.view.SNContactIconView;

import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.ListItem;
import app.resources.StatReporter;

import uilib.components.QTextView;
import uilib.components.list.QListView;

public class SubNumberDetailPage extends MvpBasePage<SubNumberView, CallLogPresenter> implements SubNumberView {
    /**
     * 0 means the intent carried no name, 1 means a named contact found through the contact
     * search, and 2 means a sub-number contact read by id. Mode 1 gets no title-bar menu, and
     * onActivityResult can move an unnamed page to mode 2.
     */
    public int pageMode;
    private QTextView nameView;
    private QListView contactListView;
    private QListView callLogListView;
    private uilib.components.list.c contactListAdapter;
    private uilib.components.list.c callLogAdapter;
    /**
     * True in modes 1 and 2. It picks the edit/delete menu over the add menu, picks the title, and
     * is passed to the presenter's start.
     */
    private boolean hasCallLogSource = false;
    private DetailPopMenu moreMenu;
    private uilib.components.f progressDialog;
    /**
     * Id of the stored contact from the intent, or -1 when the extra is absent. An add result in
     * onActivityResult replaces it, and the edit, delete and reload steps all use it.
     */
    private int id;
    /**
     * Number from the intent, used for fallback contacts and sent to the add screens.
     */
    String number;
    private boolean isSubNumberMode = false;
    private Activity mActivity;
    private SNContact contact;
    /**
     * Title-bar menu whose entries are built again before each showing, from the current
     * hasCallLogSource.
     */
    private class DetailPopMenu extends PopupMenuOnClickListener {
        public DetailPopMenu(Activity activity) {
            mActivity = activity;
        }

        @Override
        protected void initPopupMenuBeforeShown() {
            super.initPopupMenuBeforeShown();
            // Clears earlier entries so a rebuild never doubles them, and so a switch of
            // hasCallLogSource swaps the whole set.
            getPopupMenu().removeAllItem();
            // Saved contact: offer edit (request code 10) and delete.
            if (hasCallLogSource) {
                getPopupMenu().addItem(0, PiInstance.getResUtil(503).loadString(R.string.g5), null, false, new OnClickListener() {
                    public void onClick(View listener) {
                        UHAnalytics.changeDataCount("dxxh_72");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503), 383110, 4);
                        getPopupMenu().dismiss();
                        PluginIntent intent = new PluginIntent(32964626);
                        intent.putExtra("type", 3);
                        // Sends the record freshly read by id, not the page's contact field.
                        intent.putExtra("contact", ContactManager2.getInstance().getById(id));
                        // Request code 10 comes back to onActivityResult, which reloads the page
                        // only on result code 10.
                        PiInstance.getAFPInstance(503).startIntent(intent, 10, false);
                    }
                });
                getPopupMenu().addItem(1, PiInstance.getResUtil(503).loadString(R.string.c6), null, false, new OnClickListener() {
                    public void onClick(View listener) {
                        UHAnalytics.changeDataCount("dxxh_73");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503), 383111, 4);
                        getPopupMenu().dismiss();
                        showDeleteConfirm();
                    }
                });
            } else {
                // Unsaved number: both entries send the number with request code 11, and an id
                // returned with result 11 turns the page into mode 2.
                getPopupMenu().addItem(0, PiInstance.getResUtil(503).loadString(R.string.fv), null, false, new OnClickListener() {
                    public void onClick(View listener) {
                        UHAnalytics.changeDataCount("dxxh_78");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503), 383116, 4);
                        getPopupMenu().dismiss();
                        PluginIntent intent = new PluginIntent(32964626);
                        intent.putExtra("type", 1);
                        intent.putExtra("num", number);
                        PiInstance.getAFPInstance(503).startIntent(intent, 11, false);
                    }
                });
                getPopupMenu().addItem(1, PiInstance.getResUtil(503).loadString(R.string.fw), null, false, new OnClickListener() {
                    public void onClick(View listener) {
                        UHAnalytics.changeDataCount("dxxh_79");
                        StatReporter.sendWithType(PiInstance.getPluginContext(503), 383117, 4);
                        getPopupMenu().dismiss();
                        PluginIntent intent = new PluginIntent(32964624);
                        intent.putExtra("type", 2);
                        intent.putExtra("num", number);
                        PiInstance.getAFPInstance(503).startIntent(intent, 11, false);
                    }
                });
            }
        }

        @Override
        protected PopupMenu createPopupMenu() {
            return new PopupMenu(getActivity(), R.drawable.aj);
        }
    }

    /**
     * Reads the launching intent. With no name it builds a placeholder contact with id -1 and a
     * stock no-name label. With a name, the lookup depends on isSubNumber, and a null lookup falls
     * back to a new contact made from the intent's name and number. Example: a non-empty name with
     * isSubNumber true gives pageMode 2 and the record stored under the given id.
     */
    public SubNumberDetailPage(Context context) {
        super(context, R.layout.m);
        mActivity = getActivity();
        id = getActivity().getIntent().getIntExtra("id", -1);
        number = getActivity().getIntent().getStringExtra("num");
        String name = getActivity().getIntent().getStringExtra("name");
        isSubNumberMode = getActivity().getIntent().getBooleanExtra("isSubNumber",false);
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so both lead
        // to mode 0.
        if (TextUtils.isEmpty(name)) {
            String noNameStr = PiInstance.getResUtil(503).gh(R.string.bf);
            contact = new SNContact(-1, noNameStr, number);
            hasCallLogSource = false;
            pageMode = 0;
        } else {
            if (isSubNumberMode) {
                contact = ContactManager2.getInstance().getById(id);
                pageMode = 2;
            }
            else {
                contact = ContactSearchManager.getInstance().getContact(name, number);
                pageMode = 1;
            }
            hasCallLogSource = true;
            // The fallback keeps contact non-null, which initViews relies on when it reads the
            // full name.
            if (contact == null) {
                contact = new SNContact(-1, name, number);
            }
        }
    }


    @Override
    protected CallLogPresenter createPresenter() {
        return new CallLogPresenter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the load after super.onCreate, using the mode and contact settled in the
        // constructor.
        mPresenter.start(hasCallLogSource, contact);
    }

    /**
     * Picks the title by mode and logs one view event per mode. Only modes 0 and 2 set up the
     * right-hand button, so in mode 1 moreMenu stays null.
     */
    public uilib.frame.BaseTemplate createTemplate() {
        String title;
        if (hasCallLogSource) {
            if (pageMode == 2) {
                title = PiInstance.getResUtil(503).loadString(R.string.bb);
                UHAnalytics.changeDataCount("dxxh_86");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383124, 4);
            } else {
                title = PiInstance.getResUtil(503).loadString(R.string.ba);
                UHAnalytics.changeDataCount("dxxh_84");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383122, 4);
            }
        } else {
            title = PiInstance.getResUtil(503).loadString(R.string.bc);
            UHAnalytics.changeDataCount("dxxh_85");
            StatReporter.sendWithType(PiInstance.getPluginContext(503), 383123, 4);
        }
        uilib.templates.TitleTemplate titleBar = new uilib.templates.TitleTemplate(getActivity(), title);
        if (pageMode != 1) {
            titleBar.setRightButtonEnabled(true);
            titleBar.setRightButtonVisible(true);
            moreMenu = new DetailPopMenu(getActivity());
            moreMenu.setAnchorBelow(true);
            titleBar.setRightButtonIcon(PiInstance.getResUtil(503).gi(R.drawable.ar));
            titleBar.setRightButtonListener(new OnClickListener() {
                            public void onClick(View view) {
                                // Logs a click event that depends on the mode before opening the
                                // menu under the button.
                                if (pageMode == 0) {
                                    UHAnalytics.changeDataCount("dxxh_77");
                                    StatReporter.sendWithType(PiInstance.getPluginContext(503), 383115, 4);
                                } else if (pageMode == 2) {
                                    UHAnalytics.changeDataCount("dxxh_71");
                                    StatReporter.sendWithType(PiInstance.getPluginContext(503), 383109, 4);
                                }
                                moreMenu.onClick(view);
                            }
                        }
            );
        }
        return titleBar;
    }

    @Override
    public void initViews() {
        // Looks up the header and both lists and turns off elastic scrolling on the lists. It then
        // writes the contact's full name into both the name text and the icon view.
        nameView = (QTextView) PluginResUtil.b(this, R.id.bg);
        contactListView = (QListView) PluginResUtil.b(this, R.id.bh);
        callLogListView = (QListView) PluginResUtil.b(this, R.id.bi);
        contactListView.setEnableElasticityScroll(false);
        callLogListView.setEnableElasticityScroll(false);
        nameView.setText(contact.getFullName());
        SNContactIconView contactIconView = (SNContactIconView) findViewById(R.id.bf);
        contactIconView.setText(contact.getFullName());
    }

    @Override
    public void showProgress() {
        // The dialog is made once and then reused, and the isShowing check keeps repeated calls
        // from showing it twice.
        if (progressDialog == null) {
            progressDialog = new uilib.components.f(getActivity());
            progressDialog.setMessage(PiInstance.getResUtil(503).loadString(R.string.b5));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showCallLogs() {
        // With no call logs, no adapter is made and the list stays empty. updateCallLogs then
        // builds the adapter the first time it runs.
        if (mPresenter.callLogs.size()>0) {
            callLogAdapter = new uilib.components.list.c(uilib.frame.FrameContext.getContext(), mPresenter.callLogs, new uilib.components.list.a() {
                public View d(ListItem listItem) {
                    return new SNCallLogItemView(uilib.frame.FrameContext.getContext());
                }

                public int WR() {
                    return 1;
                }
            });
            callLogListView.setAdapter(callLogAdapter);
            adjustListHeight(callLogListView);
        }
    }

    @Override
    public void showContacts(List<ListItem> result) {
        contactListAdapter = new uilib.components.list.c(uilib.frame.FrameContext.getContext(), result, new uilib.components.list.a() {
            public View d(ListItem listItem) {
                // Each row gets the activity, the presenter and pageMode. The presenter must
                // implement CallRecordListener, or this cast throws ClassCastException.
                return new SNContactItemView(uilib.frame.FrameContext.getContext(), mActivity, (CallRecordListener) mPresenter, pageMode);
            }

            public int WR() {
                return 1;
            }
        });
        contactListView.setAdapter(contactListAdapter);
        // Re-measures after the adapter is set, so the list's height matches its new rows.
        adjustListHeight(contactListView);
    }

    @Override
    public void updateCallLogs() {
        // The first call builds and attaches the adapter, as showCallLogs does. Later calls pass
        // the new logs to the existing adapter and re-measure.
        if (callLogAdapter == null) {
            callLogAdapter = new uilib.components.list.c(uilib.frame.FrameContext.getContext(), mPresenter.callLogs, new uilib.components.list.a() {
                public View d(ListItem listItem) {
                    return new SNCallLogItemView(uilib.frame.FrameContext.getContext());
                }

                public int WR() {
                    return 1;
                }
            });
            callLogListView.setAdapter(callLogAdapter);
            adjustListHeight(callLogListView);
        } else {
            callLogAdapter.L(mPresenter.callLogs);
            adjustListHeight(callLogListView);
        }
    }

    /**
     * Sets the list's layout height to the sum of every row's measured height plus one divider
     * between each pair of rows, so all rows show without the list scrolling. Example: 3 rows of
     * 60 px with 1 px dividers give 60*3 + 1*(3-1) = 182. With no adapter, nothing changes.
     */
    public void adjustListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // A spec of 0 is UNSPECIFIED, so each row reports its natural height whatever the
                // list's width.
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            //listView.getDividerHeight()获取子项间分隔符占用的高度
            //params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the edit screen started from the menu; request 11 is either add screen.
        switch (requestCode) {
            case 10:
                if (resultCode == 10) {
                    // Reads the stored record again by id so the edits show, then restarts the
                    // presenter with the call-log source on.
                    contact = ContactManager2.getInstance().getById(id);
                    mPresenter.start(true, contact);
                }
                break;
            case 11:
                if (resultCode == 11) {
                    // This local id shadows the field, which is why the field is written through
                    // SubNumberDetailPage.this below.
                    int id = data.getIntExtra("id", -1);
                    // A missing extra or a returned id of -1 leaves the page as it was.
                    if (id != -1) {
                        SubNumberDetailPage.this.id = id;
                        // Moves the page to saved sub-number mode and retitles it, so the next
                        // time the menu opens it offers edit and delete.
                        pageMode = 2;
                        hasCallLogSource = true;
                        isSubNumberMode = true;
                        ((uilib.templates.TitleTemplate) mTemplate).setTitle(PiInstance.getResUtil(503).loadString(R.string.bb));
                        contact = ContactManager2.getInstance().getById(id);
                        mPresenter.start(true, contact);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * In this dialog the negative button deletes the contact and closes the page, while the
     * positive button only closes the dialog.
     */
    public void showDeleteConfirm() {
        final uilib.components.c dialog = new uilib.components.c(getActivity());
        dialog.setTitle(PiInstance.getResUtil(503).loadString(R.string.h));
        dialog.setMessage(PiInstance.getResUtil(503).loadString(R.string.g1));
        dialog.setNegativeButton(R.string.f, new OnClickListener() {
            @Override
            public void onClick(View listener) {
                UHAnalytics.changeDataCount("dxxh_74");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383112, 4);
                // Removes the stored contact under the page's id before the page closes.
                ContactManager2.getInstance().removeById(id);
                dialog.dismiss();
                getActivity().finish();
                mActivity.finish();
            }
        });
        dialog.setPositiveButton(R.string.g, new OnClickListener() {
            @Override
            public void onClick(View listener) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
