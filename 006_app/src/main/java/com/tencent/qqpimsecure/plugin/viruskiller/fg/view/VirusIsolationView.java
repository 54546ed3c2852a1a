/*
 * Lists the records held in the isolation store and offers one button to restore the selected
 * ones. With isRoot set, the button runs the restore on a background worker; without it, the
 * button opens a confirm dialog whose OK starts a plugin intent. After the restore, the background
 * task removes the restored rows, deletes their store records and posts what 1 with the restored
 * count to mHandler. handleMessage then refreshes the list, shows a toast for full, none or
 * partial success and clears the selection.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.BackgroundWorker;
import app.resources.ButtonItem;
import app.resources.IsolationManager;
import app.resources.ReportHelper;
import app.resources.VirusScanHelper;

public class VirusIsolationView extends IsolationBaseView {


    public VirusIsolationView(Context context) {
        super(context);
    }

    @Override
    protected String getTagName() {
        return "VirusIsolationView";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据root权限情况改变显示
        if (isRoot) {
            emptyText.setText(resourceHelper.getString(R.string.isolation_page_empty_tips_root));
        } else {
            emptyText.setText(resourceHelper.getString(R.string.isolation_page_empty_tips_noroot));
        }
        hintText.setText(resourceHelper.getString(R.string.isolation_tips));
    }

    @Override
    public List<ButtonItem> createOperations() {
        List<ButtonItem> opts = new ArrayList<ButtonItem>();
        operateButton = new ButtonItem(resourceHelper.getString(R.string.submit_recover_all_noselect),
                Gravity.CENTER, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isRoot) {
                    // The button is disabled before the work starts so that a second press cannot
                    // start another restore while one is running.
                    operateButton.setEnabled(false);
                    operationBar.notifyDataChanged();
                    unisolateSelected();
                    ReportHelper.reportEvent(260720);
                } else {
                    // Without root, no restore runs; the dialog's OK opens another plugin page and
                    // both buttons dismiss the dialog.
                    final uilib.components.ConfirmDialog dialog = new uilib.components.ConfirmDialog(mContext);
                    dialog.setTitle(resourceHelper.getString(R.string.isolation_dialog_noroot_title));
                    dialog.setMessage(resourceHelper.getString(R.string.isolation_dialog_noroot_message));
                    dialog.setPositiveButton(resourceHelper.getString(R.string.isolation_dialog_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PluginIntent intent = new PluginIntent(7799302);
                            PiVirusKiller.getInstance().startPluginIntent(intent, false);
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(resourceHelper.getString(R.string.isolation_dialog_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        operateButton.setEnabled(false);
        opts.add(operateButton);
        return opts;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int successCount = (Integer) msg.obj;
                progressDialog.dismiss();
                refreshState();
                int total = selectedKeys.size();
                if (successCount == total) {
                    uilib.components.ToastHelper.show(mContext, String.format(resourceHelper.getString(R.string.submit_unIsolate_all_success), successCount));
                } else if (successCount == 0) {
                    uilib.components.ToastHelper.show(mContext, String.format(resourceHelper.getString(R.string.submit_unIsolate_all_fail), total));
                    ReportHelper.reportEvent(260813);
                } else {
                    uilib.components.ToastHelper.show(mContext, String.format(resourceHelper.getString(R.string.submit_unIsolate_not_all_success),successCount,total-successCount));
                    ReportHelper.reportEvent(260724);
                }
                // The selection and expanded rows are cleared only after the counts have been
                // used.
                selectedKeys.clear();
                expandedItems.clear();
                break;
        }
    }

    @Override
    public List<VirusRecord> loadVirusRecords() {
        // Runs before the store is read, so the list reflects that check.
        IsolationManager.checkIsolationValid();
        List<VirusRecord> isolationedRecords = dataModel.getIsolatedRecords();
        return isolationedRecords;
    }

    /**
     * Does nothing with an empty selection. Otherwise it shows the progress dialog that
     * handleMessage dismisses and runs the restore on the worker service.
     */
    public void unisolateSelected() {
        if (selectedKeys.size() == 0) {
            return;
        }
        progressDialog = new uilib.components.LoadingDialog(this.getActivity());
        progressDialog.setMessage(resourceHelper.getString(R.string.submit_unIsolate_all_on));
        progressDialog.show();
        BackgroundWorker worker = (BackgroundWorker) PiVirusKiller.getInstance().getPluginContext()
                .getService(4);
        worker.runTask(new Runnable() {

            @Override
            public void run() {
                // Only the keys returned here are treated as restored; their rows leave the list
                // and their records are deleted from the store.
                List<String> successfullyUnisolated = isolator.unisolate(selectedKeys);
                //从列表中取出已恢复的记录，并删除其隔离记录
                final List<VirusRecord> removedRecords = takeOutRecords(successfullyUnisolated);
                dataModel.deleteRecords(successfullyUnisolated, true);

                // The boxed count becomes msg.obj, which handleMessage casts back to Integer.
                Message respone = mHandler.obtainMessage(1,
                        successfullyUnisolated.size());
                mHandler.sendMessage(respone);
                PiVirusKiller.getInstance().refreshRiskState();
                // Reporting of the removed records is queued separately, and any exception it
                // throws is swallowed.
                VirusScanHelper.postTask(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            for (VirusRecord record : removedRecords) {
                                if (record != null && record.entity != null) {
                                    ReportHelper.reportRiskRecord(2, record, 1, 7);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }, "");
            }
        }, null);
    }

    @Override
    public String getButtonText(int selCount) {
        if (selCount == 1) {
            return resourceHelper.getString(R.string.submit_recover_all_noselect);
        } else {
            return resourceHelper.getString(R.string.submit_recover_all_select);
        }
    }

    @Override
    public String getTitle() {
        return resourceHelper.getString(R.string.isolation_page_title);
    }
}
