/*
 * Shows a detecting message with a spinner and starts a payment-environment scan through
 * PayEnvironmentManager on create. When the result arrives, the spinner is hidden and a risky or
 * safe message replaces the text. The callback unregisters itself on result or error.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import tcs.PayEnvironmentManager;
import tcs.ScanCallback;
import tcs.ScanManager;
import uilib.frame.BasePage;

/** Page 11863018: checks the payment environment now and shows the outcome. */
public class PaySecureDetectingView extends BasePage {
    protected TextView statusView;
    protected ProgressBar progressBar;

    public PaySecureDetectingView(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(mContext);
        statusView.setText(R.string.pay_secure_detecting);
        progressBar = new ProgressBar(mContext);
        root.addView(statusView);
        root.addView(progressBar);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback uses statusView and progressBar, which createContentView sets, so the view
        // is requested before the scan starts.
        getView();
        PayEnvironmentManager.getInstance().startScan(new ScanCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int num) {
            }

            @Override
            public void onResult(final ScanManager.State state) {
                // Unregistered at once, so this callback answers only one scan.
                PayEnvironmentManager.getInstance().removeCallback(this);
                // The result may come on another thread; post runs the view changes on the UI
                // thread.
                statusView.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // isRisky picks the risky text; otherwise the safe one shows.
                        statusView.setText(state.isRisky ? R.string.pay_secure_risky : R.string.pay_secure_safe);
                    }
                });
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int error) {
                // On error the callback is only unregistered; the page keeps its detecting text
                // and spinner.
                PayEnvironmentManager.getInstance().removeCallback(this);
            }
        }, PayEnvironmentManager.getInstance().getState());
    }
}
