/*
 * Stacks the adapter's pages vertically and moves between them by scrolling the whole group, so
 * page p spans p to p+1 view heights. Every page is instantiated into items when an adapter is set
 * or its data changes. A drag moves the scroll offset, and on release a target page is chosen.
 * setCurrentItem then either jumps to that page or animates there through the Scroller, whose
 * steps computeScroll applies frame by frame. Scroll state changes and positions go to the single
 * listener.
 */
package uilib.pages.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a {@link BasePagerAdapter} one above the other, a page per screen; a
 * vertical drag or fling moves to the next or previous page.
 */
public class VerticalViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private BasePagerAdapter adapter;
    private final List<Object> items = new ArrayList<Object>();
    private OnPageChangeListener listener;
    private int currentItem;
    private int scrollState = SCROLL_STATE_IDLE;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationHelper.getTouchSlop(config);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /**
     * The old pages are destroyed before the field changes, because removePages asks the current
     * adapter to destroy them.
     */
    public void setAdapter(BasePagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregister(this);
        }
        removePages();
        adapter = newAdapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.register(this);
            addPages();
        }
        requestLayout();
    }

    /** The adapter's pages changed: shows them again, keeping the current position if it still exists. */
    void dataSetChanged() {
        // All pages are re-created rather than reused; currentItem is clamped, so position 4 with
        // 3 pages left becomes 2, and onLayout re-aligns the scroll.
        removePages();
        addPages();
        if (!items.isEmpty()) {
            currentItem = Math.min(currentItem, items.size() - 1);
        } else {
            currentItem = 0;
        }
        requestLayout();
    }

    private void removePages() {
        if (adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                adapter.destroyItem(this, i, items.get(i));
            }
        }
        items.clear();
    }

    /**
     * Requires a set adapter; each key is stored at its position index for positionOf and
     * removePages.
     */
    private void addPages() {
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
    }

    public BasePagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setCurrentItem(int item, boolean smooth) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range requests are clamped: with 5 pages, 7 becomes 4 and -2 becomes 0. At height
        // 800, page 3 sits at scroll 2400.
        item = Math.max(0, Math.min(item, items.size() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        int targetY = item * getHeight();
        // Animating needs a known height; before the first layout the jump is immediate, and
        // onLayout later re-applies the real offset.
        if (smooth && getHeight() > 0) {
            setScrollState(SCROLL_STATE_SETTLING);
            scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 300);
            postInvalidateOnAnimation();
        } else {
            scroller.forceFinished(true);
            scrollTo(0, targetY);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (listener != null && changed) {
            listener.onPageSelected(item);
        }
    }

    /** Position of the page whose view this child is, or -1. */
    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            // A child that matches no key falls back to its child index in onLayout.
            if (adapter.isViewFromObject(child, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the whole size offered and forces each child to exactly that size, so every page
        // fills one screen of the pager.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position < 0) {
                position = i;
            }
            // At height 800, position 2 spans 1600 to 2400.
            child.layout(0, position * height, r - l, (position + 1) * height);
        }
        // Re-aligns to the current page after a size change, but skips this while a settle
        // animation is running so that it is not cut short.
        if (scroller.isFinished()) {
            scrollTo(0, currentItem * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // A touch that lands during a settle is taken at once, so the finger catches the
                // moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical travel past the paging slop takes the gesture from the children.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    // The offset moves opposite to the finger and is clamped between the first and
                    // last page: 3 pages at height 800 allow 0 to 1600.
                    int max = (items.size() - 1) * getHeight();
                    int newY = (int) Math.max(0, Math.min(max, getScrollY() + lastY - y));
                    scrollTo(0, newY);
                    reportScroll();
                }
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                int height = Math.max(1, getHeight());
                int target = Math.round((float) getScrollY() / height);
                // A slow release rounds to the nearest page, so scroll 1300 at height 800 goes to
                // 2. A fast fling instead uses the top visible page (here base 1): upward,
                // negative velocity goes to page 2, and downward velocity goes to page 1.
                if (Math.abs(velocity) > minFlingVelocity) {
                    int base = getScrollY() / height;
                    target = velocity < 0 ? base + 1 : base;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // setCurrentItem clamps the target, so a fling past the last page stays on that
                // page.
                setCurrentItem(target, true);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its offset and requests another frame; once
        // it ends, a settle is reported as idle.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            reportScroll();
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void reportScroll() {
        if (listener == null || getHeight() == 0) {
            return;
        }
        // Scroll 1000 at height 800 gives position 1, 200 pixels, offset 0.25.
        int position = getScrollY() / getHeight();
        int offsetPixels = getScrollY() - position * getHeight();
        listener.onPageScrolled(position, (float) offsetPixels / getHeight(), offsetPixels);
    }

    private void setScrollState(int state) {
        // Only real transitions reach the listener, so the DRAGGING state set on every move is
        // reported once.
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
