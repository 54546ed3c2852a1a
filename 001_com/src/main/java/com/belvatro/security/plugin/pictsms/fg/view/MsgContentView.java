/*
 * FrameLayout that records its latest size in public fields and passes each size change to at most
 * one registered LayoutBoundsListener.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 取得view尺寸（宽、高）
 *
 */
public class MsgContentView extends FrameLayout {
    public int width = -1;
    /**
     * Both fields stay -1 until the first onSizeChanged, which tells callers that no size has been
     * reported yet.
     */
    public int mHeigth = -1;
    private LayoutBoundsListener viewChangeListener;

    public MsgContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MsgContentView(Context context) {
        super(context);
    }

    public MsgContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new registration replaces the previous listener; after unregistering, changes are still
     * recorded but not forwarded.
     */
    public void registViewChangeListener(LayoutBoundsListener listener) {
        viewChangeListener = listener;
    }

    public void unRegistViewChangeListener() {
        viewChangeListener = null;
    }

    /**
     * Fields are updated before the listener runs, so it reads the new width and mHeigth.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        mHeigth = h;
        if (viewChangeListener != null) {
            viewChangeListener.setBounds(w, h, oldw, oldh);
        }
    }
}
