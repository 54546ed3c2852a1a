/*
 * Firecracker variant of the lampstand view. It inflates its own layout into mLean, looks up the
 * base, flash and low-smoke images, and queues two handler messages so that images from the
 * WindowConfig are bound after construction. poolAnimate is the state switch the caller drives: on
 * dismiss it slides base and flash in from below, while shown it picks between the normal and the
 * highlighted flash, and when hidden in unique mode it schedules the smoke-and-fade ending.
 * getParams creates and stores the shared rocket window params in WindowParamsHolder, and
 * getParamXY changes only x on whatever object is stored there.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.bg.window.mini;

import android.os.Build;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.WindowParamsHolder;

import java.lang.ref.WeakReference;

import uilib.frame.ResUtil;
import tcs.WindowConfig;

public class FireCrackerLampstandView extends BaseLampstandView {
	private final int BASE_ANIM_DURATION = 200; // 底象移入动画播放时长
	private final int FLASH_ANIM_DURATION = 300; // 火光移入动画播放时长
	private float scale = 1f; // 火光图片伸缩比例
	/**
	 * Set from the base drawable's intrinsic height in initBaseImage.
	 */
	private float baseHeight; // 底象图片高度
	@SuppressWarnings("unused")
	private final float BASE_DESIGN_HEIGHT = 480f;
	/**
	 * Kept in step with the current flash background by setFlashImage.
	 */
	private boolean flashHighlighted; // 火光是否为高亮图
	private AnimHandler animHandler;
	/**
	 * Set when the normal flash is first shown during an uncontrolled show and cleared on dismiss,
	 * so that show applies the normal frame only once.
	 */
	private boolean flashShown; // 火光是否已显示
	
	public FireCrackerLampstandView(Context context, DismissListener listener, WindowConfig data) {
		super(context, listener, data);
		
		// Inflated with no parent, so explicit MATCH_PARENT params are passed to addView.
		mLean = (FrameLayout) ResUtil.getInstance().inflate(context, R.layout.layout_fire_cracker, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mLean, params);
		
		mBase = (ImageView) ResUtil.findView(mLean, R.id.fire_base);
		mBase.setVisibility(View.INVISIBLE); // 初始化后才显示底象
		mFlash = (ImageView) ResUtil.findView(mLean, R.id.fire_cracker);
		mLowSmokeImg = (ImageView) ResUtil.findView(mLean, R.id.fire_down_smoke);
		// The low smoke stays gone until message 4 of the base handler or doUniqueDismissAnimation
		// makes it visible; showLowSmoke only binds its background.
		mLowSmokeImg.setVisibility(View.GONE); 
		
		
		// Messages 1 and 2 are queued in that order on the main looper, so binding happens after
		// the constructor returns. The handler holds the view only weakly, so a pending message
		// does not keep a discarded view alive.
		animHandler = new AnimHandler(context, this);
		animHandler.sendEmptyMessage(1);
		animHandler.sendEmptyMessage(2);
	}
	
	/**
	 * Handles message 1: binds the base image, records its height, and resets the flash to the
	 * normal frame, which also clears flashHighlighted.
	 */
	void initBaseImage() {
		mRocketDataCenter.bindImage(mBase, 13);
		baseHeight = mBase.getDrawable().getIntrinsicHeight();
		
		setFlashImage(false);
	}
	
	
	/**
	 * Handles message 2; it binds the image but leaves visibility unchanged.
	 */
	void showLowSmoke() {
		mRocketDataCenter.bindBackground(mLowSmokeImg, 16);
	}
	
	@Override
	public WindowManager.LayoutParams getParamXY() {
		// 获取根布局最新位置
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		
		// 火光始终居中于屏幕
		WindowParamsHolder.rocketParams.x = (int) (rect.right * 0.5 - mFlash.getWidth() * 0.5);
		return WindowParamsHolder.rocketParams;
	}
	
	@Override
	public void poolAnimate(boolean toShow, boolean needCtrl, boolean needDismiss, boolean uniqueShow) {
		// 如果是正在消失,不进行后续播放
		if (needDismiss) {
			// Clearing flashShown lets the next uncontrolled show apply the normal flash frame
			// again.
			flashShown = false;
			
			mLean.clearAnimation();
			mBase.setVisibility(View.INVISIBLE); 
			mFlash.setVisibility(View.INVISIBLE);
			// Both slides start one own height below the resting spot (fromY 1) and end at rest
			// (toY 0). The base takes 200 ms and the flash 300 ms, and fill-after holds both at
			// rest.
			TranslateAnimation baseAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.f);
			baseAnim.setDuration(BASE_ANIM_DURATION);
			baseAnim.setFillAfter(true);
			TranslateAnimation flashAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.f);
			flashAnim.setDuration(FLASH_ANIM_DURATION);
			flashAnim.setFillAfter(true);
			flashAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// 如果不是正在播放高亮动画,则显示火光的第一帧
					if (!flashHighlighted) {
						setFlashImage(false);
						mFlash.setVisibility(View.VISIBLE);
					}
				}
			});
			mBase.startAnimation(baseAnim);			
			mFlash.startAnimation(flashAnim);
			
			return;
		}
		
		// 恢复显示
		if (toShow) {
			// 恢复显示时隐藏下部烟圈
			mLowSmokeImg.setVisibility(View.GONE); 
			
			if (needCtrl) {
				// A controlled show switches to the highlighted flash once; further calls while
				// highlighted change nothing. Clearing animations first cancels any slide still
				// running.
				if (!flashHighlighted) {
					mBase.clearAnimation();
					mBase.setVisibility(View.VISIBLE);
					mFlash.clearAnimation();
					setFlashImage(true);
					mFlash.setVisibility(View.VISIBLE);
				}
			} else {
				mBase.setVisibility(View.VISIBLE);
				// An uncontrolled show always shows the base. The flash is shown only when not in
				// unique mode and not already shown since the last dismiss.
				if (!uniqueShow && !flashShown) {
					setFlashImage(false);
					mFlash.setVisibility(View.VISIBLE);
					flashShown = true;
				}
			}
			
		} else {
			// In the hide branch both images become invisible, which helps canRecycleDrawable
			// return true.
			mFlash.setVisibility(View.INVISIBLE);
			mBase.setVisibility(View.INVISIBLE);
			
			// 显示烟雾，稍后开始消失动画
			if (uniqueShow) {
				// The low smoke appears after 100 ms and the unique dismiss animation starts after
				// 1000 ms, both through the base class handler.
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_SOMKE, 100);
				mHandler.sendEmptyMessageDelayed(MST_START_UNIQUE_DISMISS_ANIM, 1000);
			}
		}
	}
	
	private void setFlashImage(boolean flag) {
		// Records the chosen frame so poolAnimate and the slide listener can tell which one is
		// showing; the old background is cleared before the new one is bound.
		flashHighlighted = flag;
		if (flag) {
			mFlash.setBackgroundDrawable(null);
			mRocketDataCenter.bindBackground(mFlash, 15);
		} else {
			mFlash.setBackgroundDrawable(null);
			mRocketDataCenter.bindBackground(mFlash, 14);
		}
	}
	
	@Override
	public boolean canRecycleDrawable() {
		// 判断底象、火光及下部冒出来的烟雾是否还在显示
		return mBase.getVisibility() != View.VISIBLE
				&& mFlash.getVisibility() != View.VISIBLE
				&& mLowSmokeImg.getVisibility() != View.VISIBLE;
	}
	
	@Override
	public void stopAnimation() {
		// Hides all three images with GONE before notifying the listener, so canRecycleDrawable is
		// true by the time the listener runs.
		mBase.setVisibility(View.GONE);
		mFlash.setVisibility(View.GONE);
		mLowSmokeImg.setVisibility(View.GONE);
		super.stopAnimation();
	}
	
	static class AnimHandler extends Handler {
		private WeakReference<FireCrackerLampstandView> viewRef;
		
		AnimHandler(Context context, FireCrackerLampstandView view) {
			super(context.getMainLooper());
			viewRef = new WeakReference<FireCrackerLampstandView>(view);
		}
		
		@Override
		public void handleMessage(Message msg) {
			FireCrackerLampstandView view = viewRef.get();
			// The view has been collected, so the message is dropped.
			if (view == null) {
				return;
			}
			
			switch (msg.what) {
				case 1:
					view.initBaseImage();
					break;
				case 2 :
					view.showLowSmoke();
					break;
					
				default :
					break;
			}
		}
	}
	
	@Override
	public void doUniqueDismissAnimation() {
		// 播放烟圈动画
		mLowSmokeImg.setVisibility(View.VISIBLE);
		// Fades the whole layout over 1500 ms; base and flash are hidden when it starts, and
		// stopAnimation runs when it ends.
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(1500);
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
	
	@Override
	public WindowManager.LayoutParams getParams() {
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		// Each call replaces the shared params with a fresh object copied from floatParams, then
		// overrides size, gravity, y and type.
		WindowParamsHolder.rocketParams = new WindowManager.LayoutParams();
		WindowParamsHolder.rocketParams.copyFrom(WindowParamsHolder.floatParams);
		WindowParamsHolder.rocketParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		WindowParamsHolder.rocketParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		WindowParamsHolder.rocketParams.gravity = Gravity.CENTER_HORIZONTAL;

		// Places the window at 80 % of the visible frame's bottom, e.g. bottom 1920 gives y =
		// 1536.
		WindowParamsHolder.rocketParams.y = (int) (rect.bottom * 0.8);
		// From API 26 on, overlay windows must use TYPE_APPLICATION_OVERLAY.
		WindowParamsHolder.rocketParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		return WindowParamsHolder.rocketParams;
	}
	
	
}
