/*
 * Shows the trusted virus records that dataModel.getTrustRecords supplies, with one bottom button
 * that removes the selected records from the trust list. A tap runs recoverAll, which shows a
 * loading dialog and hands the work to a background worker. That task untrusts the selected keys,
 * sends message 1 back to mHandler and queues a report task. handleMessage then closes the dialog,
 * refreshes the view, shows a toast matching the result and clears the selection.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;
import java.util.List;

import app.resources.BackgroundWorker;
import app.resources.ButtonItem;
import app.resources.ReportHelper;
import app.resources.VirusScanHelper;
import app.resources.WeakMessageHandler;

import uilib.components.LoadingDialog;

public class VirusTrustView extends IsolationBaseView {

    /**
     * Passes each message to the owner view's handleMessage.
     */
    Handler mHandler = new WeakMessageHandler<VirusTrustView>(this) {
        @Override
        public void onMessage(VirusTrustView owner, Message msg) {
            owner.handleMessage(msg);
        };
    };

    public VirusTrustView(Context context) {
        super(context);
    }

    @Override
    protected String getTagName() {
        return "VirusTrustView";
    }

    /**
     * Message 1 carries the count of untrusted records in obj, and comparing it with the current
     * selection size picks the toast. For example, 5 selected with a count of 3 reports 3 done and
     * 2 left. The selection is cleared only after size has been read.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int result = (Integer) msg.obj;
                progressDialog.dismiss();
                refreshState();
                int size = selectedKeys.size();
                if (result == size) {
                    uilib.components.ToastUtil.showToast(mContext,
                            String.format(resourceHelper.getString(
                                    R.string.trust_recover_all_success), result));
                } else if (result == 0) {
                    uilib.components.ToastUtil.showToast(mContext,
                            String.format(resourceHelper.getString(
                                    R.string.trust_recover_all_fail), size));
                } else {
                    uilib.components.ToastUtil.showToast(mContext,
                            String.format(resourceHelper.getString(
                                    R.string.trust_recover_not_all_success), result, size - result));
                }
                selectedKeys.clear();
                expandedItems.clear();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emptyText.setText(resourceHelper.getString(R.string.trust_page_enpty_tips));
        hintText.setText(resourceHelper.getString(R.string.trust_page_tips));
    }

    @Override
    public List<ButtonItem> createOperations() {
        List<ButtonItem> result = new ArrayList<ButtonItem>();
        // The button starts disabled. A tap disables it again and refreshes the bar before
        // recoverAll runs, so it stays disabled while the task is running.
        operateButton = new ButtonItem(
                resourceHelper.getString(R.string.trust_submit_untrust_all_noselect),
                17, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        operateButton.setEnabled(false);
                        operationBar.notifyDataChanged();
                        recoverAll();
                        ReportHelper.reportEvent(261841);
                    }
                });
        operateButton.setEnabled(false);
        result.add(operateButton);

        return result;
    }

    @Override
    public List<VirusRecord> loadVirusRecords() {
        return dataModel.getTrustRecords();
    }

    /**
     * Does nothing when the selection is empty.
     */
    public void recoverAll() {
        if (selectedKeys.size() == 0) {
            return;
        }
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setMessage(resourceHelper.getString(R.string.submit_unIsolate_all_on));
        progressDialog.show();

        BackgroundWorker backgroundWorker = (BackgroundWorker) PiVirusKiller.getInstance().getPluginContext().getService(4);
        backgroundWorker.addTask(new Runnable() {

            @Override
            public void run() {
                // The records are collected before untrustRecords runs and are kept for the report
                // task below.
                final List<VirusRecord> records = takeOutRecords(selectedKeys);
                dataModel.untrustRecords(selectedKeys);
                // The count sent back is the selection size at this point.
                mHandler.sendMessage(mHandler.obtainMessage(1, selectedKeys.size()));
                PiVirusKiller.getInstance().notifyRecordsChanged();
                
                // Reports each record with a non-null entity in a separate task; any exception
                // there is caught and dropped.
                VirusScanHelper.postTask(new Runnable() {
					
					@Override
					public void run() {
						try{
							for (VirusRecord r : records) {
								if (null != r && null != r.entity) {
									ReportHelper.reportRiskRecord(2, r, 1, 3);
								}
							}
						}catch(Exception e){
							
						}
						
					}
				}, "");

            }
        }, null);
    }

    /**
     * State 1 gives the no-selection label; any other value gives the label for a selection.
     */
    @Override
    public String getButtonText(int currentState) {
        if (currentState == 1) {
            return resourceHelper.getString(R.string.trust_submit_untrust_all_noselect);
        } else {
            return resourceHelper.getString(R.string.trust_submit_untrust_all_select);
        }
    }

    @Override
    public String getTitle() {
        return resourceHelper.getString(R.string.trust_page_title);
    }
}
