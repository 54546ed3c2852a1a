/*
 * Shows one permission step with its explanation and a button that opens the matching system
 * settings screen. When marked single-step, each resume checks the permission again and finishes
 * the activity once it is granted, which covers coming back from the settings screen. Type 0 means
 * the overlay permission; any other value is handled as usage access.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.UsageGuide;
import meri.util.AccessHelper;

import uilib.frame.BaseTemplate;
import uilib.frame.BasePage;
import uilib.templates.TitleTemplate;

/**
 * Page 7803155, one step of the permission guide, opened by FloatWindowHelperPage with "sm_type":
 * 0 leads to the "draw over other apps" settings, 1 to the usage access settings.
 */
public class SmartTypePage extends BasePage {
    private final int type;
    /** Opened for this one step only: the page closes itself once the permission is given. */
    private boolean singleStep;

    public SmartTypePage(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setSingleStep(boolean singleStep) {
        this.singleStep = singleStep;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the page closes as soon as the user returns with the
        // permission granted. Without singleStep the page stays open.
        if (singleStep && isGranted() && getActivity() != null) {
            getActivity().finish();
        }
    }

    boolean isGranted() {
        if (type == 0) {
            // Any non-zero result from AccessHelper counts as granted.
            return AccessHelper.checkOverlayPermission() != 0;
        }
        // The guide config is synced before asking whether the guide should show. If no guide is
        // needed, usage access counts as granted.
        UsageGuide.syncGuideConfig();
        return !UsageGuide.shouldShowGuide();
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_smart_type_page_title));
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(mContext);
        text.setText(type == 0 ? R.string.main_smart_type_overlay : R.string.main_smart_type_usage);
        Button button = new Button(mContext);
        button.setText(R.string.main_smart_type_open);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        layout.addView(text);
        layout.addView(button);
        return layout;
    }

    /** The settings screen of this step; false when the phone has none. */
    boolean openSettings() {
        Intent intent = settingsIntent(mContext, type);
        // Some devices have no activity for these actions. A null from resolveActivity makes the
        // method return false instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return false;
        }
        // NEW_TASK is required when an activity is started from a Context that is not an Activity,
        // which mContext may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    static Intent settingsIntent(Context context, int type) {
        if (type == 0) {
            // The "package:" URI points the overlay screen at this app's own entry. The usage
            // access screen takes no package.
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        }
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }
}
