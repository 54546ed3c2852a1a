/*
 * For one SNContact, a background worker builds a contact row per number and the call log rows of
 * all its numbers, then hands them to the view through a UiHandler. Message 1 carries the contact
 * rows, and message 0 says the sorted callLogs list is ready. Message 2 follows a newly recorded
 * call placed at the top by onCallRecorded. start must run after a view is attached, because it
 * calls the view and sets up what the worker and addCallLog use.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.util.CallDialogController;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.fragment.view.SubNumberView;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.ContactItemModel;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.SNCallLogItemModel;
import com.belvatro.security.plugin.ctsubnumber.model.CallLogHelper;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;
import com.tencent.qqpimsecure.model.c;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.resources.BackgroundWorker;
import app.resources.ListItem;

public class CallLogPresenter extends MvpPresenterBase<SubNumberView> implements CallDialogController.CallRecordListener {

    UiHandler handler;
    private Activity mActivity;
    private SNContact contact;
    /**
     * Replaced by a new list on each load and filled on the worker thread; message 0 tells the
     * view to read it.
     */
    public List<ListItem> callLogs;

    public CallLogPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The handler and contact are set before loadCallLogs because the worker thread reads both.
     */
    public void start(boolean selectable, SNContact contact) {
        mMvpView.initViews();
        handler = new UiHandler(mMvpView);
        this.contact = contact;
        loadCallLogs(selectable);
    }

    public void loadCallLogs(final boolean selectable) {
        mMvpView.showProgress();
        callLogs = new ArrayList<>();
        ((BackgroundWorker) PiInstance.getPluginContext(503).getService(4)).execute(new Runnable() {
            @Override
            public void run() {
                List<ListItem> contacts = new ArrayList<>();
                for (String number : contact.getNumbers()) {
                    String name = SystemUtil.getContactName(number);
                    if (TextUtils.isEmpty(name)) {
                        // A number with no contact name gets a name from the plugin's string
                        // resources.
                        name = PiInstance.getResUtil(503).getString(R.string.ay);
                    }
                    ContactItemModel itemModel = new ContactItemModel(selectable, number, name);
                    itemModel.setEnabled(false);
                    contacts.add(itemModel);
                }

                for (String number : contact.getNumbers()) {
                    List<c> logs = CallLogHelper.getCallLogsByNumber(number);
                    for (c log : logs) {
                        SNCallLogItemModel itemModel = new SNCallLogItemModel(log);
                        itemModel.setEnabled(false);
                        callLogs.add(itemModel);
                    }
                }

                // Newest call first
                Collections.sort(callLogs, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareItems((ListItem) lhs, (ListItem) rhs);
                    }

                    // Sorts by date, newest first: dates 100, 300, 200 come out as 300, 200, 100.
                    // Equal dates keep their order because Collections.sort is stable. The casts
                    // hold because only SNCallLogItemModel rows go into callLogs.
                    public int compareItems(ListItem lhs, ListItem rhs) {
                        SNCallLogItemModel logItemModel = (SNCallLogItemModel) lhs;
                        SNCallLogItemModel another = (SNCallLogItemModel) rhs;
                        if (logItemModel.date > another.date) {
                            return -1;
                        } else if (logItemModel.date < another.date) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                // The contact rows are sent before the call-log signal, and both messages hide the
                // progress indicator.
                handler.obtainMessage(1, contacts).sendToTarget();
                handler.obtainMessage(0).sendToTarget();

            }
        }, "getCallLogs");
    }

    /**
     * A just-recorded call goes to index 0, which keeps the newest-first order without re-sorting.
     * It needs start to have run, since it uses callLogs and handler.
     */
    public void addCallLog(String number, Long date) {
        SNCallLogItemModel itemModel = new SNCallLogItemModel(2, " ", number, date);
        itemModel.setEnabled(false);
        callLogs.add(0, itemModel);
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onCallRecorded(String number, Long date) {
        addCallLog(number, date);
    }

    /**
     * The class is static and holds the view only weakly, so queued messages do not keep the view
     * alive, and messages that arrive after the view is collected are dropped. It handles messages
     * on the looper of the thread that called start.
     */
    static class UiHandler extends Handler {

        public UiHandler(SubNumberView p) {
            viewRef = new WeakReference<>(p);
        }

        public WeakReference<SubNumberView> viewRef;

        @Override
        public void handleMessage(Message msg) {
            SubNumberView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    view.hideProgress();
                    view.showCallLogs();
                    break;
                }
                case 1: {
                    view.hideProgress();
                    view.showContacts((List<ListItem>) msg.obj);
                    break;
                }
                case 2: {
                    view.updateCallLogs();
                    break;
                }
            }
        }
    }

}
