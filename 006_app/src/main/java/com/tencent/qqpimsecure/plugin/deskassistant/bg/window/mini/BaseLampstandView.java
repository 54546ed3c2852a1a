/*
 * Shared base for a floating lampstand animation view: subclasses inflate the layout and assign
 * the image fields, and a handler on the main looper runs the smoke and rise steps in order.
 * Message 1 shows both smoke images, grows the high smoke over 400 ms and posts message 3 after
 * 1000 ms. Message 3 fades the whole layout out over 1000 ms while the high smoke shrinks. When
 * the fade ends, stopAnimation notifies the DismissListener. Message 2 hands off to the subclass's
 * doUniqueDismissAnimation, and message 4 only reveals the low smoke.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.bg.window.mini;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tcs.SafeHandler;
import tcs.WindowConfig;

public abstract class BaseLampstandView extends LinearLayout {
	private static final String TAG = BaseLampstandView.class.getSimpleName();
	
	/**
	 * Message codes for mHandler; they must stay distinct because the handler switches on them,
	 * and subclasses post the protected ones.
	 */
	protected final int MSG_SET_SMOKE_VISIBLE_AND_START_DISMISS_ANIM = 1;
	protected final int MST_START_UNIQUE_DISMISS_ANIM = 2;
	private final int MSG_SHOW_RISE_ANIM = 3;
	
	protected final int MSG_SHOW_SOMKE = 4;
	
	protected LinearLayout mFlashContainer;
	protected FrameLayout mLean;
	protected ImageView mFlash;
	protected ImageView mBase;
	protected ImageView mLowSmokeImg;
	protected ImageView mHighSmokeImg;
	
	protected WindowConfig mRocketDataCenter;
	
	/**
	 * Bound to the main looper, so the view changes in handleMessage run on the UI thread even
	 * when a message is posted with a delay.
	 */
	protected Handler mHandler = new SafeHandler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SET_SMOKE_VISIBLE_AND_START_DISMISS_ANIM: {
					mLowSmokeImg.setVisibility(View.VISIBLE);
					mHighSmokeImg.setVisibility(View.VISIBLE);
					playHighSmokeGrow();
					// The 1000 ms delay leaves the 400 ms grow time to finish before the shrink in
					// message 3 begins.
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_RISE_ANIM, 1000);
					break;
				}
				
				case MST_START_UNIQUE_DISMISS_ANIM: {
					doUniqueDismissAnimation();
					break;
				}
				
				case MSG_SHOW_RISE_ANIM: {
					// Fade and shrink start together and both last 1000 ms, so they overlap fully.
					setUp();
					playHighSmokeShrink();
					break;
				}
				
				case MSG_SHOW_SOMKE: {
					mLowSmokeImg.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};
	
	/**
	 * Null when the two-argument constructor is used, which is why stopAnimation checks it.
	 */
	protected DismissListener mListener;
	
	public interface DismissListener {
		void onStopped();
	}
	
	/**
	 * Leaves mListener and mRocketDataCenter null.
	 */
	public BaseLampstandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseLampstandView(Context context, DismissListener listener, WindowConfig data) {
		super(context);
		mListener = listener;
		mRocketDataCenter = data;
	}
	
	/**
	 * 提供初始化UI参数
	 */
	public abstract WindowManager.LayoutParams getParams();
	
	/**
	 * 获得坐标
	 */
	public abstract WindowManager.LayoutParams getParamXY();
	
	/**
	 * 创建初始化动画
	 */
	public abstract void poolAnimate(boolean toShow, boolean needCtrl, boolean needDismiss, boolean uniqueShow);
	
	/**
	 * 判断能否清理Bitmap
	 */
	public abstract boolean canRecycleDrawable();
	
	/**
	 * 消失动画，播放烟雾释放
	 */
	public abstract void doUniqueDismissAnimation();
	
	/**
	 * Subclasses override this to hide their images first and then call it; with no listener it
	 * does nothing.
	 */
	public void stopAnimation() {
		if (mListener != null) {
			mListener.onStopped();
		}
	}
	
	/**
	 * Does nothing by default.
	 */
	public void releaseDrawable() {
		
	}
	
	private void setUp() {
		// Fades mLean from opaque to transparent over 1000 ms; fill-after keeps it transparent
		// once the fade finishes.
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mFlash.setVisibility(View.GONE);
				mBase.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				stopAnimation();
			}
		});
		mLean.startAnimation(animation);
	}
	
	private void playHighSmokeShrink() {
		// Scales only vertically, from full height to 80 %, with the pivot on the bottom edge, so
		// the top moves down; without fill-after the view returns to full size when it ends.
		Animation animation = new ScaleAnimation(1f, 1f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.f,
				Animation.RELATIVE_TO_SELF, 1f);
		animation.setDuration(1000);
		mHighSmokeImg.startAnimation(animation);
	}
	
	private void playHighSmokeGrow() {
		// Grows vertically from zero to full height over 400 ms, anchored at the bottom edge, so
		// the smoke appears to rise out of the base.
		Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		animation.setDuration(400);
		mHighSmokeImg.startAnimation(animation);
	}
}
