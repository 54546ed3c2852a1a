/*
 * A folder-style screen that shows apps in a grid and, on a tap, either launches the app or routes
 * the user to the payment-protection main screen. The constructor builds the layout and listeners,
 * and onCreate sets up the environment manager and two handlers. Each onResume refreshes the scan
 * result and runs an app-list loader on the worker thread, passing it the main handler. The
 * loader's results land in onGetAppList, which refills the list the grid adapter reads. The screen
 * closes itself when protection is off, when the list is empty, on back, or on a tap outside the
 * body.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.paysecure.fg.PiPaySecure;

import java.util.ArrayList;
import java.util.Iterator;

import meri.pluginsdk.PluginIntent;

import tcs.AppLauncher;
import tcs.AppListLoader;
import tcs.AppUtil;
import tcs.DeskTopGridAdapter;
import tcs.LayoutConfig;
import tcs.PayEnvironmentManager;
import tcs.PaySecureConfig;
import tcs.PaySecureConfigManager;
import tcs.ResourceUtil;
import tcs.SafeHandler;
import tcs.ScanManager;
import tcs.SecureWindowHelper;
import tcs.SoftwareItemModel;
import app.resources.StatReporter;
import tcs.WorkerThreadHolder;

import uilib.components.DesktopBaseView;

public class PaySecureFolderView2 extends DesktopBaseView {
    protected static final String TAG = "PaySecureFolderDeskTopView2";
    protected View mUpperBlankView;
    protected View mLowerBlankView;
    protected GridView mGridView;
    protected LinearLayout mBottomLayout;
    protected PaySecureConfig mPaySecureConfigDao; 
    protected boolean mIsProtectOn;
    protected ArrayList<SoftwareItemModel> mSoftwareItemModels;
    protected DeskTopGridAdapter mPaySecureDeskTopGridAdapter;
    protected PayEnvironmentManager mPayEnvironmentManager;
    protected ScanManager.ScanResult mScanResult;
    protected Handler mWorkerHandler;
    protected Handler mMainHandler;
    
    public PaySecureFolderView2(Bundle extras, Activity activity) {
        super(extras, activity);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        // The window is transparent, so the blank areas above and below the body show what is
        // behind.
        mActivity.getWindow().setBackgroundDrawable(cd);
        
        View rootView = ResourceUtil.getInstance().inflate(activity, R.layout.pay_secure_folder_fullscreen_view, null);
        mUpperBlankView = ResourceUtil.findView(rootView, R.id.upper_blank_layout);
        mLowerBlankView = ResourceUtil.findView(rootView, R.id.lower_blank_layout);
        
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        };
        // Taps on the blank strips above and below the folder body close the screen.
        mUpperBlankView.setOnClickListener(onClickListener);
        mLowerBlankView.setOnClickListener(onClickListener);
        
        View bodyLayout = ResourceUtil.findView(rootView, R.id.body_layout);
        mGridView = (GridView) ResourceUtil.findView(bodyLayout, R.id.folder_view_grid_layout);
        mBottomLayout = (LinearLayout)ResourceUtil.findView(bodyLayout, R.id.folder_view_bottom_layout);
        
        mPaySecureConfigDao = PaySecureConfigManager.getInstance();
        // Read once at construction; onCreate and onGetAppList use this cached value.
        mIsProtectOn = mPaySecureConfigDao.isProtectOn();
        
        mGridView.setNumColumns(LayoutConfig.gridConfig.columnCount);
        mGridView.setColumnWidth(LayoutConfig.gridConfig.columnWidth);
        mGridView.setHorizontalSpacing(LayoutConfig.gridConfig.horizontalSpacing);
        mGridView.setVerticalSpacing(LayoutConfig.gridConfig.verticalSpacing);
        mGridView.setPadding(
                LayoutConfig.gridConfig.paddingLeft, 
                LayoutConfig.gridConfig.paddingTop, 
                LayoutConfig.gridConfig.paddingRight, 
                LayoutConfig.gridConfig.paddingBottom);
        
        OnClickListener  gridItemOnClickListener= new OnClickListener() {
            @Override
            public void onClick(View convertView) {
                // Uses mPayEnvironmentManager and mScanResult, which are set in onCreate and
                // onResume, so taps depend on those having run.
                SoftwareItemModel itemModel = (SoftwareItemModel)ResourceUtil.findView(convertView, R.id.app_icon).getTag();
                boolean isYellowApp = false;
                boolean envSafe = mPayEnvironmentManager.isEnvSafe();
                
                // isYellowApp is true only when the environment is unsafe and the scan counts as
                // risky. An unsafe environment without a risky scan opens the main screen with
                // both flags false.
                boolean isRootDanger = mPayEnvironmentManager.isRiskyScan(mScanResult);
                if(!envSafe && isRootDanger){
                    isYellowApp = true;
                }
                
                StatReporter.report(28742);
                // A safe environment launches the app and closes the folder; otherwise the main
                // screen opens with the app's package name.
                if(envSafe){
                    //启动应用,关闭自己
                    new AppLauncher(itemModel).run();
                    myFinish();
                }else{
                    enterPaySecureMain(envSafe, isYellowApp, itemModel);
                }
            }
        };
        
        mSoftwareItemModels = new ArrayList<SoftwareItemModel>();
        // onGetAppList refills this same list in place before notifying the adapter.
        mPaySecureDeskTopGridAdapter = new DeskTopGridAdapter(activity, mSoftwareItemModels, gridItemOnClickListener);
        mGridView.setAdapter(mPaySecureDeskTopGridAdapter);
        
        mBottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar always opens the all-green entry without an app.
                enterPaySecureMain(true, false, null);
            }
        });
        
        // Casts the body's params to LinearLayout params, then sizes the body from the shared
        // folder config and centers it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bodyLayout.getLayoutParams();
        layoutParams.width = LayoutConfig.folderLayoutConfig.width;
        layoutParams.height = LayoutConfig.folderLayoutConfig.height;
        layoutParams.gravity = Gravity.CENTER;
        bodyLayout.setLayoutParams(layoutParams);
        
        addView(rootView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        SecureWindowHelper.bindWindow(mActivity);
        
        mPayEnvironmentManager = PayEnvironmentManager.getInstance();
        
        // Loading runs on the shared worker thread's looper; results are handed to the main
        // looper.
        mWorkerHandler = new SafeHandler(WorkerThreadHolder.getInstance().getWorkerThread().getLooper());
        mMainHandler = new SafeHandler(mActivity.getMainLooper());
        
        StatReporter.report(28741);
        
        // With protection off, the folder is skipped and the main screen opens at once;
        // enterPaySecureMain also finishes this activity.
        if(!mIsProtectOn){
            enterPaySecureMain(true, false, null);
        }
    }

    protected void enterPaySecureMain(boolean isAllGreen, boolean isYellowApp, SoftwareItemModel itemModel) {
        // isAllGreen picks one of two entities and is also sent as an extra, along with
        // isYellowApp and the package name when an app was tapped.
        int entity = isAllGreen ? 11862017 : 11863020;
        PluginIntent intent = new PluginIntent(entity);
        intent.setPluginMode(1);
    
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        
        intent.putExtra("JreN", isAllGreen);
        intent.putExtra("j+B3MA", isYellowApp);
        intent.putExtra("6Fqzhg", true);
        if(itemModel != null){
            intent.putExtra("G/6TBA", itemModel.packageName);
        }
        
        // The folder activity is finished before the new screen starts.
        mActivity.finish();
        PiPaySecure.getInstance().startIntent(intent, false);
    }

    protected void onGetAppList(ArrayList<SoftwareItemModel> itemModels) {
        SoftwareItemModel currentItemModel;
        boolean envSafe = mPayEnvironmentManager.isEnvSafe();
        
        for(Iterator<SoftwareItemModel> i = itemModels.iterator(); i.hasNext();){
            currentItemModel = i.next();
            // Each model gets the protection flag, the environment flag and the per-package trust
            // and danger flags before the grid sees it.
            currentItemModel.isProtected = mIsProtectOn;
            currentItemModel.payEnvSafe = envSafe;
            currentItemModel.isTrusted = AppUtil.isTrustedApp(currentItemModel.packageName);
            currentItemModel.isDangerous = AppUtil.isDangerousApp(currentItemModel.packageName);
        }
        
        mSoftwareItemModels.clear();
        mSoftwareItemModels.addAll(itemModels);  
        
        // With no apps to show, the folder is replaced by the main screen.
        if(mSoftwareItemModels.isEmpty()){
            enterPaySecureMain(true, false, null);
        }else{
            AppListLoader.setAppList(mSoftwareItemModels);
            mPaySecureDeskTopGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Refreshed on each resume, so taps use the latest scan result.
        mScanResult = mPayEnvironmentManager.getScanResult();
        
        // A new loader is posted on every resume, so the list is rebuilt each time the screen
        // comes back.
        mWorkerHandler.post(new AppListLoader(mMainHandler, mPayEnvironmentManager) {
            @Override
            protected void onGetAppList(ArrayList<SoftwareItemModel> itemModels) {
                PaySecureFolderView2.this.onGetAppList(itemModels);
            }
        });     
    }
    
    @Override
    public void onDestroy() {
        if(mMainHandler != null){
            mMainHandler.removeCallbacksAndMessages(1000);
        }
        // The shared worker thread is stopped when the screen is destroyed.
        WorkerThreadHolder.getInstance().quitWorker();
        super.onDestroy();
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consummed = super.onKey(v, keyCode, event);
        // Back closes the screen, but the base handler's result is still returned.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            myFinish();
        }
        return consummed;
    }

    protected void myFinish() {
        // Finishes the activity, then releases the window binding made in onCreate.
        mActivity.finish();
        
        SecureWindowHelper.unbindWindow(mActivity);
    }
}
