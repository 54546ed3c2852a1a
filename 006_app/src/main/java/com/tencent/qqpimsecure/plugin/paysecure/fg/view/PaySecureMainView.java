/*
 * Builds the payment-protection status page once, when its content view is created: a status line,
 * one action button, and a risk-list button when protection is on. The branch is chosen from
 * PaySecureConfig at build time, so the page does not change by itself if the setting or the
 * environment changes later. Every button leaves the page through the static open helper, which
 * the report page also uses.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.paysecure.fg.PiPaySecure;

import meri.pluginsdk.PluginIntent;
import tcs.PayEnvironmentManager;
import tcs.PaySecureConfig;
import uilib.frame.BasePage;

/**
 * Page 11862017: whether payment protection is on and the environment safe. Off: "Turn on".
 * On: "Scan again" (page 11863018) and the risk list (page 11862019).
 */
public class PaySecureMainView extends BasePage {
    protected TextView statusView;

    public PaySecureMainView(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(mContext);
        root.addView(statusView);
        Button action = new Button(mContext);
        root.addView(action);
        // Read once and captured by the click listener. A null config counts as protection off,
        // and its button then only opens the scan page without enabling anything.
        final PaySecureConfig config = PaySecureConfig.getInstance();
        if (config == null || !config.isEnabled()) {
            statusView.setText(R.string.pay_secure_off);
            action.setText(R.string.pay_secure_turn_on);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config != null) {
                        config.setEnabled(true);
                    }
                    open(11863018);
                }
            });
        } else {
            // detect() is called before isCompatible() is read, and both run on the thread that
            // builds the view.
            PayEnvironmentManager.getInstance().detect();
            statusView.setText(PayEnvironmentManager.getInstance().isCompatible() ? R.string.pay_secure_safe : R.string.pay_secure_risky);
            action.setText(R.string.pay_secure_scan);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(11863018);
                }
            });
            Button risks = new Button(mContext);
            risks.setText(R.string.pay_secure_risk_list);
            risks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(11862019);
                }
            });
            root.addView(risks);
        }
        return root;
    }

    /**
     * Package-private and static so other pages in this package can navigate without an instance.
     * Every page opened here passes false as the second startIntent argument.
     */
    static void open(int viewId) {
        PiPaySecure.getInstance().startIntent(new PluginIntent(viewId), false);
    }
}
