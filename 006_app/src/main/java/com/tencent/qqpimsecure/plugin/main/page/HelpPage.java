/*
 * Shows a titled page of help text inside a ScrollView, so text longer than the screen can be
 * scrolled.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatro.security.R;

import uilib.frame.BaseTemplate;
import uilib.frame.BasePage;
import uilib.templates.TitleTemplate;

/** Page 7803149: how to use the main page, as text. */
public class HelpPage extends BasePage {

    public HelpPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_help_page_title));
    }

    @Override
    protected View createContentView() {
        TextView text = new TextView(mContext);
        // Converts 16 dp to pixels. With density 2.0 this is 32 px on each side. The cast drops
        // any fraction, so 1.5 gives 24 and 1.33 gives 21.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(R.string.main_help_text);
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(text);
        return scroll;
    }
}
