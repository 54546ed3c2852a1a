/*
 * GridView that measures itself to the full height of its content, for use inside a scrolling
 * parent, and undoes any vertical scroll offset after every touch event.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CommonToolsGridview extends GridView {

    /**
     * Private and never assigned in this class, so the reset in dispatchTouchEvent runs on every
     * event.
     */
    private boolean scrollEnabled = false;

    public CommonToolsGridview(Context context) {
        super(context);
    }

    public CommonToolsGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonToolsGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);

        // undo any vertical scroll offset so the grid stays in place
        if (scrollEnabled == false) {
            int scrollY = getScrollY();
            if (scrollY != 0) {
                scrollBy(0, -scrollY);
            }
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound lets the grid report the height of all its rows. Shifting by 2
        // gives 536870911, which fits the 30-bit size field that MeasureSpec leaves beside its two
        // mode bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
