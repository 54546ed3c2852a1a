/*
 * Shows a short text card as an overlay near the top of the screen. It steps down past a target,
 * moves back up, settles, holds, fades, and removes itself. Every step is a message to mHandler on
 * the main looper. Each step moves the window's y offset and posts the next step, with
 * currentOffset and maxOffset as the shared state. showResult clears pending steps first, so a new
 * result restarts the sequence. The removed flag makes MSG_FINISH_REMOVE and MSG_AUTO_FINISH
 * remove the window only once.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.bg.window.coloregg;

import android.os.Build;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import tcs.SafeHandler;
import app.resources.DensityUtil2;
import tcs.WindowConfig;
import uilib.frame.ResUtil;

import uilib.components.QTextView;

public class PerformanceView extends LinearLayout implements View.OnTouchListener {

	private static final int STEP_PIXELS = 30;
	private static final int HOLD_DURATION = 1200;
	private static final int INITIAL_DELAY = 200;
	private static final int FADE_DURATION = 800;
	private static final long AUTO_DISMISS_DELAY = 8000L;

	private static final int MSG_INIT_SHOW = 1;
	private static final int MSG_STEP_UP = 2;
	private static final int MSG_BOUNCE_BACK = 3;
	private static final int MSG_START_FADE = 6;
	private static final int MSG_FINISH_REMOVE = 7;
	private static final int MSG_STEP_TO = 8;
	private static final int MSG_SETTLE_AND_HOLD = 9;
	private static final int MSG_AUTO_FINISH = 10;
	private static final int MSG_FINISH_REMOVE_NO_CALLBACK = 11;

	/**
	 * NOT_TOUCH_MODAL lets touches outside the card reach the windows behind it, and
	 * WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE to onTouch.
	 */
	private static final int LAYOUT_FLAGS = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

	/**
	 * currentOffset is the window's current y in pixels; maxOffset is the resting y that
	 * computeMaxOffset sets.
	 */
	private int currentOffset;
	private int maxOffset;
	private boolean resultShowing = false;
	private boolean removed = false;

	private QTextView textView;
	private FrameLayout contentLayout;
	private android.view.WindowManager.LayoutParams windowParams;
	private Context mContext;
	private Callback finishCallback;
	private WindowManager windowManager;

	private WindowConfig mRocketDataCenter;
	private int backgroundId;

	protected Handler mHandler = new SafeHandler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT_SHOW:
				String content = (String) msg.obj;
				populateView(content);
				try {
					resultShowing = true;
					removed = false;

					windowManager.addView(PerformanceView.this,
							windowParams);

					computeMaxOffset();
					stepUp();

					// An 8 s safety removal that does not call the callback. In the 1920 px
					// example below the normal path ends in about 4.7 s, so by then removed is
					// already true and this message does nothing.
					mHandler.sendEmptyMessageDelayed(MSG_AUTO_FINISH,
							AUTO_DISMISS_DELAY);
				} catch (Exception e) {
					// If the window cannot be added, the callback is still told, so the caller
					// learns the card will not show.
					if (finishCallback != null) {
						finishCallback.onDismissed();
					}
				}
				break;

			case MSG_STEP_UP:
				stepUp();
				break;

			case MSG_BOUNCE_BACK:
				// Moves back up to 90% of maxOffset. With maxOffset 288 the target is (int)259.2 =
				// 259.
				moveToward(currentOffset, (int) (maxOffset * 0.9), false);
				break;

			case MSG_SETTLE_AND_HOLD:
				moveToward(currentOffset, maxOffset, true);
				break;

			case MSG_START_FADE:
				fadeOut();
				break;

			case MSG_FINISH_REMOVE:
				resultShowing = false;
				// The removed flag keeps the window from being removed twice and the callback from
				// being called twice.
				if (!removed) {
					try {
						windowManager
								.removeView(PerformanceView.this);
						removed = true;
					} catch (Exception e) {
					}
					if (finishCallback != null) {
						finishCallback.onDismissed();
					}
				}
				break;

			// Continues a move toward arg1. It always passes fadeAfter false, so reaching any
			// target hands control to MSG_SETTLE_AND_HOLD.
			case MSG_STEP_TO:
				int target = msg.arg1;
				moveToward(currentOffset, target, false);
				break;

			case MSG_AUTO_FINISH:
				if (!removed) {
					try {
						windowManager
								.removeView(PerformanceView.this);
						removed = true;
					} catch (Exception e) {
					}
				}
				break;

			case MSG_FINISH_REMOVE_NO_CALLBACK:
				try {
					windowManager.removeView(PerformanceView.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			default:
				break;
			}
		}
	};

	public PerformanceView(Context context, Callback callback) {
		super(context);
		this.mContext = context;
		this.finishCallback = callback;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		initWindowParams();
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
	}

	/**
	 * Replaces the listener told by MSG_FINISH_REMOVE, goToView and a failed addView.
	 */
	public void setFinishCallback(Callback callback) {
		this.finishCallback = callback;
	}

	public void showResult(String content) {
		cancelPendingMessages();
		Message msg = mHandler.obtainMessage(MSG_INIT_SHOW, content);
		msg.sendToTarget();
	}

	/**
	 * Clears every queued step, so an older sequence cannot interleave with a new one.
	 */
	private void cancelPendingMessages() {
		mHandler.removeMessages(MSG_INIT_SHOW);
		mHandler.removeMessages(MSG_SETTLE_AND_HOLD);
		mHandler.removeMessages(MSG_START_FADE);
		mHandler.removeMessages(MSG_BOUNCE_BACK);
		mHandler.removeMessages(MSG_FINISH_REMOVE);
		mHandler.removeMessages(MSG_STEP_TO);
		mHandler.removeMessages(MSG_STEP_UP);
		mHandler.removeMessages(MSG_AUTO_FINISH);
		mHandler.removeMessages(MSG_FINISH_REMOVE_NO_CALLBACK);
	}

	public void setViewBackGround(WindowConfig rocketDataCenter, int resId) {
		this.mRocketDataCenter = rocketDataCenter;
		this.backgroundId = resId;
	}

	private void initWindowParams() {
		if (windowParams == null) {
			windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			windowParams.format = 1;
			windowParams.flags |= LAYOUT_FLAGS;
			windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			windowParams.width = -2;
			windowParams.height = -2;
			windowParams.alpha = 1.0f;
		}
	}

	/**
	 * Rebuilds the card on each show: a 250x90dp text area with 60dp left padding. A default
	 * WindowConfig is used if setViewBackGround was never called, and backgroundId is then 0.
	 */
	private void populateView(String text) {
		removeAllViews();
		contentLayout = (FrameLayout) ResUtil.getInstance()
				.inflate(mContext, R.layout.layout_performance_view, null);
		textView = new QTextView(
				mContext, "F_Toolbar_Blue_Normal");
		addView(contentLayout);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				DensityUtil2.dip2px(getContext(), 250.0f),
				DensityUtil2.dip2px(getContext(), 90.0f));
		params.gravity = Gravity.CENTER_VERTICAL;
		textView.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(textView, params);
		textView.setPadding(
				DensityUtil2.dip2px(getContext(), 60.0f),
				DensityUtil2.dip2px(getContext(), 0.0f),
				DensityUtil2.dip2px(getContext(), 30.0f),
				DensityUtil2.dip2px(getContext(), 5.0f));
		if (mRocketDataCenter == null) {
			mRocketDataCenter = new WindowConfig();
		}
		mRocketDataCenter.applyBackground(contentLayout, backgroundId);
		textView.setText(text);
	}

	/**
	 * With gravity TOP, y is measured from the top. For example, a visible frame bottom of 1920
	 * gives maxOffset (int)(1920*0.15) = 288.
	 */
	private void computeMaxOffset() {
		Rect visibleFrame = new Rect();
		getWindowVisibleDisplayFrame(visibleFrame);
		maxOffset = (int) (visibleFrame.bottom * 0.15);
		currentOffset = 0;
	}

	/**
	 * Steps 30 px per message with no delay. From 0 the offsets are 30, 60, ... 300; at 300 the
	 * offset is clamped to 288 and 30 is added, giving a peak of 318. The bounce back follows from
	 * there.
	 */
	private void stepUp() {
		boolean hasMore = false;
		if (currentOffset >= maxOffset) {
			currentOffset = maxOffset;
		} else {
			hasMore = true;
		}
		currentOffset += STEP_PIXELS;
		WindowManager.LayoutParams lp = paramsAtOffset(currentOffset);
		lp.flags = lp.flags | 0x200;
		updateWindowLayout(lp);

		if (hasMore) {
			mHandler.sendEmptyMessage(MSG_STEP_UP);
		} else {
			mHandler.sendEmptyMessage(MSG_BOUNCE_BACK);
		}
	}

	/**
	 * Fades the card over 800 ms; when the fade ends, MSG_FINISH_REMOVE removes the window and
	 * calls the callback.
	 */
	private void fadeOut() {
		Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeAnim.setFillAfter(true);
		fadeAnim.setDuration(FADE_DURATION);
		fadeAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				windowParams.alpha = 1.0f;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessage(MSG_FINISH_REMOVE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		contentLayout.startAnimation(fadeAnim);
	}

	private void updateWindowLayout(WindowManager.LayoutParams params) {
		try {
			windowManager.updateViewLayout(this, params);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the shared windowParams after setting its y, so every step updates the same object.
	 */
	private WindowManager.LayoutParams paramsAtOffset(int offset) {
		initWindowParams();
		windowParams.y = offset;
		return windowParams;
	}

	/**
	 * Moves one pixel per call, posting the next step 30 ms later (STEP_PIXELS is used as the
	 * delay). The move ends exactly on the target: 318 down to 259, then up to 288, about 59 and
	 * 29 steps. Only when MSG_SETTLE_AND_HOLD finds currentOffset already equal to maxOffset is
	 * the fade scheduled, 1200 ms later.
	 */
	private void moveToward(int from, int to, boolean fadeAfter) {
		if (from == to) {
			if (fadeAfter) {
				mHandler.sendEmptyMessageDelayed(MSG_START_FADE,
						HOLD_DURATION);
			} else {
				mHandler.sendEmptyMessage(MSG_SETTLE_AND_HOLD);
			}
			return;
		}
		boolean canContinue = false;
		if (from < to) {
			if (currentOffset >= to) {
				currentOffset = to;
			} else {
				canContinue = true;
			}
			currentOffset++;
			WindowManager.LayoutParams lp = paramsAtOffset(currentOffset);
			lp.flags = lp.flags | 0x200;
			updateWindowLayout(lp);
			if (canContinue) {
				Message stepMsg = mHandler.obtainMessage(MSG_STEP_TO);
				stepMsg.arg1 = to;
				mHandler.sendMessageDelayed(stepMsg, STEP_PIXELS);
			} else {
				if (fadeAfter) {
					mHandler.sendEmptyMessageDelayed(MSG_START_FADE,
							HOLD_DURATION);
				} else {
					mHandler.sendEmptyMessage(MSG_SETTLE_AND_HOLD);
				}
			}
		} else {
			if (currentOffset <= to) {
				currentOffset = to;
			} else {
				canContinue = true;
			}
			currentOffset--;
			WindowManager.LayoutParams lp = paramsAtOffset(currentOffset);
			lp.flags = lp.flags | 0x200;
			updateWindowLayout(lp);
			if (canContinue) {
				Message stepMsg = mHandler.obtainMessage(MSG_STEP_TO);
				stepMsg.arg1 = to;
				mHandler.sendMessageDelayed(stepMsg, STEP_PIXELS);
			} else {
				if (fadeAfter) {
					mHandler.sendEmptyMessageDelayed(MSG_START_FADE,
							HOLD_DURATION);
				} else {
					mHandler.sendEmptyMessage(MSG_SETTLE_AND_HOLD);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Acts only while no result is showing; it removes the window without calling the
		// callback. Returning false leaves the touch for other handling.
		if (action == MotionEvent.ACTION_OUTSIDE && !resultShowing) {
			mHandler.sendEmptyMessage(MSG_FINISH_REMOVE_NO_CALLBACK);
		}
		return false;
	}

	/**
	 * Ends the sequence at once: clears queued steps and removes the window, calling the callback
	 * through MSG_FINISH_REMOVE.
	 */
	protected void goToView() {
		cancelPendingMessages();
		mHandler.sendEmptyMessage(MSG_FINISH_REMOVE);
	}

	public interface Callback {
		void onDismissed();
	}
}
