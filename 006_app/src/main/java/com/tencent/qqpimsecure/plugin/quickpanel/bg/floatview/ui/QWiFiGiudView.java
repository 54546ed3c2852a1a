/*
 * An image view that slides sideways by 12 dp and back every 500 ms, repeating until
 * stopTranslateAnimation clears it.
 */
package com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/** Guide arrow next to the session row that moves back and forth until stopped. */
public class QWiFiGiudView extends ImageView {

    public QWiFiGiudView(Context context) {
        super(context);
    }

    public QWiFiGiudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTranslateAnimation() {
        // Converts 12 dp to pixels. For example, the density 2.0 gives 24 px.
        float dx = 12 * getResources().getDisplayMetrics().density;
        TranslateAnimation a = new TranslateAnimation(0, dx, 0, 0);
        a.setDuration(500);
        a.setRepeatMode(Animation.REVERSE);
        // An infinite count with REVERSE mode makes the arrow swing back and forth rather than
        // jump back to the start.
        a.setRepeatCount(Animation.INFINITE);
        startAnimation(a);
    }

    public void stopTranslateAnimation() {
        clearAnimation();
    }
}
