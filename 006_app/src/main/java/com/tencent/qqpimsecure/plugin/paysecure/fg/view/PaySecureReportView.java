/*
 * Reuses the parent's risk list layout, swaps only its heading through titleId, and appends a scan
 * button below it. It relies on the parent returning a LinearLayout root, because the cast needs
 * it.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvatro.security.R;

/**
 * Pages 11863020 and 11862017 when the environment is unsafe: the risks found, with "Scan again"
 * (page 11863018).
 */
public class PaySecureReportView extends PaySecureRiskListView {

    public PaySecureReportView(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        LinearLayout root = (LinearLayout) super.createContentView();
        Button scan = new Button(mContext);
        scan.setText(R.string.pay_secure_scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySecureMainView.open(11863018);
            }
        });
        // Added after the parent has built the list, so the button sits beneath the risks.
        root.addView(scan);
        return root;
    }

    @Override
    protected int titleId() {
        return R.string.pay_secure_risky;
    }
}
