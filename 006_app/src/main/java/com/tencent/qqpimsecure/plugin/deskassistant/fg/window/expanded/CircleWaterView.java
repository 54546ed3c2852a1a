/*
 * Draws a circular water gauge in which a fill level from 0 to 100 sets how high a flat or wavy
 * colored area rises inside a circle mask. Level changes can be animated one step at a time on a
 * BackgroundWorker task, which calls setLevel off the main thread and so redraws with
 * postInvalidate. A WaterHandler on the main looper drives the wave redraw ticks and delivers the
 * finish callbacks. The fields level, fillTop, waveHeight and the wave shifts are shared between
 * the worker thread, the handler and onDraw without locking. The view always measures to a fixed
 * 90 dp square.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import java.lang.ref.WeakReference;

import app.resources.BackgroundWorker;
import app.resources.DensityUtil2;
import app.resources.PluginSingleton;

public class CircleWaterView extends View
{
  /**
   * Delay in milliseconds between redraw ticks while the waves are running.
   */
  public static final int ANIMATION_INTERVAL = 40;
  private int waveSpacing = 4;
  private int frontWaveShift = 0;
  private int backWaveShift = 0;
  /**
   * Given in dp here and converted to pixels in initPaints. It is the vertical offset of each wave
   * curve's control points.
   */
  private int waveAmplitude = 4;
  private final float waveSpeedFactor = 0.033F;
  private final int defaultFillState = -1;
  private int waveColor = -14519821;
  /**
   * Current level in percent. setLevel ignores values outside 0 to 100.
   */
  private int level;
  /**
   * Height of the wave baseline above the bottom edge, in pixels.
   */
  private float waveHeight;
  private Paint bitmapPaint;
  private Paint backPaint;
  private Paint frontPaint;
  /**
   * Y coordinate of the top of the flat fill: 0 at level 100 and the full diameter at level 0.
   */
  private float fillTop;
  private float diameter;
  private int viewWidth;
  private int viewHeight;
  /**
   * Once set, this stops the stepping loop in setLevelWithAnimSyn.
   */
  private boolean cancelRequested;
  private PorterDuffXfermode xferMode;
  /**
   * Guards setLevelWithAnimSyn, so a call made while a loop is already running returns false.
   */
  private boolean isAnimating;
  private float animProgress;
  /**
   * Cleared when an async level animation starts and set again by message 2 half a second after it
   * ends. isStopWaving reads it.
   */
  private boolean waveStopped;
  private int fillState;
  private BackgroundWorker taskRunner;
  private boolean warningMode = false;
  /**
   * While true, onDraw paints waves and each redraw tick schedules the next one.
   */
  private boolean isWaving;
  private Handler handler;
  private Resources resources = PluginSingleton.getInstance().getResources();
  public static int BEZIER_VALUE = 2;
  
  public CircleWaterView(Context paramContext) {
    super(paramContext);
    this.isWaving = false;
    this.handler = new WaterHandler(Looper.getMainLooper(), this);
    initPaints(paramContext);
  }
  
  
  public CircleWaterView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.isWaving = false;
    this.handler = new WaterHandler(Looper.getMainLooper(), this);
    initPaints(paramContext);
  }
  
  
  public void startWave()
  {
    // Only a change of state posts a tick. Message 3 then repeats every 40 ms for as long as
    // isWaving holds.
    if (!this.isWaving) {
      this.animProgress = 0.0F;
      this.isWaving = true;
      this.handler.sendEmptyMessage(3);
    }
  }
  
  
  public void stopWave()
  {
    // Sends one more tick so the view redraws once as a flat fill. The handler does not reschedule
    // because isWaving is now false.
    if (this.isWaving) {
      this.animProgress = 0.0F;
      this.isWaving = false;
      this.handler.sendEmptyMessage(3);
    }
  }
  
  
  private void initPaints(Context paramContext)
  {
    // Gets the worker that runs the level animations from the plugin context.
    this.taskRunner = ((BackgroundWorker)PiDeskAssistant.getInstance().getContext().getService(4));
    
    // Width, height and circle diameter are all the same 90 dp converted to pixels. fillTop starts
    // at the bottom, which is an empty gauge.
    this.viewHeight = DensityUtil2.dip2px(paramContext, 90.0F);
    this.viewWidth = this.viewHeight;
    this.diameter = this.viewHeight;
    this.fillTop = this.diameter;
    this.level = 0;
    this.cancelRequested = false;
    // SRC_ATOP keeps the water only where the circle mask already has pixels, which clips it to
    // the circle.
    this.xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    this.isAnimating = false;
    this.waveStopped = true;
    this.fillState = -1;
    this.waveAmplitude = DensityUtil2.dip2px(paramContext, this.waveAmplitude);
    this.bitmapPaint = new Paint();
    this.bitmapPaint.setFilterBitmap(false);
    
    this.frontPaint = new Paint(1);
    this.frontPaint.setAntiAlias(true);
    this.frontPaint.setStyle(Paint.Style.FILL);
    this.frontPaint.setStrokeWidth(1.0F);
    
    this.backPaint = new Paint(1);
    this.backPaint.setAntiAlias(true);
    this.backPaint.setStyle(Paint.Style.FILL);
    this.backPaint.setStrokeWidth(1.0F);
    
    this.frontPaint.setColor(-16722945);
    this.backPaint.setColor(-15622663);
    
    setFocusable(true);
  }
  
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    // Ignores the parent's constraints and always takes the fixed square size.
    setMeasuredDimension(this.viewWidth, this.viewHeight);
  }
  
  
  public void setLevel(int paramInt, boolean paramBoolean)
  {
    // Out-of-range and unchanged values are ignored. For example, with a 270 px diameter, level 40
    // gives fillTop 270*60/100 = 162 and waveHeight 108.
    if ((paramInt >= 0) && (paramInt <= 100) && (this.level != paramInt)) {
      this.level = paramInt;
      this.fillTop = (this.diameter * (100 - this.level) / 100.0F);
      this.waveHeight = (this.diameter * this.level / 100.0F);
      // Reached here only at level 0. It pushes the wave baseline 10 px below the bottom edge.
      if (paramInt <= 0) {
        this.waveHeight = (this.diameter * this.level / 100.0F - 10.0F);
      }
      // true is for callers on the UI thread, which can invalidate directly. The worker tasks pass
      // false, which posts the redraw instead.
      if (paramBoolean) {
        invalidate();
      } else {
        try {
          postInvalidate();
        } catch (Exception localException) {
          localException.printStackTrace();
        }
      }
    }
  }
  
  
  public void cancleWaving()
  {
    // Also ends the wave tick loop at its next message.
    this.cancelRequested = true;
    this.isWaving = false;
  }
  

  // Steps the level one unit at a time until the target is reached or the animation is cancelled.
  public boolean setLevelWithAnimSyn(int targetLevel)
  {
    boolean bool = true;
    if ((targetLevel >= 0) && (targetLevel <= 100) && (this.level != targetLevel) && (!this.isAnimating)) {
      this.isAnimating = true;
      while ((this.level != targetLevel) && (!this.cancelRequested))
      {
        // Moves one unit toward the target each pass and sleeps 5 ms, so going from 0 to 100 takes
        // 100 steps and at least half a second.
        int i = this.level - targetLevel;
        int step = i > 0 ? -1 : i < 0 ? 1 : 0;
        setLevel(this.level + step, false);
        try {
          Thread.sleep(5L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      this.isAnimating = false;
    } else {
      bool = false;
    }
    return bool;
  }
  

  public void setLevelWithAnimAsyn(final int targetLevel)
  {
    this.taskRunner.addTask(new Runnable()
    {
      @Override
      public void run() {
        // Marks the gauge as moving before stepping. Removing any pending message 2 first keeps an
        // older settle message from firing before this one.
        CircleWaterView.this.waveStopped = false;
        
        CircleWaterView.this.setLevelWithAnimSyn(targetLevel);
        CircleWaterView.this.handler.removeMessages(2);
        CircleWaterView.this.handler.sendEmptyMessageDelayed(2, 500L);
      }
    }, "setLevel");
  }
  
  
  /**
   * Drains the level to 0 on the worker, then posts message 4 so onAnimBack runs on the main
   * thread.
   */
  public void runWaving(int paramInt, boolean paramBoolean, final WaveAnimCallback callback)
  {
    this.taskRunner.addTask(new Runnable()
    {
      @Override
      public void run() {
        CircleWaterView.this.setLevelWithAnimSyn(0);
        if (callback != null) {
          Message localMessage = CircleWaterView.this.handler.obtainMessage(4);
          localMessage.obj = callback;
          CircleWaterView.this.handler.sendMessage(localMessage);
        }
      }
    }, "WaterWaving");
  }
  
  
  /**
   * Applies the warning colors first, then raises the level, then posts message 1 so onAnimFinish
   * runs on the main thread.
   */
  public void runUpWaving(final int targetLevel, final boolean paramBoolean, final WaveAnimCallback callback)
  {
    this.taskRunner.addTask(new Runnable()
    {
      @Override
      public void run() {
        CircleWaterView.this.resetStatus(paramBoolean);
        CircleWaterView.this.setLevelWithAnimSyn(targetLevel);
        if (callback != null) {
          Message localMessage = CircleWaterView.this.handler.obtainMessage(1);
          localMessage.obj = callback;
          CircleWaterView.this.handler.sendMessage(localMessage);
        }
      }
    }, "WaterWaving");
  }
  
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    System.currentTimeMillis();
    // Draws into an offscreen layer the size of the circle, so the SRC_ATOP blend sees only the
    // mask and not what lies beneath the view.
    int i = paramCanvas.saveLayer(0.0F, 0.0F, this.diameter, this.diameter, null, 31);
    

    Bitmap localBitmap1 = createCircleMask();
    paramCanvas.drawBitmap(localBitmap1, 0.0F, 0.0F, this.bitmapPaint);
    Bitmap localBitmap2;
    if (this.isWaving) {
      localBitmap2 = createWaveBitmap();
    } else
      localBitmap2 = createFillBitmap();
    // The xfermode is set only for the water bitmap and cleared straight after, so the next
    // frame's mask is drawn with normal blending.
    this.bitmapPaint.setXfermode(this.xferMode);
    paramCanvas.drawBitmap(localBitmap2, 0.0F, 0.0F, this.bitmapPaint);
    this.bitmapPaint.setXfermode(null);
    paramCanvas.restoreToCount(i);
    
    System.currentTimeMillis();
  }
  

  private Bitmap createFillBitmap()
  {
    Bitmap localBitmap = Bitmap.createBitmap((int)this.diameter, (int)this.diameter, Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    

    // Both paints fill the same rectangle from fillTop down, and the front paint is drawn last
    // over it.
    localCanvas.drawRect(0.0F, this.fillTop, this.diameter, this.diameter, this.backPaint);
    localCanvas.drawRect(0.0F, this.fillTop, this.diameter, this.diameter, this.frontPaint);
    
    return localBitmap;
  }
  
  
  private Bitmap createCircleMask() {
    Bitmap localBitmap = Bitmap.createBitmap((int)this.diameter, (int)this.diameter, Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    Paint localPaint = new Paint(1);
    localPaint.setColor(this.waveColor);
    localPaint.setStyle(Paint.Style.FILL);
    // This circle is the destination that SRC_ATOP clips the water to.
    localCanvas.drawCircle(this.diameter / 2.0F, this.diameter / 2.0F, this.diameter / 2.0F, localPaint);
    return localBitmap;
  }
  
  private Bitmap createWaveBitmap() {
    Bitmap localBitmap = Bitmap.createBitmap((int)this.diameter, (int)this.diameter, Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    
    drawWaves(localCanvas);
    return localBitmap;
  }
  
  
  private void drawWaves(Canvas paramCanvas) {
    paramCanvas.save();
    // Moves the origin to the bottom edge, since buildWavePath uses negative y for up. Shifting
    // left by the offset scrolls the path.
    paramCanvas.translate(-this.frontWaveShift, this.diameter);
    Path localPath1 = buildWavePath();
    Path localPath2 = buildWavePath();
    paramCanvas.drawPath(localPath1, this.backPaint);
    paramCanvas.restore();
    
    paramCanvas.save();
    paramCanvas.translate(-this.backWaveShift, this.diameter);
    paramCanvas.drawPath(localPath2, this.frontPaint);
    paramCanvas.restore();
    
    // The layer drawn with backPaint moves 5 px per frame and the one with frontPaint 8 px, so the
    // two drift apart. Each offset wraps to 0 once it passes one diameter, and the path repeats
    // every diameter.
    this.frontWaveShift += 5;
    if (this.frontWaveShift > this.diameter) {
      this.frontWaveShift = 0;
    }
    this.backWaveShift += 8;
    if (this.backWaveShift > this.diameter) {
      this.backWaveShift = 0;
    }
  }
  
  
  private Path buildWavePath() {
    Path localPath = new Path();
    // A quarter of the diameter: four quadratic segments make one wave period per diameter. The
    // path spans two diameters, so a shift of up to one diameter still covers the view. For
    // example, with diameter 270, f is 67.5, the first two control points sit at x 67.5 and 202.5,
    // and the wave ends at x 540.
    float f = this.diameter * 0.25F;
    localPath.lineTo(0.0F, -this.waveHeight);
    



    localPath.quadTo(f, -this.waveHeight + this.waveAmplitude, f * 2.0F, -this.waveHeight);
    

    localPath.quadTo(f * 3.0F, -this.waveHeight - this.waveAmplitude, f * 4.0F, -this.waveHeight);
    

    localPath.quadTo(this.diameter + f, -this.waveHeight + this.waveAmplitude, this.diameter + f * 2.0F, -this.waveHeight);
    

    localPath.quadTo(this.diameter + f * 3.0F, -this.waveHeight - this.waveAmplitude, this.diameter + f * 4.0F, -this.waveHeight);
    

    // Dropping to y 0 and returning to the origin closes a filled shape from the wave down to the
    // bottom edge.
    localPath.lineTo(this.diameter * 2.0F, 0.0F);
    localPath.lineTo(0.0F, 0.0F);
    return localPath;
  }
  

  public void resetStatus(boolean paramBoolean)
  {
    // Only a change of mode recolors, so repeated calls with the same value do nothing.
    if (this.warningMode != paramBoolean) {
      this.warningMode = paramBoolean;
      if (paramBoolean) {
        this.waveColor = -44491;
        this.frontPaint.setColor(-21948);
        this.backPaint.setColor(-30929);
      } else {
        this.waveColor = -14519821;
        this.frontPaint.setColor(-16722945);
        this.backPaint.setColor(-15622663);
      }
      // Uses postInvalidate because runUpWaving calls this from the worker thread.
      postInvalidate();
    }
  }
  
  
  public boolean isStopWaving() {
    return this.waveStopped;
  }
  

  // Message codes: 1 = rise finished, 2 = level settled, 3 = redraw tick, 4 = drain finished.
  static class WaterHandler extends Handler
  {
    private WeakReference<CircleWaterView> viewRef;
    
    public WaterHandler(Looper paramLooper, CircleWaterView paramCircleWaterView)
    {
      super(paramLooper);
      this.viewRef = new WeakReference(paramCircleWaterView);
    }
    
    @Override
    public void handleMessage(Message paramMessage)
    {
      // The weak reference lets the view be collected while messages are still pending. Once it is
      // gone, every message is dropped, callbacks included.
      CircleWaterView localCircleWaterView = (CircleWaterView)this.viewRef.get();
      if (localCircleWaterView != null) {
        switch (paramMessage.what) {
        case 1: 
          ((CircleWaterView.WaveAnimCallback)paramMessage.obj).onAnimFinish();
          break;
        case 4: 
          ((CircleWaterView.WaveAnimCallback)paramMessage.obj).onAnimBack();
          break;
        case 2: 
          localCircleWaterView.waveStopped = true;
          break;
        case 3: 
          localCircleWaterView.invalidate();
          
          if (localCircleWaterView.isWaving) {
            sendEmptyMessageDelayed(3, 40L);
          }
          break;
        }
      }
    }
  }
  
  public static abstract interface WaveAnimCallback { public abstract void onAnimFinish();
    
    public abstract void onAnimBack();
  }
}
