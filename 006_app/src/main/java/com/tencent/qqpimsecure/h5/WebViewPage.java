/*
 * Shows web content under a title bar, replacing the template's default layout with its own.
 * initViews swaps in a new root, inflates a custom title bar and binds its title, back, right and
 * close controls. Attached content fills the page behind the title bar, and unless full screen is
 * requested it is padded down by the title bar height plus the status bar height.
 */
package com.tencent.qqpimsecure.h5;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.resources.DensityUtil2;
import app.resources.R;

import uilib.components.QFrameLayout;
import uilib.components.QImageView;
import uilib.components.QLinearLayout;
import uilib.components.QTextView;
import uilib.frame.BaseActivity;
import uilib.frame.ResUtil;
import uilib.templates.PageView;
import uilib.templates.TitleTemplate;

public class WebViewPage extends TitleTemplate {

    private QImageView closeButton;
    private boolean closeVisible = false;
    private boolean fullScreen;

    public WebViewPage(Context context, String title, boolean hideStatusBar) {
        super(context, title, "", null);
        this.fullScreen = hideStatusBar;
        initViews(context, title);
    }

    private void initViews(Context context, String title) {
        templateType = 1;

        // The old root's children are removed before the field is pointed at a fresh PageView;
        // everything after this adds to the new root.
        rootView.removeAllViews();
        rootView = new PageView(context);
        // A null title is shown as empty text.
        if (title == null)
            title = "";
        titleText = title;
        rootView.setBackgroundColor(ResUtil.getColor(context, R.color.body_bg));

        titleBar = (QLinearLayout) ResUtil.inflate(R.layout.layout_webview_template, null);
        // With a translucent status bar the title bar extends under it, so top padding pushes its
        // controls below the status bar.
        if (BaseActivity.translucentStatusBar) {
            titleBar.setPadding(0, BaseActivity.statusBarHeight, 0, 0);
        }
        rootView.addView(titleBar, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        titleView = (QTextView) titleBar.findViewById(R.id.title_text);
        titleView.setText(titleText);
        rightButtonLayout = (QFrameLayout) titleBar.findViewById(R.id.right_top_button_layout);
        backButton = (QImageView) titleBar.findViewById(R.id.left_top_return);

        rightImageButton = (QImageView) titleBar.findViewById(R.id.right_top_imagebutton);
        closeButton = (QImageView) titleBar.findViewById(R.id.left_top_close);
    }

    public float getTopOffset() {
        // Converts 55dp to pixels and adds the status bar height; if 55dp is 110px and the status
        // bar is 50px, the offset is 160. The status bar height is added whether or not the bar is
        // translucent.
        return DensityUtil2.dip2px(mContext, 55.0F) + BaseActivity.statusBarHeight;
    }

    public void setTitleStyle(String name) {
        titleView.setTextStyleByName(name);
    }

    @Override
    protected void onAttachContent(View content) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (!fullScreen) {
            // Keeps the existing padding and adds the offset to the top; the cast drops any
            // fraction.
            content.setPadding(content.getPaddingLeft(), (int) (content
                    .getPaddingTop() + getTopOffset()), content
                    .getPaddingRight(), content.getPaddingBottom());
        }
        // Index 0 draws content first, so the title bar stays on top of it.
        rootView.addView(content, 0, params);
    }

    public void setCloseVisible(int visibility) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both record false.
        closeVisible = visibility == View.VISIBLE;
        closeButton.setVisibility(visibility);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
