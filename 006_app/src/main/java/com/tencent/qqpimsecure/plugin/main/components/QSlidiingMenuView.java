/*
 * Lays the personal-center menu, 80% of the screen width, under full-size content in one
 * FrameLayout; opening moves the content right by the menu width so the menu shows at the left. A
 * horizontal drag of more than four touch slops, taken from the children, or a scrollFlip call
 * opens or closes it, and a registered MenuObserver hears each change. setIsCanScroll(false) turns
 * off drag handling, but scrollFlip still works.
 */
package com.tencent.qqpimsecure.plugin.main.components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqpimsecure.plugin.main.page.PersonalCenterView;

import app.resources.MenuObserver;

/**
 * The main page's root: the personal-center menu lies under the page content, and the content
 * slides right to show it (a swipe or scrollFlip).
 */
public class QSlidiingMenuView extends FrameLayout {
    private final int touchSlop;
    private PersonalCenterView menu;
    private ViewGroup content;
    private MenuObserver observer;
    private boolean menuVisible;
    private boolean canScroll = true;
    private float downX;

    public QSlidiingMenuView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void registMenuObserver(MenuObserver observer) {
        this.observer = observer;
    }

    public void unRegistMenuObserver() {
        observer = null;
    }

    /** Puts the menu under the content. */
    public void setContentAndMenu(View contentView) {
        // Calling it again rebuilds both views. The menu is added first, so it is drawn below the
        // content; on a 1080 px wide screen it is 864 px wide.
        removeAllViews();
        menu = new PersonalCenterView(getContext());
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        content = (ViewGroup) contentView;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public ViewGroup getContent() {
        return content;
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** true slides the content away to show the menu, false brings it back. */
    public void scrollFlip(boolean open) {
        // Returns early before setContentAndMenu has run or when already in the asked state, so
        // observers hear only real changes.
        if (content == null || menu == null || open == menuVisible) {
            return;
        }
        menuVisible = open;
        content.animate().translationX(open ? menu.getLayoutParams().width : 0).setDuration(250).start();
        if (observer != null) {
            if (open) {
                observer.onMenuOpened();
            } else {
                observer.onMenuClosed();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept for both the intercept and onTouchEvent, which measure
                // the drag from it.
                downX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a drag toward the other state is taken from the children: rightward while
                // closed, leftward while open. With a touch slop of 8 px the drag must pass 32 px.
                return (dx > touchSlop * 4 && !menuVisible) || (dx < -touchSlop * 4 && menuVisible);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (dx > touchSlop * 4) {
                scrollFlip(true);
            } else if (dx < -touchSlop * 4) {
                scrollFlip(false);
            }
        }
        // Returning true keeps the rest of the gesture here once it has reached this view.
        return true;
    }
}
