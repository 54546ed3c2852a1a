/*
 * A window overlay that plays a short scanning animation with rotating tips. When scanning is
 * enabled and Wi-Fi is connected, it also asks another plugin for a man-in-the-middle scan at the
 * same time. All timing runs through one main-looper handler: tip changes, a scan timeout, and a
 * close LAST_TIP ms after the final message. The scan answer arrives through scanCallback, which
 * reports statistics and posts the result to the handler. mStatus and mIsDetectSlowerThenUI link
 * the two paths, so whichever of the tip sequence and the scan ends last shows the outcome.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.WindowParamsHolder;
import com.tencent.qqpimsecure.plugin.paysecure.fg.PiPaySecure;
import com.tencent.server.base.PiManagerBase;

import meri.pluginsdk.PluginEventHandler;
import meri.pluginsdk.PluginViewUtil;

import tcs.ProtectionService;
import tcs.PaySecureConfig;
import tcs.ResourceUtil;
import app.resources.StatReporter;
import tcs.WifiUtil;

import uilib.components.QTranslateView;

public class PayRiskScanShowerView extends LinearLayout {
    protected static final String TAG = "PayRiskScanShowerView";
    /**
     * Milliseconds to wait for a scan answer; after that, MSG_MITM_TIMEOUT arrives with arg1 0 and
     * is treated as no risk.
     */
    protected static final int DETECT_TIME = 7000;
    
    protected final static int MSG_CLOSE = 1; 
    protected final static int MSG_CHANGE_SCAN_TIP = 2; 
    protected final static int MSG_MITM_DETECTED = 3; 
    protected final static int MSG_MITM_TIMEOUT = 4; 
    
    protected View mRootView = null;
    protected QTranslateView mTranslateView = null;
    protected TextView mContentText = null;
    protected ImageView mIconImage = null;
    protected Context mContext;
    protected final ResourceUtil resUtil = ResourceUtil.getInstance();
    // 1: idle, 2: MITM risk detected, 3: ARP scan running
    protected int mStatus = 1;
    /**
     * Set when the tips ran out while the scan was still running, so the scan's arrival must
     * finish the UI itself.
     */
    protected boolean mIsDetectSlowerThenUI = false;
    
    protected final String[] scanTips = { 
        resUtil.getString(R.string.pay_risk_scan_shower_tips1), 
        resUtil.getString(R.string.pay_risk_scan_shower_tips2), 
        resUtil.getString(R.string.pay_risk_scan_shower_tips3), 
        resUtil.getString(R.string.pay_risk_scan_shower_tips4), 
        resUtil.getString(R.string.pay_risk_scan_shower_tips5), 
    }; 
    protected final String lastTips = resUtil.getString(R.string.pay_risk_scan_last_tips);
    
    protected final int scanTipsSize = scanTips.length;
    /**
     * With five tips, each is shown 3000/5 = 600 ms. LAST_TIP is the delay in ms before the
     * overlay closes once the final message is up.
     */
    protected final int SHOW_TIME = 3000;
    protected final int LAST_TIP = 1000;
    
    protected WindowManager mWindowManager;
    protected boolean mShown;
    
    //处理中间人扫描
    PluginEventHandler scanCallback = new PluginEventHandler() {
        @Override
        public boolean handleMessage(Message msg) {
            // The answer came in time, so the pending timeout is dropped.
            mHandler.removeMessages(MSG_MITM_TIMEOUT);
            Bundle bundle = msg.getData();
            // Result code 3 in the bundle counts as a man-in-the-middle finding; a missing bundle
            // or any other code counts as none.
            boolean isMITM = bundle != null && bundle.getInt("key_scan_result") == 3;
            ProtectionService protection = new ProtectionService(PiPaySecure.getInstance().getPluginContext().getService(11));
            // Four statistics events split the result by whether protection is on and whether a
            // risk was found.
            if(protection.isProtectionOn()){
                if(isMITM){
                    StatReporter.report(28828);
                }else{
                    StatReporter.report(28829);
                }
            }else{
                if(isMITM){
                    StatReporter.report(28830);
                }else{
                    StatReporter.report(28831);
                }
            }
           
            // The result goes to the main-looper handler with arg1 1 for a risk, so status and UI
            // change on the main thread.
            mHandler.obtainMessage(MSG_MITM_DETECTED, isMITM ? 1 : 0, 0).sendToTarget();
            return true;
        }
    };
    
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
            case MSG_CHANGE_SCAN_TIP: {
                changeScanTip(msg);
                break;
            }case MSG_CLOSE: {
                closeIfShowing();
                break;
            }case MSG_MITM_DETECTED:
             case MSG_MITM_TIMEOUT:
                 {
                 // Both the answer and the timeout unregister the callback here.
                 PiPaySecure.getInstance().unregisterListener(183, 2, scanCallback);
                
                 // A timeout message carries arg1 0, so it always lands in the no-risk branch.
                 boolean hasMaliciousARP = msg.arg1 == 1;
                 if(hasMaliciousARP){
                     mStatus = 2;
                 }else{
                     mStatus = 1;
                 }
                 // If the tips already finished, the UI has been waiting on this result. Otherwise
                 // changeScanTip finishes it after the last tip.
                 if(mIsDetectSlowerThenUI){
                     refreshUIonFinish();
                 }
                 
                 break;
            }default: {
                break;
            }
            }
        }
    };
    
    public PayRiskScanShowerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    
    protected void initView(){
        // If inflation returns null, the child views stay null; later show and finish steps check
        // them before use.
        mRootView = ResourceUtil.getInstance().inflate(mContext, R.layout.layout_pay_risk_scan_show_view, null);
        if(mRootView != null){
            mTranslateView = (QTranslateView) PluginViewUtil.findView(mRootView, R.id.trans_view);
            mContentText = (TextView) PluginViewUtil.findView(mRootView, R.id.content_text); 
            mIconImage = (ImageView) PluginViewUtil.findView(mRootView, R.id.icon_img);
            
            // Styling failures are only logged, so the overlay is still added.
            try {
                mRootView.setBackgroundColor(resUtil.getColor(R.color.half_black));
                mContentText.setTextColor(resUtil.getColor(R.color.white_text));
                
                mIconImage.setImageDrawable(resUtil.getDrawable(R.drawable.virus_pay_risk_scan_logo));
               
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.addView(mRootView);
        }
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
    }
    
    public void show(){
        // Removes an overlay already on screen first, so a repeated call adds the view again.
        closeIfShowing();
        if (!mShown) {
            try {
                // If adding throws, nothing else starts and mShown stays false.
                mWindowManager.addView(this, WindowParamsHolder.windowParams);
                mShown = true;
                
                if(mTranslateView != null){    
                    mTranslateView.startTranslateAnimation();
                }
                if(mContentText != null){
                    mContentText.setText(scanTips[0]);
                }
                
                // arg1 carries the index of the tip now showing; the first change comes after 600
                // ms with five tips.
                Message msg = mHandler.obtainMessage(MSG_CHANGE_SCAN_TIP);
                msg.arg1 = 0;
                mHandler.sendMessageDelayed(msg, SHOW_TIME/scanTipsSize);
                
               // Started after the tip timer, so the scan and the tip sequence run side by side.
               checkArpIfNeed();
                
            } catch (Exception e) {
            }
        }
    }
    
    public void  closeIfShowing() {
        if (mShown) {
            // A pending close is dropped because the view is being removed now.
            mHandler.removeMessages(MSG_CLOSE);
            try {
                mWindowManager.removeView(this);
                mShown = false;
            } catch (Exception e) {
            }
        }
    }

    protected void changeScanTip(Message msg) {
        // Example with five tips: arg1 0 shows tip 1 and arg1 3 shows tip 4. arg1 4 gives 5, which
        // ends the sequence after about 3000 ms in total.
        int currentScanTipPos = msg.arg1 + 1;
        
        if (currentScanTipPos < scanTipsSize) {   //换字
            if(mContentText != null){
                mContentText.setText(scanTips[currentScanTipPos]);
            }
            
            Message newMsg = mHandler.obtainMessage(MSG_CHANGE_SCAN_TIP);
            newMsg.arg1 = currentScanTipPos;
            mHandler.sendMessageDelayed(newMsg, SHOW_TIME/scanTipsSize);
        } else {
            // Status 3 means the scan is still running, so the flag is set and the scan result or
            // timeout finishes the UI instead.
            if(mStatus == 3){
                mIsDetectSlowerThenUI = true;
                return;
            }
            refreshUIonFinish();
        }                
    }

    protected void refreshUIonFinish() {
        if(mTranslateView != null){
            mTranslateView.stopTranslateAnimation();
            mTranslateView.setVisibility(View.INVISIBLE);
        }
        
        // The close is queued before the final text is chosen, so it fires LAST_TIP ms later in
        // either branch.
        Message newMsg = mHandler.obtainMessage(MSG_CLOSE);
        mHandler.sendMessageDelayed(newMsg, LAST_TIP);
        
        boolean hasMITM = mStatus == 2;
        if(hasMITM){
            showMITMRisk();
        }else{
            if(mContentText != null){
                mContentText.setText(lastTips);
            }
        }
    }
    

    /**
     * Sends a plugin command with an empty bundle; the risk screen itself is handled by the
     * command's receiver.
     */
    protected void showMITMRisk() {
        Bundle bundle = new Bundle();
        PiManagerBase.getInstance().onPiCommand(11863019, bundle);        
    }

    /**
     * A scan is requested only when isLoaded(183) holds, the config asks for a scan and Wi-Fi is
     * connected. Otherwise the state resets to idle, so the tip sequence finishes alone.
     */
    protected void checkArpIfNeed() {
        boolean needScan = false;
        if(PiPaySecure.getInstance().isLoaded(183)){
            PaySecureConfig pc = PaySecureConfig.getInstance();
            boolean isNeedScan = pc.isNeedScan();
            if(isNeedScan){
                boolean wifiConnected = WifiUtil.isWifiConnected();
                if (wifiConnected) {
                    mIsDetectSlowerThenUI = false;
                    mStatus = 3;
                    // Any older timeout is removed, so only this scan's 7000 ms timeout can fire.
                    mHandler.removeMessages(MSG_MITM_TIMEOUT);
                    Message timeoutMsg = mHandler.obtainMessage(MSG_MITM_TIMEOUT);
                    mHandler.sendMessageDelayed(timeoutMsg, DETECT_TIME);
                    requestCheckArpAsyn();
                    needScan = true;
                }
            }
        }
        if(!needScan){
            mHandler.removeMessages(MSG_MITM_TIMEOUT);
            mIsDetectSlowerThenUI = false;
            mStatus = 1;
        }
    }
    
    protected void requestCheckArpAsyn() {
        // The listener for kind 2 is registered before the request bundle is sent, so it is
        // already in place for the answer.
        PiPaySecure.getInstance().registerListener(183, 2, scanCallback);
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 11993108);
        bundle.putInt("wifi_subject", 2);
        scanCallback.sendBundle(bundle);
        PiPaySecure.getInstance().registerListener(183, 1, scanCallback);
    }

}
