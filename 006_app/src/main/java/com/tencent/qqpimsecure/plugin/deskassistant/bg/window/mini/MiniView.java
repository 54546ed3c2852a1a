/*
 * Runs a floating desk widget: a bubble from ModelView and a CleanPanel stacked in one overlay
 * window that the user can drag, and that slides to the nearest side edge on release. Window
 * position lives in one shared LayoutParams and is saved in MiniConfig once the view comes to
 * rest. Two main-looper handlers drive the motion. slideHandler repeats one step per message until
 * an edge is reached. mHandler runs the rocket rise, show animation, memory refresh and
 * touch-unlock messages. The rocket sequence needs setUp first, which queues a task whose run
 * posts message 0; animateRise then loops until it posts message 1 to finish.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.bg.window.mini;

import android.os.Build;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.bg.PiDeskAssistantUD;

import tcs.DeskFlags;
import tcs.ThreadService;
import app.resources.StatReporter;
import app.resources.LooperHandler;
import app.resources.DensityUtil;
import tcs.SoundPlayer;
import tcs.TipsInfo;
import tcs.TipsManager;
import tcs.LongPressEffect;
import app.resources.ResourceLoader;
import tcs.MiniConfig;
import tcs.ScreenUtil;

import uilib.components.QTextView;

public class MiniView extends LinearLayout implements View.OnLongClickListener, View.OnTouchListener
{
    /**
     * Duration in milliseconds for both the panel slide-out at the edge and the bubble slide-in in
     * onStand.
     */
    public static final int ANIMATION_ONSTAND = 200;
    /**
     * Values 0, 1 and 2 match the literal codes that mHandler handles for rise frame, rise
     * finished and show animation.
     */
    public static final int ANIMATION_MOVING = 0;
    public static final int ROCKET_SETUP_FINISH = 1;
    public static final int SHOW_AFTER_SETUP = 2;
    /**
     * Side codes stored in mViewSideWithScreen and mSideMoveTo.
     */
    protected static final int SIDE_LEFT = 1;
    protected static final int SIDE_RIGHT = 2;
    /**
     * Static, so shared by every instance; setUp's task clears it, and showIfReady then uses up
     * the next call only to set it back to true.
     */
    public static boolean mIsReadyToShow = true;
    /**
     * Wall-clock milliseconds stamped when a slide reaches a side edge.
     */
    public static long startTime = 0;
    public static final int MSG_UPDATE_MEM_USAGE = 4;
    public static final int MSG_SETUP_DELAY_CHECK = 9;
    public static final int MSG_RESET_ONTOUCH = 10;
    private PiDeskAssistantUD deskAssistant = PiDeskAssistantUD.getInstance();
    private WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;
    /**
     * Persists the saved x/y, the tips flag, the show count and the sound flag.
     */
    private MiniConfig positionStore;
    /**
     * Touch-down point in view coordinates; downY keeps the finger's offset inside the view when
     * mTop is computed.
     */
    protected float downX;
    protected float downY;
    /**
     * Raw screen coordinates of the latest event, with Y reduced by mNBHight.
     */
    protected float mScreenX;
    protected float mScreenY;
    /**
     * Window position derived from the finger; mTop is before the animation Y offset is
     * subtracted.
     */
    protected int mLeft;
    protected int mTop;
    private int animationYOffset;
    private int slideDirection;
    /**
     * mViewSideWithScreen is the side the view rested on when the gesture began; mSideMoveTo is
     * the side it will slide to and may flip during a drag.
     */
    protected int mViewSideWithScreen;
    protected int mSideMoveTo;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Top of the visible display frame, measured once on the first touch and subtracted from every
     * raw Y.
     */
    protected int mNBHight;
    private CleanPanel cleanPanel;
    private ModelView modelView;
    /**
     * Width of the bubble; it is also used as the view's height when clamping the top position.
     */
    private int bubbleWidth;
    private int touchSlop;
    private Context mContext;

    private Rect drawingRect;
    /**
     * Fallback horizontal grab offset of 26dp, used while the panel width is still 0.
     */
    private float grabOffsetX;

    /**
     * True from setUp until its task body runs; the task checks it, so a second run through the
     * fallback thread does nothing.
     */
    private boolean setUpPending;
    private boolean showing;
    private SoundPlayer rocketPlayer;
    private boolean rocketRunning;
    /**
     * Pixels the window rises per frame (15dp); startX, targetY, hiddenY and currentY are filled
     * by computeStartPosition.
     */
    private int riseStep;
    private int startX;
    private int targetY;
    private int hiddenY;
    private int currentY;
    /**
     * Callback passed to setUp, run once when the rise finishes and then cleared.
     */
    private Runnable onRocketDone;

    private boolean tipsShowing;
    private LinearLayout tipsContainer;
    private LinearLayout tipsRightView;
    private LinearLayout tipsLeftView;
	private Runnable setUpRunnable;
    private boolean justShown;
    /**
     * While true, onTouch ignores every event; it is set during onStand's animation.
     */
    private boolean standing;
    private boolean atSideEdge;
    /**
     * Set by stopAnimationAsyn so a slide message still in the queue returns without moving.
     */
    private boolean stopped;
    /**
     * Signed pixels per slide step, set by computeSlideStep.
     */
    private int slideStep;
	/**
	 * Each code 1 message moves one step, and slideStep posts the next one with no delay, so the
	 * slide advances once per main-looper turn.
	 */
	private Handler slideHandler = new LooperHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                slideStep();
                break;
            }
        }
    };

    private Handler mHandler = new LooperHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // One rise frame; animateRise posts this code again until the window is hidden.
            case 0:
                animateRise();
                break;
            // Rise finished: reset the panel, clear the running flag and stop and drop the sound
            // player.
            case 1:
                cleanPanel.reset();
                rocketRunning = false;
                if (rocketPlayer != null) {
                    rocketPlayer.stop();
                    rocketPlayer = null;
                }
                // animateRise posts this with sendEmptyMessage, so arg1 and arg2 are 0 and the
                // shared params are set to (0, 0). The XOR flips back the flag bit that
                // animateRise set with OR; the change takes effect on the next updateViewLayout.
                WindowManager.LayoutParams params = getWindowLayoutParams(msg.arg1, msg.arg2);
                params.flags ^= 512;
                StatReporter.report(26761);
                // Run and clear, so the finish callback fires at most once per setUp.
                if (onRocketDone != null) {
                    onRocketDone.run();
                    onRocketDone = null;
                }
                break;
            // Plays the show animation only when idle and no tips are visible; direction -1 on the
            // left side, 1 on the right.
            case 2:
                MiniWindowController.getInstance().setWaitingToShow(false);
                if (isShowing() && !isAnimating() && !tipsShowing) {
                    float direction = mViewSideWithScreen == MiniView.SIDE_LEFT ? -1.0f : 1.0f;
                    modelView.playShowAnimation(direction);
                }
                break;
            case MSG_UPDATE_MEM_USAGE:
                modelView.refreshMemUsage(mDragging);
                break;
            case MSG_SETUP_DELAY_CHECK:
                // the queued setup task has not run yet: run it on its own thread
                if ((setUpPending) && (setUpRunnable != null)) {
                    // The setUp task body re-checks setUpPending, so running it here after it
                    // already ran has no effect.
                    ThreadService threadService = (ThreadService) deskAssistant.getPluginContext().getService(4);
                    if (threadService.removeTask(setUpRunnable)) {
                        threadService.createThread(setUpRunnable, "free_setup").start();
                    }
                }
                break;
            // Fallback unlock for onStand, posted 300 ms after it starts.
            case MSG_RESET_ONTOUCH:
                standing = false;
                break;
            default:
                break;
            }
        }
    };

    /**
     * Builds the view tree: the bubble is added before the clean panel, so LinearLayout places
     * them in that order. Screen size comes from the rect's right and bottom edges. bubbleWidth is
     * read straight after the model view is created.
     */
    public MiniView(Context context) {
        super(context);
       
        mGoingToSide = false;
        mDragging = false;
        mHasDoOnLongClick = false;
       
        mTouching = false;
        mIsInterrupted = false;

        rocketRunning = false;
        setUpPending = false;
       
        this.tipsShowing = false;
        bubbleWidth = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Rect screenRect = ScreenUtil.getScreenRect(context);
        screenWidth = screenRect.right;
        screenHeight = screenRect.bottom;
        touchSlop = DensityUtil.dipToPx(context, 10.0f);
        setClickable(true);
        setEnabled(true);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setOnTouchListener(this);
        setOnLongClickListener(this);
        mContext = context;
        positionStore = MiniConfig.getInstance();

        modelView = ModelView.create(context);
        addView(modelView.getView());
        bubbleWidth = modelView.getViewWidth();

        cleanPanel = CleanPanel.create(context, this);
        addView(cleanPanel.getView());
        cleanPanel.reset();
        grabOffsetX = DensityUtil.dipToPx(mContext, 26.0f);
        riseStep = DensityUtil.dipToPx(mContext, 15.0f);
    }

    /**
     * Restores the saved position and chooses the tips or normal mode. Tips show when they are
     * enabled and the view has been shown more than once, or when TipsManager has pending tips.
     * Literal backslash-n sequences in pending text become real newlines. The container is
     * inflated only once, using the left or right layout for the side at that moment. Text is set
     * only for pending tips. Example: saved x 0 counts as the left side, and so does any x below
     * 0.
     */
    public void refreshLayout() {
        ensureLayoutParams();
        this.layoutParams.x = this.positionStore.getSavedX();
        this.layoutParams.y = this.positionStore.getSavedY();
        if (this.layoutParams.x <= 0) {
            this.mViewSideWithScreen = SIDE_LEFT;
            this.mSideMoveTo = SIDE_LEFT;
        } else {
            this.mViewSideWithScreen = SIDE_RIGHT;
            this.mSideMoveTo = SIDE_RIGHT;
        }
        this.tipsShowing = this.positionStore.isTipsEnabled() && this.positionStore.getShowCount() > 1;
        TipsInfo tipsInfo = null;
        String text = null;
        if ((!this.tipsShowing) && ((tipsInfo = TipsManager.getInstance(this.mContext).getPendingTips()) != null)) {
            text = tipsInfo.text.replace("\\n", "\n");
            StatReporter.report(29517);
            this.tipsShowing = true;
        }
        if (this.tipsShowing) {
            if (this.tipsContainer == null) {
                this.tipsContainer = new LinearLayout(this.mContext);
                addView(this.tipsContainer);
                if (this.mViewSideWithScreen == SIDE_LEFT) {
                    this.tipsLeftView = (LinearLayout) ResourceLoader.getInstance().inflate(this.mContext, R.layout.layout_mini_tips_left,
                            null);
                    this.tipsContainer.addView(this.tipsLeftView);
                } else {
                    this.tipsRightView = (LinearLayout) ResourceLoader.getInstance().inflate(this.mContext, R.layout.layout_mini_tips_right,
                            null);
                    this.tipsContainer.addView(this.tipsRightView);
                }
            }
            if (!(text == null || "".equals(text))) {
                ((QTextView) this.tipsContainer.findViewById(R.id.tips_right_text)).setText(text);
            }
            this.tipsContainer.clearAnimation();
            this.tipsContainer.setVisibility(View.VISIBLE);
            this.modelView.showTipsMode();
        } else {
            this.modelView.showNormalMode();
            this.modelView.refreshModel(this.mDragging);
            if (this.tipsContainer != null) {
                this.tipsContainer.setVisibility(View.GONE);
            }
        }
        this.cleanPanel.reset();
    }

    /**
     * Acts only while the finger is down. mHasDoOnLongClick makes the release slide to a side even
     * without a drag. It always returns true.
     */
    @Override
    public boolean onLongClick(View view) {
        if (mTouching) {
            ActionLongClick();
            updateLocation();
            mHasDoOnLongClick = true;
        }
        return true;
    }

    /**
     * Gates are checked in order: during onStand every event falls through unconsumed; during a
     * slide every event is swallowed; after onInterrupt the rest of the gesture is swallowed until
     * the next DOWN. When this returns false, View's own touch handling runs, and that is what
     * raises the long click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean consume = false;
        if (standing) {
            return false;
        }
        if (mGoingToSide) {
            return true;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsInterrupted = false;
        } else if (mIsInterrupted) {
            return true;
        }
        mScreenX = ev.getRawX();
        mScreenY = ev.getRawY();
        // Measured lazily on the first event, once the window is attached.
        if (mNBHight <= 0) {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            mNBHight = frame.top;
        }
        mScreenY -= mNBHight;
        int currentAction = ev.getAction();
        switch (currentAction) {
        // Computes mLeft/mTop for the press point without moving the window.
        case MotionEvent.ACTION_DOWN:
            ActionDown();
            downX = ev.getX();
            downY = ev.getY();
            mTouching = true;
            mDragging = false;
            mHasDoOnLongClick = false;
            mGoingToSide = false;
            updateLocationRect();
            break;
        // Commits the target side. If the panel consumes the release, no slide happens. Otherwise
        // a drag or long press starts the slide loop. A plain tap stays unconsumed.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTouching = false;
            mViewSideWithScreen = mSideMoveTo;
            if (ActionUp()) {
                mDragging = false;
                mGoingToSide = false;
                consume = true;
            } else if (mDragging || mHasDoOnLongClick) {
                mGoingToSide = true;
                stopped = false;
                computeSlideStep();
                slideHandler.sendEmptyMessage(1);
                consume = true;
            }
            mDragging = false;
            break;
        // The slop is measured against the touch-down point. The first move past it only marks
        // dragging; later moves reposition the window. The side flips at different points
        // depending on where the drag began. Example at width 1080: from the left it flips right
        // at mLeft 360 and back below 360; from the right it flips left at 720 or less.
        case MotionEvent.ACTION_MOVE:
            int deltaX = (int) Math.abs(ev.getX() - downX);
            int deltaY = (int) Math.abs(ev.getY() - downY);
            if (deltaX > touchSlop || deltaY > touchSlop || mDragging) {
                if (mDragging) {
                    mGoingToSide = false;
                    updateLocation();
                    ActionMove();
                    int width = screenWidth;
                    if (mViewSideWithScreen == SIDE_LEFT) {
                        if (mLeft >= width / 3 && mSideMoveTo == SIDE_LEFT) {
                            mSideMoveTo = SIDE_RIGHT;
                            changeViewSideOnDragging(mSideMoveTo);
                        } else if (mLeft < width / 3 && mSideMoveTo == SIDE_RIGHT) {
                            mSideMoveTo = SIDE_LEFT;
                            changeViewSideOnDragging(mSideMoveTo);
                        }
                    } else {
                        if (mLeft <= (width * 2) / 3 && mSideMoveTo == SIDE_RIGHT) {
                            mSideMoveTo = SIDE_LEFT;
                            changeViewSideOnDragging(mSideMoveTo);
                        } else if (mLeft >= (width * 2) / 3 && mSideMoveTo == SIDE_LEFT) {
                            mSideMoveTo = SIDE_RIGHT;
                            changeViewSideOnDragging(mSideMoveTo);
                        }
                    }
                } else {
                    mDragging = true;
                    mGoingToSide = false;
                    ActionStartMove();
                }
            }
            break;
        }
        return consume;
    }

    /**
     * 40 px per step toward the target side; slideDirection gives the sign of the panel's exit
     * animation.
     */
    private void computeSlideStep() {
        if (this.mSideMoveTo == SIDE_LEFT) {
            this.slideStep = -40;
            this.slideDirection = -1;
        } else {
            this.slideStep = 40;
            this.slideDirection = 1;
        }
    }

    // moves the view one step towards the screen side until it reaches the edge
    private void slideStep() {
        if (this.stopped) {
            return;
        } else {
            this.mLeft += this.slideStep;
            boolean continueSliding = true;
            int panelWidth = this.cleanPanel.getPanelWidth();
            int viewWidth = this.bubbleWidth;
            int width = this.screenWidth;
            if (this.mLeft + panelWidth >= width) {
                this.mLeft = width - viewWidth;
                this.atSideEdge = true;
                continueSliding = false;
            } else if (this.mLeft <= 0) {
                this.mLeft = 0;
                this.atSideEdge = true;
                continueSliding = false;
            }
            if (this.atSideEdge) {
                startTime = System.currentTimeMillis();
                TranslateAnimation animation = new TranslateAnimation(0.0f, (float) (panelWidth * this.slideDirection), 0.0f, 0.0f);
                animation.setDuration((long) ANIMATION_ONSTAND);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cleanPanel.reset();
                        atSideEdge = false;
                        mDragging = false;
                        mGoingToSide = false;
                        onStand(mLeft, mTop);
                    }
                });
                this.cleanPanel.getView().startAnimation(animation);
            }
            try {
                this.windowManager.updateViewLayout(this, getWindowLayoutParams(this.mLeft, this.mTop));
            } catch (IllegalArgumentException e) {
            }
            if (continueSliding) {
                this.slideHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Cancels queued steps and blocks any step still in flight, then snaps mLeft to the nearer
     * side by screen halves. The window itself is not updated here. Example at width 1080: mLeft
     * 500 → 0, mLeft 600 → 1080 minus bubbleWidth.
     */
    public void stopAnimationAsyn() {
        removeAllMessages();
        mDragging = false;
        mGoingToSide = false;
        stopped = true;
        if (mLeft < screenWidth / 2) {
            mLeft = 0;
        } else {
            mLeft = screenWidth - bubbleWidth;
        }
    }

    /**
     * Clears only slideHandler's queue; messages on mHandler are kept.
     */
    public void removeAllMessages() {
        slideHandler.removeMessages(1);
        slideHandler.removeMessages(2);
    }

    /**
     * x of -1 means use the saved position, and y is then ignored. It returns the single shared
     * instance, so any change a caller makes is seen by every later update.
     */
    public WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
        ensureLayoutParams();
        if (x != -1) {
            this.layoutParams.x = x;
            this.layoutParams.y = y;
        } else {
            this.layoutParams.x = this.positionStore.getSavedX();
            this.layoutParams.y = this.positionStore.getSavedY();
        }
        return layoutParams;
    }

    /**
     * Saves the resting position, then slides the bubble in from bubbleWidth past the edge
     * (negated when x ≤ 0) to 0 over 200 ms; fillAfter keeps it there. standing blocks touches
     * until the animation ends or the 300 ms message arrives, whichever comes first; removing the
     * earlier message restarts that timer.
     */
    public void onStand(int x, int y) {
        this.positionStore.setSavedX(x);
        this.positionStore.setSavedY(y);
        this.modelView.showNormalMode();
        this.modelView.refreshMemUsage(this.mDragging);
        float fromX = this.bubbleWidth;
        if (x <= 0) {
            fromX = -fromX;
        }
        TranslateAnimation animation = new TranslateAnimation(fromX, 0.0f, 0.0f, 0.0f);
        animation.setDuration((long) ANIMATION_ONSTAND);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                standing = false;
            }
        });
        this.standing = true;
        this.modelView.getView().startAnimation(animation);
        this.mHandler.removeMessages(MSG_RESET_ONTOUCH);
        this.mHandler.sendEmptyMessageDelayed(MSG_RESET_ONTOUCH, 300);
    }

    /**
     * Ends the current gesture: touches are swallowed until the next DOWN, and any slide is
     * stopped and snapped.
     */
    public void onInterrupt() {
        this.cleanPanel.onInterrupt();
        mIsInterrupted = true;
        mTouching = false;
        stopAnimationAsyn();
    }

    /**
     * Infers the current orientation from the stored dimensions. It swaps them only when the
     * Configuration in the "nwcfg" extra reports a different orientation; a null intent or a
     * missing extra changes nothing. A right-side window is re-anchored to the new right edge.
     * Example: 1080x1920 turning to landscape makes the width 1920, and x becomes 1920 minus
     * bubbleWidth.
     */
    public void onOrientationChange(Intent intent) {
        boolean changed = false;
        int orientation = this.screenWidth < this.screenHeight ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE;
        if (intent != null) {
            Configuration config = (Configuration) intent.getParcelableExtra("nwcfg");
            if ((config != null) && orientation != config.orientation) {
                changed = true;
            }
        }
        if (changed) {
            int oldWidth = this.screenWidth;
            this.screenWidth = this.screenHeight;
            this.screenHeight = oldWidth;
            if (isShowing() && !isAnimating()) {
                WindowManager.LayoutParams params = getWindowLayoutParams(-1, -1);
                if (params.x > 0) {
                    params.x = getLeftOnScreenRight();
                }
                updateMiniWindow(params);
            }
        }
    }

    /**
     * Forces portrait dimensions, with the width as the smaller side.
     */
    public void checkScreenParamsOnDesktop() {
        if (this.screenWidth > this.screenHeight) {
            int oldWidth = this.screenWidth;
            this.screenWidth = this.screenHeight;
            this.screenHeight = oldWidth;
        }
    }

    public int getLeftOnScreenRight() {
        return this.screenWidth - this.bubbleWidth;
    }

    /**
     * Pushes params only while shown; any failure from the window manager is ignored.
     */
    private void updateMiniWindow(WindowManager.LayoutParams params) {
        if (this.showing) {
            try {
                this.windowManager.updateViewLayout(this, params);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each show adds one to the stored count that refreshLayout compares with 1, and marks the
     * next draw for the show report.
     */
    public void setShowing(boolean b) {
        this.showing = b;
        if (this.showing) {
            this.justShown = true;
            long showCount = this.positionStore.getShowCount();
            this.positionStore.setShowCount(showCount + 1);
        } else {
            this.modelView.onHide();
        }
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * Restarts the 5-second fallback only while the setup task is still waiting.
     */
    public void startSetUpCheck() {
        this.mHandler.removeMessages(MSG_SETUP_DELAY_CHECK);
        if (this.setUpPending) {
            this.mHandler.sendEmptyMessageDelayed(MSG_SETUP_DELAY_CHECK, 5000);
        }
    }

    /**
     * computeStartPosition reads getHeight, so it should run after layout; with a height of 0,
     * hiddenY is 0. The task is queued on the thread service; its body sets the rocket state and
     * posts rise frames to the main looper. It also clears mIsReadyToShow, so the next showIfReady
     * does not show.
     */
    public void setUp(final Runnable onFinish) {
        computeStartPosition();
        ThreadService threadService = (ThreadService) this.deskAssistant.getPluginContext().getService(4);
        this.setUpPending = true;
        this.setUpRunnable = new Runnable() {
            @Override
            public void run() {
                if (setUpPending) {
                    mHandler.removeMessages(MSG_SETUP_DELAY_CHECK);
                    setUpPending = false;
                    mIsReadyToShow = false;
                    rocketPlayer = new SoundPlayer(deskAssistant.getPluginContext());
                    if (positionStore.isSoundEnabled()) {
                        rocketPlayer.play("rocket.mp3");
                    }
                    rocketRunning = true;
                    onRocketDone = onFinish;
                    mHandler.sendEmptyMessage(0);
                }
            }
        };
        threadService.addTask(this.setUpRunnable, "rocket_setup");
    }

    /**
     * Centers the panel horizontally and starts 80% down the screen. Example: 1080x1920, panel
     * 300, view height 200 gives startX 390, targetY 1536 and hiddenY -400.
     */
    private void computeStartPosition() {
        this.startX = (int) ((this.screenWidth * 0.5) - (this.cleanPanel.getPanelWidth() * 0.5));
        this.targetY = (int) (this.screenHeight * 0.8);
        this.hiddenY = -getHeight() * 2;
        this.currentY = this.targetY;
    }

    // moves the window upwards step by step until it leaves the screen
    private void animateRise() {
        if (!isShowing()) {
            this.rocketRunning = false;
            return;
        } else {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            boolean continueRising = true;
            if (this.currentY <= this.hiddenY) {
                this.currentY = this.hiddenY;
                continueRising = false;
            }
            WindowManager.LayoutParams params = getWindowLayoutParams(this.startX, this.currentY);
            params.flags |= 512;
            updateMiniWindow(params);
            this.currentY -= this.riseStep;
            if (continueRising) {
                this.mHandler.sendEmptyMessage(0);
            } else {
                this.mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Cached once positive: 90% of the panel height, or of the view height when the panel reports
     * 0. If both are 0 it returns 0 and tries again on the next call. Example: panel 200 gives
     * 180.
     */
    protected int getAnimationYOffset() {
        if (this.animationYOffset <= 0) {
            int panelHeight = this.cleanPanel.getPanelHeight();
            if (panelHeight != 0) {
                this.animationYOffset = (int) (panelHeight * 0.9);
            } else {
                this.animationYOffset = (int) (getHeight() * 0.9);
            }
        }
        return this.animationYOffset;
    }

    /**
     * True means the panel handled the release, and onTouch then skips the slide to the side.
     */
    protected boolean ActionUp() {
        return this.cleanPanel.onTouchUp();
    }

    protected void ActionMove() {
        this.cleanPanel.onMove();
    }

    /**
     * The first real drag removes tips for good, because the disabled flag is persisted.
     */
    protected void ActionStartMove() {
        if (this.tipsShowing) {
            if (this.tipsContainer != null) {
                this.tipsContainer.setVisibility(View.GONE);
                removeView(this.tipsContainer);
                this.tipsLeftView = null;
                this.tipsRightView = null;
                this.tipsContainer = null;
                this.modelView.refreshModel(this.mDragging);
            }
            this.tipsShowing = false;
        }
        this.positionStore.setTipsEnabled(false);
        this.modelView.onStartMove();
        StatReporter.report(28052);
        this.cleanPanel.onStartMove();
    }

    protected void ActionDown() {
        this.modelView.onTouchDown();
        if (this.tipsContainer != null) {
            this.tipsContainer.clearAnimation();
            this.tipsContainer.invalidate();
        }
    }

    /**
     * Both overrides are empty, so this view sends no accessibility events.
     */
    @Override
    public void sendAccessibilityEvent(int eventType) {
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
    }

    /**
     * Empty here; onTouch calls it each time the target side flips during a drag.
     */
    public void changeViewSideOnDragging(int side) {
    }

    /**
     * Shifts the view-local drawing rect by the window position to get screen coordinates.
     * layoutParams must already exist, through refreshLayout or getWindowLayoutParams.
     */
    public boolean isInRect(Rect rect) {
        if (this.drawingRect == null) {
            this.drawingRect = new Rect();
        }
        getDrawingRect(this.drawingRect);
        this.drawingRect.left += this.layoutParams.x;
        this.drawingRect.right += this.layoutParams.x;
        this.drawingRect.top += this.layoutParams.y;
        this.drawingRect.bottom += this.layoutParams.y;
        return Rect.intersects(rect, this.drawingRect);
    }

    /**
     * Tests whether a point at the view's horizontal center, 15% below its top, lies within 0.85 ×
     * the shorter side of rect from rect's top-right corner. Example: a 200x100 rect gives a
     * radius of 85. The squares are computed as doubles.
     */
    public boolean isInTopRightRect(Rect rect) {
        if (this.drawingRect == null) {
            this.drawingRect = new Rect();
        }
        getDrawingRect(this.drawingRect);
        this.drawingRect.left += this.layoutParams.x;
        this.drawingRect.right += this.layoutParams.x;
        this.drawingRect.top += this.layoutParams.y;
        this.drawingRect.bottom += this.layoutParams.y;
        int centerX = (this.drawingRect.right + this.drawingRect.left) / 2;
        int pointY = (int) (this.drawingRect.top + this.drawingRect.height() * 0.15);
        int right = rect.right;
        int top = rect.top;
        int radius = (int) (Math.min(rect.width(), rect.height()) * 0.85);
        return (((centerX * 1.0 - right) * (centerX * 1.0 - right)) + ((pointY * 1.0 - top) * (pointY * 1.0 - top))) <= (radius * 1.0 * radius);
    }

    /**
     * Drops any queued refresh first, so bursts collapse into one update; nothing is queued while
     * animating.
     */
    public void notifyMemChange() {
        if (isShowing() && !isAnimating()) {
            this.mHandler.removeMessages(MSG_UPDATE_MEM_USAGE);
            this.mHandler.sendEmptyMessage(MSG_UPDATE_MEM_USAGE);
        }
    }

    /**
     * Shows only when the flag is set; otherwise this call just sets the flag, so the following
     * call shows.
     */
    public void showIfReady() {
        if (mIsReadyToShow) {
            this.mHandler.removeMessages(2);
            this.mHandler.sendEmptyMessage(2);
            DeskFlags.setShowPending(false);
        } else {
            mIsReadyToShow = true;
        }
    }

    /**
     * Any rise, drag or side slide counts; the show animation, memory refresh and orientation
     * update skip while this is true.
     */
    public boolean isAnimating() {
        return this.rocketRunning || this.mDragging || this.mGoingToSide;
    }

    public int getCurrentModelType() {
        return this.modelView.getCurrentModelType();
    }

    /**
     * Created once. Top-left gravity makes x/y absolute screen offsets. The window type is an
     * application overlay on API 26 and above, and TYPE_PHONE below. The window never takes focus.
     */
    private void ensureLayoutParams() {
        if (this.layoutParams == null) {
            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            this.layoutParams.format = PixelFormat.RGBA_8888;
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.alpha = 1.0f;
        }
    }

    /**
     * Per-gesture flags set and cleared by onTouch, onLongClick, slideStep and stopAnimationAsyn.
     */
    protected boolean mGoingToSide;
    protected boolean mDragging;
    protected boolean mHasDoOnLongClick;
    protected boolean mTouching;
    protected boolean mIsInterrupted;
    /**
     * Removes tips just as a drag start does, and persists the disabled flag before starting the
     * long-press effects.
     */
    public void ActionLongClick() {
        if (mTouching) {
            if (this.tipsShowing) {
                if (this.tipsContainer != null) {
                    this.tipsContainer.setVisibility(View.GONE);
                    removeView(this.tipsContainer);
                    this.tipsLeftView = null;
                    this.tipsRightView = null;
                    this.tipsContainer = null;
                }
                this.tipsShowing = false;
            }
            this.positionStore.setTipsEnabled(false);
            this.modelView.onLongPress();
            this.cleanPanel.onLongPress();
            LongPressEffect.getInstance(getContext()).start();
        }
    }

	/**
	 * Sends the show report once, on the first draw after setShowing(true).
	 */
	@Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.justShown) {
            this.justShown = false;
            StatReporter.report(28053);
        }
    }

    /**
     * The window top is mTop minus the animation offset, clamped to 0 through screenHeight -
     * bubbleWidth. Example: mTop 100 with offset 180 gives -80, which becomes 0.
     */
    protected void updateLocation() {
        updateLocationRect();
        int top = this.mTop - getAnimationYOffset();
        int maxTop = this.screenHeight - this.bubbleWidth;
        if (top > maxTop) {
            top = maxTop;
        }
        try {
            if (top < 0) {
                top = 0;
            }
            this.windowManager.updateViewLayout(this, getWindowLayoutParams(this.mLeft, top));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centers the panel under the finger when its width is known, or else uses the 26dp offset.
     * Example: finger at 500 with panel 300 gives mLeft 350. mTop keeps the finger's offset inside
     * the view, clamped to 0 through screenHeight - bubbleWidth.
     */
    protected void updateLocationRect() {
        int panelWidth = this.cleanPanel.getPanelWidth();
        this.mLeft = panelWidth > 0 ? (int) (this.mScreenX - (panelWidth / 2.0f)) : (int) (this.mScreenX - this.grabOffsetX);
        this.mTop = (int) (this.mScreenY - this.downY);
        int maxTop = this.screenHeight - this.bubbleWidth;
        if (this.mTop > maxTop) {
            this.mTop = maxTop;
        }
        if (this.mTop < 0) {
            this.mTop = 0;
        }
    }

    protected boolean isOptimizing() {
        return this.cleanPanel.isOptimizing();
    }
}
