/*
 * Renders a heading and one text line per risk in PayEnvironmentManager's current scan state. It
 * never runs a scan itself, so it shows whatever the last check left there. Subclasses change the
 * heading through titleId and the wording through describe.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import tcs.PayEnvironmentManager;
import tcs.ScanManager;
import uilib.frame.BasePage;

/** Page 11862019: the risks of the last environment check, one line each. */
public class PaySecureRiskListView extends BasePage {
    /**
     * Inner container for the risk lines, kept in a field so subclasses can reach it after the
     * view is built.
     */
    protected LinearLayout listView;

    public PaySecureRiskListView(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mContext);
        title.setText(titleId());
        root.addView(title);
        listView = new LinearLayout(mContext);
        listView.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView);
        ScanManager.State state = PayEnvironmentManager.getInstance().getState();
        // A missing state and an empty list both show the single no-risk line.
        if (state == null || state.riskItems.isEmpty()) {
            TextView none = new TextView(mContext);
            none.setText(R.string.pay_secure_no_risk);
            listView.addView(none);
        } else {
            for (Bundle risk : state.riskItems) {
                TextView line = new TextView(mContext);
                line.setText(describe(risk));
                listView.addView(line);
            }
        }
        return root;
    }

    protected int titleId() {
        return R.string.pay_secure_risk_list;
    }

    /** The text of one risk: an open Wi-Fi network or a repackaged payment app. */
    protected String describe(Bundle risk) {
        // Any type other than the Wi-Fi constant is worded as an app risk using the "pkg" string.
        // A missing key is formatted as the text null.
        if (risk.getInt("type") == ScanManager.RISK_WIFI) {
            return mContext.getString(R.string.pay_secure_risk_wifi, risk.getString("ssid"));
        }
        return mContext.getString(R.string.pay_secure_risk_app, risk.getString("pkg"));
    }
}
