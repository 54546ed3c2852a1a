/*
 * Shows a titled page with an explanation and a button. A tap reads the feedback address from the
 * shared settings store and hands it to BrowserLauncher, or shows a toast when no address is
 * stored.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;

import app.resources.SettingsStore;
import uilib.frame.BaseTemplate;
import uilib.frame.BasePage;
import uilib.templates.TitleTemplate;

/** Page 7803150: opens the feedback form at the address the settings hold. */
public class FeedbackPage extends BasePage {

    public FeedbackPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_feedback_page_title));
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(mContext);
        text.setText(R.string.main_feedback_text);
        Button button = new Button(mContext);
        button.setText(R.string.main_feedback_open);
        // The click ignores the boolean from openFeedback, so the toast is the only sign to the
        // user that nothing opened.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });
        layout.addView(text);
        layout.addView(button);
        return layout;
    }

    /** False (and a toast) when no feedback address is known. */
    boolean openFeedback() {
        String url = SettingsStore.getInstance().getFeedbackUrl();
        // TextUtils.isEmpty treats null and "" alike, so a missing setting and a blank one both
        // end here without a browser being started.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, R.string.main_feedback_no_url, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The settings are read on each tap, so an address stored after the page was built is
        // still used.
        BrowserLauncher.openUrl(mContext, url);
        return true;
    }
}
