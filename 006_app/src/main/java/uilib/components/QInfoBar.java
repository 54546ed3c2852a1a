/*
 * Builds a yellow horizontal bar with a stretching message text and a close mark, and lays it over
 * the top of the activity's content when shown. show() updates the text and click listener on
 * every call, but attaches the bar only when it is not already showing and the frame context is
 * not finishing. dismiss() clears the showing flag and detaches the bar, so the same instance can
 * be shown again.
 */
package uilib.components;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uilib.frame.FrameContext;

/**
 * Information bar laid over the top of the activity's content: a line of text, optionally with a
 * close mark. Clicking the text calls the listener given to show().
 */
public class QInfoBar extends LinearLayout {

    private final Activity activity;
    private final FrameContext frame;
    private final TextView messageView;
    private final TextView closeView;
    private boolean showing;

    public QInfoBar(Activity activity, FrameContext frame) {
        super(activity);
        this.activity = activity;
        this.frame = frame;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFF3C4);
        // The 10 dp padding, converted to pixels, is also reused as the close mark's left gap.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        messageView = new QTextView(activity, "d_black");
        // Zero width with weight 1 lets the message take all the space the close mark leaves.
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeView = new QTextView(activity, "c_gray");
        closeView.setText("\u00D7");
        closeView.setTextColor(Color.GRAY);
        closeView.setPadding(pad, 0, 0, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCloseTipsEnable(boolean enable) {
        closeView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void show(String message, View.OnClickListener listener) {
        messageView.setText(message);
        messageView.setOnClickListener(listener);
        // Text and listener are set before this check, so calling show() on a visible bar only
        // refreshes its content.
        if (showing || (frame != null && frame.isFinishing())) {
            return;
        }
        // android.R.id.content is the activity's content FrameLayout, so FrameLayout params with
        // TOP gravity place the bar above the page's top edge.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        // The parent is read at dismiss time, so the bar is removed from wherever it is currently
        // attached.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
