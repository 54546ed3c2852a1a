/*
 * Shows a single text view holding the protection description string, with nothing read from the
 * config or the environment state.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;

import uilib.frame.BasePage;

/** Page 11863019: what payment protection does. */
public class PaySecurePayIndemnityIntroView extends BasePage {

    public PaySecurePayIndemnityIntroView(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        TextView text = new TextView(mContext);
        text.setText(R.string.pay_secure_indemnity);
        return text;
    }
}
