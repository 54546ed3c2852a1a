package com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The brightness slider of the panel (0..100). */
public class QuickPanelSeekBar extends SeekBar {

    public QuickPanelSeekBar(Context context) {
        super(context);
        setMax(100);
    }

    public QuickPanelSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    /** Moves the thumb without reporting it as a user change. */
    public void setLightProgress(int progress) {
        setProgress(Math.max(0, Math.min(getMax(), progress)));
    }
}
