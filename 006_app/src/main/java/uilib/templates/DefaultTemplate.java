package uilib.templates;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import uilib.frame.BaseActivity;

/**
 * Template without a title bar for pages that draw their own header. When the status bar is
 * translucent, a strip of its height stands above the content, in the colour the page sets.
 */
public class DefaultTemplate extends BlankTemplate {

    private final View statusBar;

    public DefaultTemplate(Context context) {
        super(context);
        statusBar = new View(context);
        statusBar.setId(View.generateViewId());
        rootView.addView(statusBar, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, BaseActivity.statusBarHeight));
        setStatusBarEnabled(BaseActivity.translucentStatusBar);
    }

    @Override
    protected void onAttachContent(View content) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, statusBar.getId());
        rootView.addView(content, params);
    }

    public void setStatusBarColor(int color) {
        statusBar.setBackgroundColor(color);
    }

    /** Whether the strip is shown; without it the content starts at the top. */
    public void setStatusBarEnabled(boolean enabled) {
        statusBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
