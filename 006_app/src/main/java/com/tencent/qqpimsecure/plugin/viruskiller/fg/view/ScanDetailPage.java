/*
 * Shows a page that sums up the isolated scan records as seven titled category rows, each with a
 * count. onCreate shows a spinning loading view and hides the list. loadData then queues a worker
 * task that reads records from IsolateStore and results from ScanResultStore, tallies them in
 * buildItems into the shared taskList, and posts message 1. The page's handler reacts to message 1
 * by hiding the spinner and handing taskList to the list view. buildItems only appends to
 * taskList, so each extra call to loadData adds another seven rows.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanResultStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;
import java.util.List;

import app.resources.BackgroundWorker;
import app.resources.VirusKillerController;
import app.resources.VirusScanHelper;
import app.resources.WeakMessageHandler;

import pelmelix.common.module.qscanner.QScanResultEntity;

import uilib.components.QLoadingView;
import uilib.components.ScanTaskListView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class ScanDetailPage extends BasePage {
    private Context mContext;
    private VirusKillerController controller;
    private QLoadingView loadingView;
    private ScanTaskListView taskListView;
    private List<ScanTaskListView.TaskItem> taskList;
    
    /**
     * WeakMessageHandler passes the page in as object, and the callback calls it through that
     * parameter rather than through this.
     */
    Handler mHandler = new WeakMessageHandler<ScanDetailPage>(this) {

        @Override
        public void onMessage(ScanDetailPage object, Message msg) {
            object.handleMessage(msg);
        }
    };

    /**
     * Message 1 means buildItems has finished filling taskList, so the loading view is swapped for
     * the list; other message codes are ignored.
     */
    public void handleMessage(Message msg){
        switch(msg.what){
            case 1:
                loadingView.setVisibility(View.GONE);
                loadingView.stopRotationAnimation();
                taskListView.setVisibility(View.VISIBLE);
                taskListView.setTaskList(taskList);
                break;
        }
    }
    
    /**
     * Only fields are set up here; the views are looked up in onCreate.
     */
    public ScanDetailPage(Context context){
        super(context, R.layout.layout_scan_detail);
        mContext = context;
        controller = VirusKillerController.getInstance();
        taskList = new ArrayList<ScanTaskListView.TaskItem>();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskListView = (ScanTaskListView) VirusKillerController.findView(this, R.id.detail_message);
        loadingView = (QLoadingView) VirusKillerController.findView(this, R.id.loading_view);
        // The loading view keeps spinning until message 1 arrives from the task queued in
        // loadData.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();
        taskListView.setVisibility(View.GONE);
        this.loadData();
    }
    
    public void loadData(){
        // The store reads and the tallying run as a queued task named load_data on service 4, cast
        // to BackgroundWorker; mHandler carries the finished list back.
        BackgroundWorker worker = (BackgroundWorker) PiVirusKiller.getInstance().getPluginContext().getService(4);
        worker.addTask(new Runnable(){

            @Override
            public void run() {
                ArrayList<VirusRecord> virusRecords = IsolateStore.getInstance().getRecords();
                List<QScanResultEntity> resultEntities = ScanResultStore.getInstance().getResults();
                buildItems(virusRecords, resultEntities);
                // Sent even when buildItems returned early, so the spinner is always dismissed; in
                // that case the list is set to an empty taskList.
                mHandler.sendEmptyMessage(1);
            }
            
        }, "load_data");
    }
    
    /**
     * Sorts each non-null record entity into exactly one of four kinds, also counts every such
     * entity as cloud, and appends seven TaskItems in a fixed row order. Returns without adding
     * rows when records is null or empty, even if resultEntities has entries. Example: entities of
     * plugin type, package with cbi, package with cbj, and non-package give system flaw 1, pay 1,
     * account 1, risk file 1, cloud 4.
     */
    public void buildItems(List<VirusRecord> records, List<QScanResultEntity> resultEntities){
        if (records == null || records.size() == 0){
            return;
        }
        int systemFlawCount = 0;
        int payCount = 0;
        int accountCount = 0;
        int riskPackageCount = 0;
        int riskFileCount = 0;
        int cloudCount = 0;
        int adCount = 0;
        String[] taskListContents = new String[7];
        String[] taskListPrompts = new String[7];

        // The ad row counts scan results rather than isolated records; a null result list counts
        // as 0.
        adCount = resultEntities == null ? 0 : resultEntities.size(); 
        QScanResultEntity entity;
        for (VirusRecord record : records){
            entity = record.entity;
            // Records without an entity are skipped and so are also left out of the cloud count.
            if (entity == null){
                continue;
            }
            if (VirusScanHelper.isPluginType(entity)){
                ++systemFlawCount;
            }else if (VirusScanHelper.isPackageEntry(entity)){
                // Pay wins over account: a package entry with cbi set, or with bit 0x200 set in
                // category, counts as pay even when cbj is also set.
                if (entity.cbi || (entity.category & 0x200) == 512){
                    ++payCount;
                }else{
                    if (entity.cbj){
                        ++accountCount;
                    }else{
                        ++riskPackageCount;
                    }
                }
            }else{
                ++riskFileCount;
            }
            // cloudCount ends equal to the number of records with a non-null entity, because every
            // such record reaches this line.
            ++cloudCount;
        }
        // The array index fixes the display order, and each row's detail_item_tips format receives
        // that row's single integer count.
        taskListContents[0] = controller.getString(R.string.detail_item_systemflaw);
        taskListPrompts[0] = String.format(controller.getString(R.string.detail_item_tips), systemFlawCount);
        taskListContents[1] = controller.getString(R.string.detail_item_pay);
        taskListPrompts[1] = String.format(controller.getString(R.string.detail_item_tips), payCount);
        taskListContents[2] = controller.getString(R.string.detail_item_account);
        taskListPrompts[2] = String.format(controller.getString(R.string.detail_item_tips), accountCount);
        taskListContents[3] = controller.getString(R.string.detail_item_risk_soft);
        taskListPrompts[3] = String.format(controller.getString(R.string.detail_item_tips), riskPackageCount);
        taskListContents[4] = controller.getString(R.string.detail_item_ad);
        taskListPrompts[4] = String.format(controller.getString(R.string.detail_item_tips), adCount);
        taskListContents[5] = controller.getString(R.string.detail_item_risk_file);
        taskListPrompts[5] = String.format(controller.getString(R.string.detail_item_tips), riskFileCount);
        taskListContents[6] = controller.getString(R.string.detail_item_cloud);
        taskListPrompts[6] = String.format(controller.getString(R.string.detail_item_tips), cloudCount);
        
        for (int s = 0;s < taskListContents.length;s ++){
            ScanTaskListView.TaskItem singleParam = new ScanTaskListView.TaskItem();
            singleParam.title = taskListContents[s];
            singleParam.summary = taskListPrompts[s];
            singleParam.status = 7;
            taskList.add(singleParam);
        }
    }
    
    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, controller.getString(R.string.detail_page_title));
    }
}
