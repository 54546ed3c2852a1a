package uilib.frame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import uilib.templates.PageView;

/**
 * The frame around a page's content: builds the root view in its constructor, places the page's
 * content into it, and is bound to the host activity (a back button finishes it by default).
 */
public abstract class BaseTemplate {

    protected Context mContext;
    /** Root of the template's views; what the page shows. */
    protected RelativeLayout rootView;
    /** The page content placed in the template. */
    protected View contentView;

    public BaseTemplate(Context context) {
        mContext = context;
        rootView = new PageView(context);
    }

    /** The template's whole view, with the page content placed in it. */
    public View getContentView() {
        return rootView;
    }

    /** Sets the page content; called once by the page when it builds its view tree. */
    public void setContentView(View content) {
        if (content == null) {
            return;
        }
        contentView = content;
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        onAttachContent(content);
    }

    /** Places the content in the root view; templates with bars put it between them. */
    protected void onAttachContent(View content) {
        rootView.addView(content, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /** Called when the page is shown by an activity. */
    protected void onAttachActivity(Activity activity) {
    }
}
