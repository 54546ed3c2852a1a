/*
 * Hosts the main page's score ring, title bar and optimize button, and runs a phone check through
 * the shared PhoneCheckManager. Per-item results reach the UI through a listener that posts to a
 * handler; onCheckItemUpdate then updates the score and the button. Enter and exit transitions are
 * drawn by hand: dispatchDraw renders one 200 ms phase at a time from animState, and
 * advanceAnimation chains the phases and reports the end to the MainPageObserver.
 * registMainPageObserver must be called before any touch, click, rotation end or animation end,
 * because those paths use the observer without a null check.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;

import java.util.List;

import app.resources.StatReporter;
import tcs.SafeHandler;
import tcs.CheckItem;
import tcs.PhoneCheckManager;
import tcs.CheckListener;
import app.resources.ResourceLoader;
import tcs.MainPageObserver;

import uilib.components.QButton;
import uilib.components.QImageView;
import uilib.components.QRelativeLayout;
import uilib.components.QTextView;

public class PhoneCheckView extends QRelativeLayout implements View.OnClickListener, MainScoreView.OnRotationListener {
   /**
    * When onShow finds this false, it sets it back to true and skips exactly one automatic quick
    * check.
    */
   public static boolean sNeedCheck = true;
   /**
    * Matches the literal 200 ms that dispatchDraw and advanceAnimation use for each phase.
    */
   public static final int MAIN_PAGE_ANIMATION_DURATION = 200;
   private ResourceLoader resourceLoader = ResourceLoader.getInstance();
   private QTextView titleView;
   private QImageView personalCenterIcon;
   private QImageView tipsPointView;
   private MainScoreView scoreView;
   private QButton optimizeButton;
   private View titleLayout;
   private View scrollOuterLayout;
   private View scrollInnerLayout;
   private int optimizePaddingTop;
   /**
    * Distance from the inner layout's resting top down to the padded top. It is measured only in
    * idle layout passes and drives the vertical slide.
    */
   private int scrollOffset;
   private int transparentColor;
   private MainPageObserver mainPageObserver;
   private long animStartTime = 0L;
   // 0: idle, 1: title fading out, 2: content moving up, 3: title fading in, 4: content moving down
   private byte animState = 0;
   /**
    * 0 before any check, 1 while a check runs, 2 once the last check item has been reported.
    */
   private int checkState = 0;
   private long checkStartTime;
   private Handler mHandler;
   private CheckListener checkListener;
   private PhoneCheckManager checkManager;
   private boolean isQuickCheck;
   /**
    * Set on the first rotation end. After that, startCheck stops registering the listener, and
    * onShow may restart a check even while checkState is still 1.
    */
   private boolean rotationEnded;
   /**
    * Set by onHide and not cleared in this class; while set, onRotationEnd skips the elapsed-time
    * stats.
    */
   private boolean hidden;

   public PhoneCheckView(Context context) {
      super(context);
      this.init();
   }

   public PhoneCheckView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private void init() {
      this.resourceLoader = ResourceLoader.getInstance();
      this.mHandler = new SafeHandler() {
         public void handleMessage(Message msg) {
            switch(msg.what) {
            // Message 1 carries the CheckItem that checkListener posted from the check thread.
            case 1:
               CheckItem item = (CheckItem)msg.obj;
               PhoneCheckView.this.onCheckItemUpdate(item);
            default:
            }
         }
      };
      // Check results arrive on a worker thread; forward them to the UI thread.
      this.checkListener = new CheckListener() {
         @Override
         public void onItemChecked(CheckItem item) {
            Message msg = PhoneCheckView.this.mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = item;
            PhoneCheckView.this.mHandler.sendMessage(msg);
         }
      };
      this.checkManager = PhoneCheckManager.getInstance();
      this.initViews();
   }

   private void initViews() {
      this.resourceLoader.inflateLayout(this.mContext, R.layout.layout_phone_check_view, this, true);
      this.titleView = (QTextView)ResourceLoader.findView(this, R.id.main_title);
      this.personalCenterIcon = (QImageView)ResourceLoader.findView(this, R.id.personal_center_icon);
      this.tipsPointView = (QImageView)ResourceLoader.findView(this, R.id.tips_point);
      // Parses to 0, so OR-ing alpha << 24 into it later gives black at that alpha, e.g. alpha 128
      // gives 0x80000000.
      this.transparentColor = Color.parseColor("#00000000");
      this.scrollOuterLayout = ResourceLoader.findView(this, R.id.scroll_view_layout_outside);
      this.scrollInnerLayout = ResourceLoader.findView(this, R.id.scroll_view_layout_inside);
      this.scoreView = (MainScoreView)ResourceLoader.findView(this, R.id.score_view);
      this.scoreView.setOnRotationListener(this);
      this.optimizeButton = (QButton)ResourceLoader.findView(this, R.id.optimize_btn);
      this.optimizeButton.setOnClickListener(this);
      this.titleLayout = ResourceLoader.findView(this, R.id.title_layout);
      this.optimizePaddingTop = (int)ResourceLoader.getInstance().getResources().getDimension(R.dimen.main_page_optimize_score_padding_top);
      // Starts at a full score with animation and sets the button from the manager's current
      // state.
      this.scoreView.setScore(100, true);
      this.updateOptimizeButton();
   }

   /**
    * Layout is frozen while animating so children stay where dispatchDraw expects them.
    * scrollOffset is recomputed only when idle.
    */
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      if(this.animState == 0) {
         super.onLayout(changed, l, t, r, b);
         this.scrollOffset = this.scrollInnerLayout.getTop() - this.optimizePaddingTop;
      }

   }

   protected void dispatchDraw(Canvas canvas) {
      int inTopPos;
      if(this.animState == 0) {
         super.dispatchDraw(canvas);
      } else {
         // Elapsed time over 200 ms, clamped to [0,1]; e.g. 50 ms in gives 0.25, and 260 ms gives
         // 1.0.
         float progress = (float)(System.currentTimeMillis() - this.animStartTime) * 1.0F / 200.0F;
         if(progress < 0.0F) {
            progress = 0.0F;
         } else if(progress > 1.0F) {
            progress = 1.0F;
         }

         long drawingTime = this.getDrawingTime();
         int alpha;
         int color;
         if(this.animState != 1 && this.animState != 3) {
            if(this.animState == 2 || this.animState == 4) {
               canvas.save();
               inTopPos = 0;
               if(this.animState == 2) {
                  // Slides the content up. With outer top 100, padding 20 and inner top 300,
                  // scrollOffset is 280, so inTopPos goes from 400 at progress 0 to 120 at
                  // progress 1. State 4 runs the same path in reverse.
                  inTopPos = (int)((float)(this.scrollOuterLayout.getTop() + this.optimizePaddingTop) + (float)this.scrollOffset * (1.0F - progress));
               } else if(this.animState == 4) {
                  inTopPos = (int)((float)(this.scrollOuterLayout.getTop() + this.optimizePaddingTop) + (float)this.scrollOffset * progress);
               }

               canvas.translate(0.0F, (float)inTopPos);
               float visibility;
               if(this.animState == 2) {
                  // Shrinks the content from 1.0 to 0.8 about the top centre while it rises; state
                  // 4 grows it back from 0.8 to 1.0.
                  visibility = 1.0F - 0.19999999F * progress;
                  canvas.scale(visibility, visibility, (float)(this.getWidth() / 2), 0.0F);
               } else if(this.animState == 4) {
                  visibility = 0.8F + 0.19999999F * progress;
                  canvas.scale(visibility, visibility, (float)(this.getWidth() / 2), 0.0F);
               }

               // draw() ignores the child's own position, which is why inTopPos includes the full
               // offset.
               this.scrollInnerLayout.draw(canvas);
               canvas.restore();
            }
         } else {
            alpha = 255;
            if(this.animState == 1) {
               // Fades the title out, e.g. progress 0.5 gives alpha 127; state 3 fades it back in.
               alpha = (int)(255.0F * (1.0F - progress));
            } else if(this.animState == 3) {
               alpha = (int)(255.0F * progress);
            }

            color = this.transparentColor | alpha << 24;
            this.titleView.setTextColor(color);
            this.personalCenterIcon.setAlpha(alpha);
            this.tipsPointView.setAlpha(alpha);
            color = this.transparentColor;
            canvas.save();
            // drawChild adds the child's own top, so only the outer layout's top is translated
            // here and the content sits unscaled at its resting place.
            canvas.translate(0.0F, (float)this.scrollOuterLayout.getTop());
            this.drawChild(canvas, this.scrollInnerLayout, drawingTime);
            canvas.restore();
         }

         // The title layout is drawn last in every animated frame, so it stays above the content.
         this.drawChild(canvas, this.titleLayout, drawingTime);
         // The phase switch happens only after a frame at progress 1. invalidate keeps frames
         // coming until the state machine returns to 0.
         if(progress == 1.0F) {
            this.advanceAnimation();
         }

         this.invalidate();
      }

   }

   public boolean dispatchTouchEvent(MotionEvent event) {
      // While the observer blocks touches, nothing in this view tree receives events.
      return this.mainPageObserver.isTouchBlocked()?false:super.dispatchTouchEvent(event);
   }

   /**
    * The enter path runs 1 then 2, and ends by hiding the view (INVISIBLE) and calling
    * onEnterOptimizationEnd. The exit path runs 4 then 3, fading the button in on the way, and
    * ends with onExitOptimizationEnd.
    */
   private void advanceAnimation() {
      AlphaAnimation alphaAnimation;
      if(this.animState == 1) {
         this.animStartTime = System.currentTimeMillis();
         this.animState = 2;
         this.invalidate();
      } else if(this.animState == 2) {
         this.animStartTime = 0L;
         this.animState = 0;
         this.setVisibility(4);
         this.mainPageObserver.onEnterOptimizationEnd(this);
      } else if(this.animState == 4) {
         alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
         alphaAnimation.setDuration(200L);
         this.optimizeButton.startAnimation(alphaAnimation);
         this.animStartTime = System.currentTimeMillis();
         this.animState = 3;
         this.invalidate();
      } else if(this.animState == 3) {
         this.animStartTime = 0L;
         this.animState = 0;
         this.mainPageObserver.onExitOptimizationEnd(this);
      }

   }

   public void doEnterOptimizationAnimation(int targetState) {
      // fillAfter keeps the button faded out after the 200 ms fade, while the title fades in state
      // 1.
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
      alphaAnimation.setDuration(200L);
      alphaAnimation.setFillAfter(true);
      this.optimizeButton.startAnimation(alphaAnimation);
      this.animStartTime = System.currentTimeMillis();
      this.animState = 1;
      this.invalidate();
   }

   public void doExitOptimizationAnimation(int initState) {
      // Makes the view visible again and refreshes the button and the score without animation
      // before the content slides back down.
      this.setVisibility(0);
      this.updateOptimizeButton();
      this.scoreView.setScore(this.checkManager.getScore(), false);
      this.animStartTime = System.currentTimeMillis();
      this.animState = 4;
      this.invalidate();
   }

   public void registMainPageObserver(MainPageObserver pageObserver) {
      this.mainPageObserver = pageObserver;
   }

   public void setIsNeedShowTipsPoint(boolean isNeed) {
      if(isNeed) {
         // 0 is VISIBLE and 4 is INVISIBLE, so the dot keeps its space when hidden.
         this.tipsPointView.setVisibility(0);
      } else {
         this.tipsPointView.setVisibility(4);
      }

   }

   public boolean isChecking() {
      return this.checkState == 1;
   }

   /**
    * Ignored while a check is already running.
    */
   public void startCheck(boolean isQuickCheck) {
      if(!this.isChecking()) {
         this.checkState = 1;
         this.isQuickCheck = isQuickCheck;
         if(!this.rotationEnded) {
            this.checkManager.addCheckListener(this.checkListener);
         }

         if(this.isQuickCheck) {
            // A quick check stops the spinner at once; its score is applied only when the last
            // item arrives. A full check shows the current score and spins instead.
            this.scoreView.stopRotateAnim(false);
         } else {
            this.scoreView.setScore(this.checkManager.getScore(), true);
            this.scoreView.startRotateAnim();
         }

         this.updateOptimizeButton();
         // Baseline for the elapsed-time stats reported in onRotationEnd.
         this.checkStartTime = SystemClock.uptimeMillis();
         this.checkManager.startCheck(isQuickCheck);
      }

   }

   /**
    * On the last item, checkState becomes 2 and a quick check gets its score and button. A full
    * check updates the score on every item. Rotation is stopped once the check is done.
    */
   private void onCheckItemUpdate(CheckItem item) {
      if(this.isLastCheckItem(item)) {
         this.checkState = 2;
         if(this.isQuickCheck) {
            this.scoreView.setScore(this.checkManager.getScore(), true);
            this.updateOptimizeButton();
         }
      }

      if(!this.isQuickCheck) {
         this.scoreView.setScore(this.checkManager.getScore(), true);
      }

      if(this.checkState == 2) {
         this.scoreView.stopRotateAnim(false);
      }

   }

   /**
    * indexOf uses equals. An item that is not in the list yields -1, which counts as last only
    * when the list is empty (size − 1 = −1).
    */
   private boolean isLastCheckItem(CheckItem item) {
      List<CheckItem> allCheckItems = this.checkManager.getCheckItems();
      int position = allCheckItems.indexOf(item);
      return position == allCheckItems.size() - 1;
   }

   /**
    * Detaches the listener so the manager stops delivering items to this view.
    */
   public void onDestroy() {
      this.checkManager.removeCheckListener(this.checkListener);
   }

   /**
    * An ongoing optimization takes priority. Otherwise result 0 disables the button, 2 and 3
    * depend on hasOptimized, and 1 shows the perfect label; any other value leaves the button
    * unchanged. The tag holds the string resource ID so onClick can choose a stat event.
    */
   private void updateOptimizeButton() {
      if(this.checkManager.isOptimizing()) {
         this.optimizeButton.setEnabled(true);
         this.optimizeButton.setText(this.resourceLoader.getString(R.string.phone_check_state_continue));
         this.optimizeButton.setTag(Integer.valueOf(R.string.phone_check_state_continue));
      } else {
         int state = this.checkManager.getCheckResult();
         if(state == 0) {
            this.optimizeButton.setEnabled(false);
            this.optimizeButton.setText(this.resourceLoader.getString(R.string.phone_check_state_running));
            this.optimizeButton.setTag(Integer.valueOf(R.string.phone_check_state_running));
         } else if(state == 3) {
            this.optimizeButton.setEnabled(true);
            if(this.checkManager.hasOptimized()) {
               this.optimizeButton.setText(this.resourceLoader.getString(R.string.phone_check_state_continue));
               this.optimizeButton.setTag(Integer.valueOf(R.string.phone_check_state_continue));
            } else {
               this.optimizeButton.setText(this.resourceLoader.getString(R.string.one_key_optimize));
               this.optimizeButton.setTag(Integer.valueOf(R.string.one_key_optimize));
            }
         } else if(state == 2) {
            this.optimizeButton.setEnabled(true);
            if(this.checkManager.hasOptimized()) {
               this.optimizeButton.setText(this.resourceLoader.getString(R.string.phone_check_state_done));
               this.optimizeButton.setTag(Integer.valueOf(R.string.phone_check_state_done));
            } else {
               this.optimizeButton.setText(this.resourceLoader.getString(R.string.one_key_optimize));
               this.optimizeButton.setTag(Integer.valueOf(R.string.one_key_optimize));
            }
         } else if(state == 1) {
            this.optimizeButton.setEnabled(true);
            this.optimizeButton.setText(this.resourceLoader.getString(R.string.phone_check_state_perfect));
            this.optimizeButton.setTag(Integer.valueOf(R.string.phone_check_state_perfect));
         }
      }

   }

   /**
    * Clicks do nothing while a check runs. Otherwise the observer is notified, and the button tag
    * picks the stat event.
    */
   public void onClick(View v) {
      if(!this.isChecking()) {
         this.mainPageObserver.onOptimizeClicked();
         Object tag = this.optimizeButton.getTag();
         if(tag instanceof Integer) {
            int state = ((Integer)tag).intValue();
            if(state == R.string.one_key_optimize) {
               StatReporter.reportEvent(26734);
            } else if(state == R.string.phone_check_state_continue) {
               StatReporter.reportEvent(29059);
            } else if(state == R.string.phone_check_state_perfect) {
               StatReporter.reportEvent(29594);
            } else if(state == R.string.phone_check_state_done) {
               StatReporter.reportEvent(29595);
            }
         }
      }

   }

   /**
    * Only the first rotation end reports onFirstCheckFinished. Every rotation end refreshes the
    * button and reports the score. The elapsed time since startCheck, cast to int, goes to a
    * first-launch or a later-launch event unless the view has been hidden.
    */
   public void onRotationEnd(MainScoreView view) {
      if(!this.rotationEnded) {
         this.rotationEnded = true;
         this.mainPageObserver.onFirstCheckFinished();
      }

      this.updateOptimizeButton();
      StatReporter.reportValue(29057, this.checkManager.getScore());
      if(!this.hidden) {
         if(PiMain.getInstance().isFirstLaunch()) {
            StatReporter.reportValue(29590, (int)(SystemClock.uptimeMillis() - this.checkStartTime));
         } else {
            StatReporter.reportValue(29591, (int)(SystemClock.uptimeMillis() - this.checkStartTime));
         }
      }

   }

   /**
    * Acts only when shown at root. A pending skip is consumed; otherwise a quick check starts if
    * none is running, or if the first rotation has already ended, and no optimization is in
    * progress.
    */
   public void onShow(boolean isInRoot) {
      if(isInRoot) {
         if(!sNeedCheck) {
            sNeedCheck = true;
         } else if((!this.isChecking() || this.rotationEnded) && !this.checkManager.isOptimizing()) {
            this.startCheck(true);
         }
      }

   }

   public void onHide(boolean isInRoot) {
      this.hidden = true;
   }

   /**
    * Returns the icon centre in window coordinates, e.g. location (40,100) and size 48×48 give
    * (64,124). Returns null until the icon has a nonzero size.
    */
   public int[] getIconLocCenterInWindow() {
      int[] iconLoc = null;
      if(this.personalCenterIcon != null && this.personalCenterIcon.getWidth() > 0 && this.personalCenterIcon.getHeight() > 0) {
         iconLoc = new int[2];
         this.personalCenterIcon.getLocationInWindow(iconLoc);
         iconLoc[0] += this.personalCenterIcon.getWidth() / 2;
         iconLoc[1] += this.personalCenterIcon.getHeight() / 2;
      }

      return iconLoc;
   }
}
