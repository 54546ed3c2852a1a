package com.tencent.server.fore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.obvidor.util.ProcessUtil;
import com.tencent.server.fore.QuickLoadActivity;
import com.tencent.server.base.BaseHelper;

import app.resources.LooperHandler;
import app.resources.R;

import uilib.frame.BaseSafeActivity;

public class RebootActivity extends BaseSafeActivity {

    int action;
    /**
     * Read from "c.d", defaulting to 1. Mode 0 makes relaunch and close act on the :fore process
     * only; any other value acts on both processes.
     */
    int rebootMode;
    /**
     * Read from "c.e". A value of 1 selects the close-only notice; other values select the
     * restart-or-close prompt.
     */
    int rebootReason;
    /**
     * Seconds left before an automatic relaunch; it counts down only when a fore restart is
     * allowed.
     */
    int countdown;
    RebootDialog rebootDialog;
    Handler mHandler = new LooperHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7: {
                    // Message 7 kills both processes, then opens QuickLoadActivity with the reboot
                    // action and the destination view taken from arg1.
                    int pivid = msg.arg1;
                    ProcessUtil.killProcessByName("com.belvatro.security:fore");
                    ProcessUtil.killProcessByName("com.belvatro.security");
                    Intent intent = new Intent(RebootActivity.this, QuickLoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("meri.action.reboot");
                    intent.putExtra("dest_view", pivid);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 6: {
                    // Message 6 arrives 2 s after the dialog is shown and enables its button.
                    if (rebootDialog != null) {
                        rebootDialog.setButtonEnabled(true);
                    }
                    break;
                }
                case 5: {
                    // Message 5 ticks once a second: starting from 20, the first tick shows 19.
                    // The tick that reaches 0 relaunches only if the dialog is still showing, so a
                    // relaunch already started from the button is not repeated.
                    countdown--;
                    if (countdown > 0) {
                        sendEmptyMessageDelayed(5, 1000);
                        if (rebootDialog != null) {
                            String tips = String.format(
                                    getString(
                                            R.string.crash_count_down_tips),
                                    String.valueOf(countdown));
                            rebootDialog.setCountDownText(tips);
                        }
                    } else {
                        if (rebootDialog != null
                                && rebootDialog.isShowing()) {
                            rebootDialog.dismiss();
                            relaunchApp();
                        }
                    }
                    break;
                }
                case 3: {
                    // kill fore and main processes
                    ProcessUtil.killProcessByName("com.belvatro.security:fore");
                    ProcessUtil.killProcessByName("com.belvatro.security");
                    finish();
                    break;
                }
                case 4: {
                    // Message 4 is the close path for rebootMode 0 and kills only the :fore
                    // process.
                    ProcessUtil.killProcessByName("com.belvatro.security:fore");
                    finish();
                    break;
                }
                case 1: {
                    // relaunch only once both processes have exited
                    boolean done = false;
                    // mainDone turns false when the main process was still alive and had to be
                    // killed. done is true only when neither process was found running. For
                    // example, the first pass kills both and retries after 50 ms, and a second
                    // pass finding none starts QuickLoadActivity.
                    boolean mainDone = true;
                    if (ProcessUtil.isProcessRunning("com.belvatro.security")) {
                        ProcessUtil.killProcessByName("com.belvatro.security");
                        mainDone = false;
                    }
                    if (ProcessUtil.isProcessRunning("com.belvatro.security:fore")) {
                        ProcessUtil.killProcessByName("com.belvatro.security:fore");
                    } else {
                        done = mainDone;
                    }
                    if (done) {
                        Intent intent = new Intent();
                        intent.setClass(RebootActivity.this, QuickLoadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        sendEmptyMessageDelayed(1, 50);
                    }
                    break;
                }
                case 2: {
                    // Message 2 waits only for the :fore process, polling every 50 ms, then opens
                    // QuickLoadActivity at a fixed view chosen by BaseHelper.useNewEntry().
                    boolean done = false;
                    if (ProcessUtil.isProcessRunning("com.belvatro.security:fore")) {
                        ProcessUtil.killProcessByName("com.belvatro.security:fore");
                    } else {
                        done = true;
                    }
                    if (done) {
                        int pivid = BaseHelper.useNewEntry()
                                ? 582483969
                                : 7798785;
                        Intent intent = new Intent();
                        intent.setClass(RebootActivity.this, QuickLoadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("pivid", pivid);
                        startActivity(intent);
                        finish();
                    } else {
                        sendEmptyMessageDelayed(2, 50);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_reboot);
        // Whether the fore process may be restarted selects between the countdown-and-relaunch
        // prompt and the close prompt.
        boolean fore = BaseHelper.checkForeRestartAllowed();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        action = intent.getIntExtra("todo", 0);
        if (action == 0) {
            rebootMode = intent.getIntExtra("c.d", 1);
            rebootReason = intent.getIntExtra("c.e", 0);

            if (rebootDialog == null) {
                rebootDialog = new RebootDialog(this);
            }
            // Reason 1 gets a single button that closes without relaunching.
            if (rebootReason == 1) {
                 rebootDialog.setTitle(getString(R.string.QQ_AN_QUAN_ZHU_SHOU_TI_XING));
                 rebootDialog.setMessage(getString(R.string.crash_fetal_tips));
                 String tips = getString(R.string.i_know);
                 rebootDialog.setButton(tips, new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                       rebootDialog.dismiss();
                       closeReboot();
                     }
                 });
             } else {
                 rebootDialog.setTitle(getString(R.string.TI_SHI));
                 String btnText;
                 // With a restart allowed, a 20 s countdown starts 1 s from now and the button
                 // relaunches at once. Otherwise the button only closes.
                 if (fore) {
                     countdown = 20;
                     mHandler.sendEmptyMessageDelayed(5, 1000);
                     rebootDialog.setMessage(getString(
                        R.string.crash_then_reboot_tips));
                     btnText = getString(R.string.ok);
                     String tips = String.format(
                            getString(R.string.crash_count_down_tips),
                            String.valueOf(countdown));
                     rebootDialog.setCountDownText(tips);
                 } else {
                     rebootDialog.setMessage(getString(
                         R.string.crash_then_close_tips));
                     btnText = getString(R.string.close);
                 }
                 rebootDialog.setButton(btnText, new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         rebootDialog.dismiss();
                         if (fore) {
                             relaunchApp();
                         } else {
                             closeReboot();
                         }
                     }
                 });
            }
            // The dialog's own click listener also closes without relaunching.
            rebootDialog.setClickListener(new RebootDialog.DialogClickListener() {
                @Override
                public void onClick() {
                    closeReboot();
                }
            });
            // The button stays disabled for the first 2 s, until message 6 enables it.
            rebootDialog.setButtonEnabled(false);
            mHandler.sendEmptyMessageDelayed(6, 2000);
            rebootDialog.show();
        } else if (action == 1) {
            // A missing dest_view becomes -1 and is passed as arg1 of message 7, which runs after
            // 1 s.
            int destView = intent.getIntExtra(
                "dest_view", -1);
            Message message = Message.obtain();
            message.what = 7;
            message.arg1 = destView;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes and never relaunches.
        closeReboot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base cleanup, so the hosting process exits whichever message chain
        // finished the activity.
        ProcessUtil.killProcess(android.os.Process.myPid());
    }

    public void relaunchApp() {
        // Mode 0 relaunches through message 2, which waits for the :fore process only; other modes
        // use message 1, which waits for both.
        if (rebootMode == 0) {
            mHandler.sendEmptyMessageDelayed(2, 50);
        } else {
            mHandler.sendEmptyMessageDelayed(1, 50);
        }
    }

    public void closeReboot() {
        // Mode 0 closes through message 4, which kills :fore only; other modes use message 3,
        // which kills both.
        if (rebootMode == 0) {
            mHandler.sendEmptyMessageDelayed(4, 50);
        } else {
            mHandler.sendEmptyMessageDelayed(3, 50);
        }
    }
}
