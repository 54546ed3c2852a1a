/*
 * Shows a titled page with one centred line: the about text, formatted with the version name this
 * app has installed, as read from the package manager.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;

import uilib.frame.BaseTemplate;
import uilib.frame.BasePage;
import uilib.templates.TitleTemplate;

/** Page 7803154: the app's name and installed version. */
public class AboutPage extends BasePage {

    public AboutPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_about_page_title));
    }

    @Override
    protected View createContentView() {
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setText(mContext.getString(R.string.main_about_text, getVersionName(mContext)));
        return text;
    }

    /**
     * Looks up this app's own package. Returns "" when the version name is null or the lookup
     * throws, such as for a missing package, so the formatted text never shows "null".
     */
    static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
