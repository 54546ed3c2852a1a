package uilib.templates;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Title template whose content area can show, instead of the page content, a background view
 * (an empty or error state) until {@link #showContent()} is called.
 */
public class ContentTemplate extends TitleTemplate {

    protected RelativeLayout contentContainer;
    private View backgroundView;

    public ContentTemplate(Context context, String title) {
        super(context, title);
        contentContainer = new RelativeLayout(context);
        contentContainer.setId(View.generateViewId());
    }

    /** With a text button on the right of the title bar. */
    public ContentTemplate(Context context, String title, String rightText, View.OnClickListener rightListener) {
        super(context, title, rightText, rightListener);
        contentContainer = new RelativeLayout(context);
        contentContainer.setId(View.generateViewId());
    }

    /** Places the content container, which holds the content and the background view. */
    @Override
    protected void onAttachContent(View content) {
        contentContainer.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, titleBar.getId());
        placeContent(params);
        rootView.addView(contentContainer, 0, params);
    }

    /** Lets templates with more bars add their rules for the content area. */
    protected void placeContent(RelativeLayout.LayoutParams params) {
    }

    /** Shows the page content and removes the background view. */
    public void showContent() {
        if (backgroundView != null) {
            contentContainer.removeView(backgroundView);
            backgroundView = null;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows this view in place of the page content. */
    public void showBackgroundView(View view) {
        if (backgroundView != null) {
            contentContainer.removeView(backgroundView);
        }
        backgroundView = view;
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
