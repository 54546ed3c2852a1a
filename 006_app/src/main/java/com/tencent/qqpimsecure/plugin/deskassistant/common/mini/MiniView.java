/*
 * Runs the bubble as one overlay window whose position lives in a single shared LayoutParams,
 * seeded from the saved position in DeskAssistantSettings. Touches move it through three states:
 * idle, dragging once the finger passes the slop (the window then follows the rocket), and
 * launching once setUp is called, after which touches are swallowed. A launch queues the clean-up
 * task on a worker and then steps the window upwards through main-looper messages until it is off
 * the screen. The static readyToShow flag makes the restore wait for a second showIfReady call
 * after the rise ends, and window updates are applied only while showing is set.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.mini;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import app.resources.BackgroundWorker;
import app.resources.DeskAssistantController;
import app.resources.DeskAssistantSettings;
import app.resources.DeviceInfo4;
import app.resources.LooperHandler;
import app.resources.PluginContextHolder;

/**
 * The floating bubble of the desk assistant: the memory ring (MiniRingWindow) docked at a screen
 * side with the current tip beside it (MiniTipsManager). Dragging turns it into the rocket
 * (RocketWidget); releasing the rocket on the lampstand launches it upwards, otherwise the bubble
 * snaps back to the nearer side. A click opens the tip or the expanded panel.
 */
public class MiniView extends LinearLayout implements View.OnTouchListener {
    /**
     * The side follows the saved x: an x of 0 or less means left, and anything larger means right
     * (see refreshView).
     */
    static final int SIDE_LEFT = 1;
    static final int SIDE_RIGHT = 2;

    /**
     * IDLE is the only state in which isAnimating is false, and the only one in which a move past
     * the slop can start a drag.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_LAUNCHING = 2;

    /**
     * These are message codes for the main-looper handler below, one case each.
     */
    private static final int MSG_RISE = 0;
    private static final int MSG_RISE_DONE = 1;
    private static final int MSG_MEM = 4;
    private static final int MSG_SETUP_CHECK = 9;

    /** Rocket centre x on screen while dragging, read by the starry sky. */
    public int edgeInset;
    /** Window top on screen. */
    public int mRealTop;
    /** Height of the status bar (top of the visible frame). */
    public int mNBHight;
    /** Window x of the docked bubble. */
    public int sideOffset;

    /**
     * Static, so every instance shares it; setUp clears it, and showIfReady sets it on its first
     * call and restores the bubble only on the next one.
     */
    private static boolean readyToShow = true;

    private final Context context;
    private final WindowManager windowManager;
    private final DeskAssistantSettings settings;
    private final MiniRingWindow ringWindow;
    private final MiniTipsManager tipsManager;
    private final RocketWidget rocketWidget;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Reused by isInRect so that no Rect is allocated on each check.
     */
    private final Rect drawingRect = new Rect();

    private int screenWidth;
    private int screenHeight;
    /**
     * Both values scale with density: at density 3 the slop is 30 px and each rise step lifts the
     * window 45 px.
     */
    private final int touchSlop;
    private final int riseStep;
    private int side = SIDE_LEFT;
    private int state = STATE_IDLE;
    private boolean showing;
    private boolean touching;
    private float downX;
    private float downY;

    /**
     * Holds the launch task so the watchdog message can start it on a thread of its own if the
     * worker has not run it yet.
     */
    private Runnable setUpRunnable;
    private boolean setUpPending;
    /**
     * Window y of the rising rocket, lowered by riseStep on each MSG_RISE.
     */
    private int riseY;

    /**
     * Bound to the main looper, so rise, the memory refresh and the watchdog check all run on the
     * UI thread.
     */
    private final Handler handler = new LooperHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RISE:
                rise();
                break;
            case MSG_RISE_DONE:
                // the rocket has left the screen; the bubble returns once the egg is done too
                showIfReady();
                break;
            case MSG_MEM:
                ringWindow.refreshState(false);
                break;
            case MSG_SETUP_CHECK:
                // the queued set-up task has not run yet: run it on its own thread
                Runnable r = setUpRunnable;
                // The task clears setUpPending itself under the view's lock, so onFinish still
                // runs at most once even if the worker picks the task up later.
                if (setUpPending && r != null) {
                    new Thread(r, "free_setup").start();
                }
                break;
            }
        }
    };

    public MiniView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        settings = DeskAssistantSettings.getInstance();
        // Screen size is cached here; onOrientationChange and checkScreenParamsOnDesktop swap the
        // two values rather than reading them again.
        screenWidth = DeviceInfo4.getScreenWidth(context);
        screenHeight = DeviceInfo4.getScreenHeight(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = (int) (10 * density);
        riseStep = (int) (15 * density);
        setOrientation(HORIZONTAL);
        setClickable(true);
        setOnTouchListener(this);
        // The ring, tips and rocket come from shared getInstance holders, so attach first unhooks
        // each one from any previous parent before adding it here.
        ringWindow = MiniRingWindow.getInstance(context);
        tipsManager = MiniTipsManager.getInstance();
        rocketWidget = RocketWidget.getInstance(context, this);
        attach(ringWindow.getRootView());
        attach(tipsManager.getContainer());
        attach(rocketWidget.getRocketView());
        // The rocket starts hidden; within this class only startDrag shows it.
        rocketWidget.hide();
    }

    private void attach(View child) {
        if (child == null) {
            return;
        }
        // Adding a view that still has a parent throws IllegalStateException, hence the removal.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        addView(child);
    }

    public WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
        // One shared params instance; x -1 restores the saved position.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // From API 26 on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older
            // versions use TYPE_PHONE.
            layoutParams.type = Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Every caller gets the same object, so a position set here is what the next updateWindow
        // applies; mRealTop always mirrors the last y.
        if (x == -1) {
            layoutParams.x = settings.getPositionX();
            layoutParams.y = settings.getPositionY();
        } else {
            layoutParams.x = x;
            layoutParams.y = y;
        }
        mRealTop = layoutParams.y;
        return layoutParams;
    }

    /** Lays the bubble out for its saved side and shows the current tip beside the ring. */
    public void refreshView() {
        WindowManager.LayoutParams p = getWindowLayoutParams(-1, -1);
        // The saved x is 0 for the left edge and the screen width for the right (see snapToSide),
        // so any positive x means right.
        side = p.x <= 0 ? SIDE_LEFT : SIDE_RIGHT;
        sideOffset = p.x;
        tipsManager.refreshTips();
        View ring = ringWindow.getRootView();
        View tips = tipsManager.getContainer();
        // Both views are removed and re-added so that their order can flip with the side.
        removeView(ring);
        removeView(tips);
        // the ring stays at the screen edge, the tip points inwards
        if (side == SIDE_LEFT) {
            addView(ring, 0);
            addView(tips, 1);
        } else {
            addView(tips, 0);
            addView(ring, 1);
        }
        AssistantItem card = DeskAssistantController.getInstance().getCard();
        // The lowest bit of the card flags decides whether the tip is shown; a null card hides it.
        if (card != null && (card.getFlags() & 1) != 0) {
            tipsManager.showTips(side, card);
        } else {
            tipsManager.hide();
        }
        rocketWidget.hide();
        ringWindow.show();
    }

    public int getState() {
        return state;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean b) {
        showing = b;
        // Each switch to showing counts one more show in the settings; switching off counts
        // nothing.
        if (b) {
            settings.setShowTimes(settings.getShowTimes() + 1);
        }
    }

    public boolean isAnimating() {
        return state != STATE_IDLE;
    }

    public boolean isOptimizing() {
        return rocketWidget.isOptimizing();
    }

    public void notifyMemChange() {
        // Refresh requests that arrive while hidden, dragging or launching are dropped, and queued
        // ones collapse into one.
        if (showing && !isAnimating()) {
            handler.removeMessages(MSG_MEM);
            handler.sendEmptyMessage(MSG_MEM);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // During a launch every touch is consumed and ignored.
        if (state == STATE_LAUNCHING) {
            return true;
        }
        // The status bar height is measured once, on the first touch that finds it unset, so that
        // raw y is counted from the top of the visible frame.
        if (mNBHight <= 0) {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            mNBHight = frame.top;
        }
        float rawX = ev.getRawX();
        float rawY = ev.getRawY() - mNBHight;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touching = true;
            downX = rawX;
            downY = rawY;
            break;
        case MotionEvent.ACTION_MOVE:
            // A move with no down on this view before it, for example after onInterrupt cleared
            // touching, is ignored.
            if (!touching) {
                break;
            }
            // The drag starts only once either axis has moved more than touchSlop; at density 2 a
            // 15 px wobble (slop 20) still ends as a click.
            if (state == STATE_IDLE && (Math.abs(rawX - downX) > touchSlop || Math.abs(rawY - downY) > touchSlop)) {
                startDrag(rawX, rawY);
            }
            if (state == STATE_DRAGGING) {
                moveTo(rawX, rawY);
                rocketWidget.onDragMove(rawX, rawY, screenWidth, screenHeight);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!touching) {
                break;
            }
            touching = false;
            if (state == STATE_DRAGGING) {
                tipsManager.onTouchUp(rawX, rawY, layoutParams.x, layoutParams.y);
                boolean launched = rocketWidget.onDragEnd(rawX, rawY, screenWidth, screenHeight);
                // The bubble snaps back only when the rocket was not launched and the state is
                // still DRAGGING after onDragEnd returns.
                if (!launched && state == STATE_DRAGGING) {
                    snapToSide(rawX, rawY);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                onClick();
            }
            break;
        }
        return true;
    }

    private void onClick() {
        // A visible tip takes the click and is then hidden; otherwise the ring handles it.
        if (tipsManager.getContainer() != null && tipsManager.getContainer().getVisibility() == View.VISIBLE) {
            tipsManager.onTipsClick();
            tipsManager.hide();
        } else {
            ringWindow.onTipsClicked();
        }
    }

    private void startDrag(float x, float y) {
        // Switches from ring and tip to the rocket; from here on the window follows the finger
        // through moveTo.
        state = STATE_DRAGGING;
        tipsManager.hide();
        ringWindow.hide();
        rocketWidget.show();
        rocketWidget.onDragStart(x, y, screenWidth, screenHeight);
    }

    /** Keeps the rocket centred under the finger. */
    private void moveTo(float x, float y) {
        int w = rocketWidget.getRocketWidth();
        int h = rocketWidget.getRocketHeight();
        // Example: a 100×160 rocket under x 500, y 900 puts the window at 450, 820; top is clamped
        // to 0..screenHeight-h, while left is not clamped.
        int left = (int) (x - w / 2f);
        int top = (int) (y - h / 2f);
        top = Math.max(0, Math.min(top, screenHeight - h));
        edgeInset = (int) x;
        updateWindow(getWindowLayoutParams(left, top));
    }

    private void snapToSide(float x, float y) {
        state = STATE_IDLE;
        rocketWidget.onInterrupt();
        ringWindow.onDragEnd(downX, downY, (int) x, (int) y);
        // Centres the bubble on the release y, clamped to the screen: a release at y 50 with
        // height 200 gives top 0.
        int top = Math.max(0, Math.min((int) y - getHeight() / 2, screenHeight - getHeight()));
        // Saves x as 0 or the full screen width; releasing at x 300 on a 1080-wide screen docks
        // left.
        settings.setPositionX(x < screenWidth / 2f ? 0 : screenWidth);
        settings.setPositionY(top);
        // refreshView reloads the saved position and reorders ring and tip for the new side before
        // the x is corrected below.
        refreshView();
        WindowManager.LayoutParams p = getWindowLayoutParams(-1, -1);
        // A right-side x equals the screen width, which would put the window off screen, so it is
        // pulled back by the bubble width: 1080 - 150 = 930.
        if (p.x > 0) {
            p.x = Math.max(0, screenWidth - bubbleWidth());
        }
        sideOffset = p.x;
        updateWindow(p);
        ringWindow.slideAway(side == SIDE_LEFT ? -1f : 1f);
    }

    /** Width of the docked bubble (the ring), or of the whole view before the ring is laid out. */
    private int bubbleWidth() {
        View ring = ringWindow.getRootView();
        int w = ring != null ? ring.getWidth() : 0;
        // A width of 0 means the ring is not laid out yet.
        return w > 0 ? w : getWidth();
    }

    private void updateWindow(WindowManager.LayoutParams p) {
        // Updates are skipped while showing is false; exceptions from the window manager are
        // printed and swallowed, so that move is lost.
        if (showing) {
            try {
                windowManager.updateViewLayout(this, p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isInRect(Rect rect) {
        getDrawingRect(drawingRect);
        // Passing the current x and y back creates the shared params if needed without moving the
        // window; before any params exist, the saved position is used.
        WindowManager.LayoutParams p = getWindowLayoutParams(layoutParams == null ? -1 : layoutParams.x,
                layoutParams == null ? -1 : layoutParams.y);
        // The drawing rect is in view coordinates, so offsetting it by the window position gives
        // screen bounds for the intersection test.
        drawingRect.offset(p.x, p.y);
        return Rect.intersects(rect, drawingRect);
    }

    /**
     * Queues the launch: onFinish runs on the worker (it starts the memory clean-up) while the
     * window rises off the screen on the main thread.
     */
    public void setUp(final Runnable onFinish, boolean ultimate) {
        // Entering LAUNCHING blocks touches and memory refreshes until setUpFinish.
        state = STATE_LAUNCHING;
        readyToShow = false;
        setUpPending = true;
        setUpRunnable = new Runnable() {
            @Override
            public void run() {
                // The check and the clear happen under the view's lock, so the worker run and the
                // watchdog thread cannot both get past it.
                synchronized (MiniView.this) {
                    if (!setUpPending) {
                        return;
                    }
                    setUpPending = false;
                }
                // Once the task has started, the watchdog is no longer needed.
                handler.removeMessages(MSG_SETUP_CHECK);
                onFinish.run();
            }
        };
        // The rise starts at the current window y, or at 80% of the screen height if the window
        // was never placed: a 1920 px screen gives 1536.
        riseY = layoutParams != null ? layoutParams.y : (int) (screenHeight * 0.8);
        // Whatever getService(4) returns is used as the task queue when it is a BackgroundWorker;
        // otherwise a plain thread runs the task at once.
        Object worker = PluginContextHolder.getInstance().getLogger().getService(4);
        if (worker instanceof BackgroundWorker) {
            ((BackgroundWorker) worker).addTask(setUpRunnable, "rocket_setup");
        } else {
            new Thread(setUpRunnable, "rocket_setup").start();
        }
        // The rise starts right away on the main looper, whenever the worker gets to the task.
        handler.sendEmptyMessage(MSG_RISE);
    }

    /** Watchdog: a set-up task still queued after 5 s runs on its own thread. */
    public void startSetUpCheck() {
        handler.removeMessages(MSG_SETUP_CHECK);
        // The watchdog is armed only while the task is still pending; calling this again restarts
        // the 5 s wait.
        if (setUpPending) {
            handler.sendEmptyMessageDelayed(MSG_SETUP_CHECK, 5000);
        }
    }

    private void rise() {
        // A hidden view stops the rise and sends no MSG_RISE_DONE, so this path never reaches
        // showIfReady.
        if (!showing) {
            return;
        }
        // The end point is two view heights above the top: a 200 px view stops at y -400, and
        // before layout it is at least -2.
        int top = -2 * Math.max(getHeight(), 1);
        // The step that reaches or passes the end is clamped to it and sends MSG_RISE_DONE instead
        // of another MSG_RISE.
        boolean more = riseY > top;
        if (!more) {
            riseY = top;
        }
        WindowManager.LayoutParams p = getWindowLayoutParams(layoutParams.x, riseY);
        // NO_LIMITS lets the window move above the screen top; setUpFinish clears it again.
        p.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        updateWindow(p);
        riseY -= riseStep;
        handler.sendEmptyMessage(more ? MSG_RISE : MSG_RISE_DONE);
    }

    /** Secure skin: the rocket moves to the screen centre before the lampstand takes over. */
    public void doCenterAnimation() {
        state = STATE_LAUNCHING;
        int w = rocketWidget.getRocketWidth();
        int h = rocketWidget.getRocketHeight();
        // For example, a 100×160 rocket on a 1080×1920 screen puts the window at 490, 880.
        updateWindow(getWindowLayoutParams((screenWidth - w) / 2, (screenHeight - h) / 2));
    }

    /** Ends the launch and puts the bubble back at its saved place. */
    public void setUpFinish() {
        // Stops a rise still in flight; the flag is cleared on the shared params but takes effect
        // only at the next updateWindow.
        handler.removeMessages(MSG_RISE);
        if (layoutParams != null) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        state = STATE_IDLE;
        setEnabled(true);
    }

    /**
     * The first call after a launch only marks the bubble ready; the next one (both the rise and
     * the colour egg have ended) shows it again at its saved place.
     */
    public void showIfReady() {
        if (!readyToShow) {
            readyToShow = true;
            return;
        }
        handler.removeMessages(MSG_RISE);
        setUpFinish();
        if (showing) {
            refreshView();
            WindowManager.LayoutParams p = getWindowLayoutParams(-1, -1);
            // As in snapToSide, a right-docked bubble is pulled back from the screen width by its
            // own width.
            if (p.x > 0) {
                p.x = Math.max(0, screenWidth - bubbleWidth());
            }
            updateWindow(p);
            setVisibility(View.VISIBLE);
        } else {
            MiniWindowController.getInstance().showOrUnshow(false);
        }
    }

    public void onInterrupt() {
        touching = false;
        // Only a drag is undone here; a launch in progress carries on.
        if (state == STATE_DRAGGING) {
            state = STATE_IDLE;
            rocketWidget.onInterrupt();
            rocketWidget.hide();
            ringWindow.show();
        }
    }

    public void onOrientationChange(Intent intent) {
        // The current orientation is judged from the cached sizes; the Configuration under "nwcfg"
        // decides whether they are swapped.
        int orientation = screenWidth < screenHeight ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE;
        Configuration config = intent == null ? null : (Configuration) intent.getParcelableExtra("nwcfg");
        // A missing intent or config leaves the sizes as they are.
        if (config != null && config.orientation != orientation) {
            int w = screenWidth;
            screenWidth = screenHeight;
            screenHeight = w;
            // The window moves only while showing and idle, and a right-docked bubble is pinned to
            // the new width.
            if (showing && !isAnimating()) {
                WindowManager.LayoutParams p = getWindowLayoutParams(-1, -1);
                if (p.x > 0) {
                    p.x = Math.max(0, screenWidth - bubbleWidth());
                }
                updateWindow(p);
            }
        }
    }

    /** On the desktop the screen is portrait: width no larger than height. */
    public void checkScreenParamsOnDesktop() {
        if (screenWidth > screenHeight) {
            int w = screenWidth;
            screenWidth = screenHeight;
            screenHeight = w;
        }
    }

    public void showRocketHalo() {
        rocketWidget.showRocketHalo();
    }

    public void hideRocketHalo() {
        rocketWidget.hideRocketHalo();
    }
}
