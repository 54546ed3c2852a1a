/*
 * The pull state lives in pulled, which setPulled clamps at zero and writes as the header's layout
 * height. onTouchEvent grows or shrinks it by half the finger's travel while the list is at its
 * top, and on release compares it with the header's measured height. Without a header set, every
 * touch goes straight to ListView.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * List that can be pulled down past its top to reveal a refresh view (set by setDownPushRefresh).
 * While the finger pulls, the listener gets onScroll(-pulled, true, true, viewHeight); on release
 * the view either springs to its full height (onScroll(-height, true, false, height)) or hides.
 */
public class ScrollListView extends ListView {

    public interface ElasticityScrollerListener {
        void onScroll(int scrollY, boolean bPushDown, boolean bPullDown, int pDownRefreshViewHeight);
    }

    private View downPushView;
    private ElasticityScrollerListener listener;
    /**
     * -1 means no finger is down, so the first move after a down or a release counts as zero
     * travel instead of jumping from a stale position.
     */
    private float lastY = -1;
    private int pulled;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownPushRefresh(View view) {
        downPushView = view;
        setPulled(0);
    }

    public void setElasticityScrollerListener(ElasticityScrollerListener l) {
        listener = l;
    }

    /** Shows the refresh view at its full height, as a pull past the threshold would. */
    public void enterRefresh() {
        if (downPushView != null) {
            setPulled(getHeadheight(downPushView));
        }
    }

    /** The natural height of the header view. */
    public int getHeadheight(View header) {
        if (header == null) {
            return 0;
        }
        // The width is at most the list's width (at least 1 px before layout) and the height is
        // unbounded, so the result is the header's natural height whatever layout height setPulled
        // wrote.
        header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return header.getMeasuredHeight();
    }

    public void dismissPushDownRefreshView() {
        setPulled(0);
    }

    private void setPulled(int px) {
        // A negative value, as an upward drag past zero gives, becomes zero.
        pulled = Math.max(0, px);
        if (downPushView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = downPushView.getLayoutParams();
        if (lp != null) {
            lp.height = pulled;
            downPushView.setLayoutParams(lp);
        }
    }

    private boolean atTop() {
        // The first item must be showing and not scrolled above the top padding; an empty list
        // counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downPushView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getY() - lastY;
                lastY = ev.getY();
                // A pull starts only with a downward move at the top; once pulled, upward moves
                // shrink it, e.g. pulled 40 and dy -30 give 40 + (-15) = 25.
                if (atTop() && (dy > 0 || pulled > 0)) {
                    setPulled(pulled + (int) (dy / 2));
                    if (listener != null) {
                        listener.onScroll(-pulled, true, true, getHeadheight(downPushView));
                    }
                    // Consuming the move keeps ListView from scrolling its rows while the header
                    // is being pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulled > 0) {
                    int full = getHeadheight(downPushView);
                    // For a 120 px header, a release at 130 snaps to 120 and stays open, while a
                    // release at 80 hides it.
                    if (pulled >= full) {
                        setPulled(full);
                        if (listener != null) {
                            listener.onScroll(-full, true, false, full);
                        }
                    } else {
                        setPulled(0);
                        if (listener != null) {
                            listener.onScroll(0, true, false, full);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
