/*
 * Plays short overlay animations that fly a small window across the screen. Each show method runs
 * on the caller's thread, sleeping 17 ms between frames. It posts numbered messages to mHandler,
 * which does the view and WindowManager work: 20 builds the views, 8 swaps in a custom background,
 * 1 or 4 adds the window with the egg layout or the UFO, 0 moves it, 6 fades the UFO, 2 or 5
 * removes it, and 21 releases the drawables. Because every change passes through one handler
 * queue, changes apply in the order they were posted.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.os.Build;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import java.util.Random;

import app.resources.AssetBitmapLoader;
import app.resources.DensityUtil2;
import app.resources.LooperHandler;
import app.resources.PluginSingleton;

public class ColorEggView
  extends LinearLayout
{
  /**
   * Built once by initLayoutParams and shared by every move; getWindowLayoutParams edits its x and
   * y in place.
   */
  private WindowManager.LayoutParams mLayoutParams;
  protected WindowManager mWindowManager;
  private Context mContext;
  private LinearLayout mEggLayout;
  private Drawable mEggBackground;
  private Drawable mUfoBackground;
  private ImageView mUfoView;
  /**
   * True between a successful addView and removeView; updateMiniWindow skips moves while it is
   * false.
   */
  private boolean mIsShowing;
  private Handler mHandler = new LooperHandler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 0: 
        WindowManager.LayoutParams params = ColorEggView.this.getWindowLayoutParams(msg.arg1, msg.arg2);
        ColorEggView.this.updateMiniWindow(params);
        break;
      case 1: 
        try
        {
          // arg1 and arg2 are ignored here, so the window first appears at the x and y already in
          // the shared params, left from earlier moves. If addView throws, the error is printed
          // and the visibility changes still run.
          ColorEggView.this.mWindowManager.addView(ColorEggView.this, ColorEggView.this.mLayoutParams);
          ColorEggView.this.mIsShowing = true;
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
        ColorEggView.this.mUfoView.setVisibility(View.GONE);
        // The default asset is reloaded only while the layout still shows it; a background set
        // through message 8 is kept.
        if (ColorEggView.this.mEggLayout.getBackground() == ColorEggView.this.mEggBackground) {
          ColorEggView.this.setEggBackground();
        }
        ColorEggView.this.mEggLayout.setVisibility(View.VISIBLE);
        break;
      case 2: 
        try
        {
          ColorEggView.this.mWindowManager.removeView(ColorEggView.this);
          ColorEggView.this.mIsShowing = false;
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
        ColorEggView.this.mEggLayout.setVisibility(View.GONE);
        break;
      case 4: 
        try
        {
          ColorEggView.this.mWindowManager.addView(ColorEggView.this, ColorEggView.this.mLayoutParams);
          ColorEggView.this.mIsShowing = true;
        }
        catch (Exception localException3)
        {
          localException3.printStackTrace();
        }
        if (ColorEggView.this.mUfoView.getBackground() == ColorEggView.this.mUfoBackground) {
          ColorEggView.this.setUfoBackground();
        }
        ColorEggView.this.mUfoView.setVisibility(View.VISIBLE);
        ColorEggView.this.mEggLayout.setVisibility(View.GONE);
        break;
      case 5: 
        try
        {
          ColorEggView.this.mWindowManager.removeView(ColorEggView.this);
          ColorEggView.this.mIsShowing = false;
        }
        catch (Exception localException4)
        {
          localException4.printStackTrace();
        }
        ColorEggView.this.mUfoView.setVisibility(View.GONE);
        break;
      case 6: 
        // The fade length in milliseconds comes from arg1, which the caller sizes to match the
        // rest of the flight.
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        localAlphaAnimation.setDuration(msg.arg1);
        ColorEggView.this.mUfoView.startAnimation(localAlphaAnimation);
        break;
      case 8: 
        // The same drawable is set on both views.
        ColorEggView.this.mEggLayout.setBackgroundDrawable((Drawable)msg.obj);
        ColorEggView.this.mUfoView.setBackgroundDrawable((Drawable)msg.obj);
        break;
      case 20: 
        ColorEggView.this.initViews();
        break;
      case 21: 
        // Drops the egg layout and the backgrounds, so the next flight must start with message 20
        // again.
        ColorEggView.this.releaseDrawable();
      }
    }
  };

  public ColorEggView(Context context)
  {
    super(context);
    this.mContext = context;
    this.mWindowManager = ((WindowManager)context.getSystemService("window"));
  }
  
  /**
   * Builds both children hidden and makes sure the layout params exist. It runs through message 20
   * at the start of every flight.
   */
  private void initViews()
  {
    this.mEggLayout = ((LinearLayout)PluginSingleton.getInstance().inflate(this.mContext, R.layout.layout_color_egg, null));
    
    setEggBackground();
    
    addView(this.mEggLayout);
    this.mEggLayout.setVisibility(View.GONE);
    
    this.mUfoView = new ImageView(this.mContext);
    setUfoBackground();
    
    addView(this.mUfoView);
    this.mUfoView.setVisibility(View.GONE);
    
    initLayoutParams();
  }
  
  private void setEggBackground()
  {
    Drawable drawable = DensityUtil2.toDrawable(AssetBitmapLoader.getInstance().getBitmap("one.png"));
    this.mEggLayout.setBackgroundDrawable(drawable);
    this.mEggBackground = drawable;
  }
  
  private void setUfoBackground()
  {
    // Two 100 ms frames; setOneShot(false) makes them repeat.
    AnimationDrawable drawable = new AnimationDrawable();
    drawable.addFrame(DensityUtil2.toDrawable(AssetBitmapLoader.getInstance().getBitmap("ufo_1.png")), 100);
    drawable.addFrame(DensityUtil2.toDrawable(AssetBitmapLoader.getInstance().getBitmap("ufo_2.png")), 100);
    drawable.setOneShot(false);
    this.mUfoView.setBackgroundDrawable(drawable);
    this.mUfoBackground = drawable;
  }
  
  /**
   * Runs through message 21 after a flight. The egg layout is removed and nulled, while the UFO
   * view stays attached with no background. Errors are printed and ignored.
   */
  public void releaseDrawable()
  {
    try
    {
      this.mEggLayout.setBackgroundDrawable(null);
      this.mEggLayout.setVisibility(View.GONE);
      removeView(this.mEggLayout);
      this.mEggBackground = null;
      this.mEggLayout = null;
      
      this.mUfoView.setBackgroundDrawable(null);
      this.mUfoView.setVisibility(View.GONE);
      this.mUfoBackground = null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private void initLayoutParams()
  {
    if (this.mLayoutParams == null)
    {
      this.mLayoutParams = new WindowManager.LayoutParams();
      // 51 is Gravity.TOP | Gravity.LEFT, so x and y are offsets from the top-left corner.
      this.mLayoutParams.gravity = 51;
      this.mLayoutParams.format = 1;
      // FLAG_NOT_FOCUSABLE leaves key input with other windows. FLAG_LAYOUT_NO_LIMITS lets the
      // window be placed past the screen edges, where flights end.
      this.mLayoutParams.flags |= 8;
      this.mLayoutParams.flags |= 512;
      // Uses the overlay window type from API 26 on, and type 2003 on older releases.
      this.mLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2003;
      // Both sizes are WRAP_CONTENT, so the window takes the size of the visible child.
      this.mLayoutParams.width = -2;
      this.mLayoutParams.height = -2;
      this.mLayoutParams.alpha = 1.0F;
    }
  }
  
  private void updateMiniWindow(WindowManager.LayoutParams params)
  {
    // Moves apply only while the window is attached and shown. Failures from updateViewLayout are
    // dropped silently.
    if ((this.mIsShowing) && (isShown())) {
      try
      {
        this.mWindowManager.updateViewLayout(this, params);
      }
      catch (Exception localException) {}
    }
  }
  
  public WindowManager.LayoutParams getWindowLayoutParams(int x, int y)
  {
    initLayoutParams();
    // An x of -1 keeps the current position, and y is then ignored too.
    if (x != -1)
    {
      this.mLayoutParams.x = x;
      this.mLayoutParams.y = y;
    }
    return this.mLayoutParams;
  }
  
  public void showStraightColorEgg(Drawable background)
  {
    try
    {
      // The views are rebuilt first, because message 21 at the end of each flight releases them.
      this.mHandler.sendEmptyMessage(20);
      if (background != null)
      {
        Message msg = this.mHandler.obtainMessage();
        msg.what = 8;
        msg.obj = background;
        msg.sendToTarget();
      }
      boolean showAlpha = false;
      
      int screenHeight = this.mWindowManager.getDefaultDisplay().getHeight();
      Drawable ufo = PluginSingleton.getInstance().getResources().getDrawable(R.drawable.floating_button_bg_04);
      int ufoWidth = ufo.getIntrinsicWidth();
      int screenWidth = this.mWindowManager.getDefaultDisplay().getWidth();
      
      int x = screenWidth - ufoWidth;
      // The start column is a random tenth of the free width. With width 1080 and ufoWidth 80, x
      // is 1000 and i is one of 0, 100, ..., 900.
      int i = (int)(x * new Random().nextInt(10) * 0.1F);
      
      // With screenHeight 2000, fading starts at j = 400 and the flight stops after l = (int)(1800
      // * 0.65) = 1170.
      int j = (int)(screenHeight * 0.2D);
      int l = (int)((int)(screenHeight * 0.9D) * 0.65F);
      
      Message msg = this.mHandler.obtainMessage();
      msg.what = 4;
      msg.arg1 = i;
      msg.arg2 = 0;
      msg.sendToTarget();
      
      // k falls 5 px per frame. In the example that gives 235 frames, about 4 s, and k ends at
      // 1175.
      int k = 0;
      while (k <= l)
      {
        if ((!showAlpha) && (k >= j))
        {
          showAlpha = true;
          Message faMsg = this.mHandler.obtainMessage();
          faMsg.what = 6;
          // The fade lasts for the frames left after j, times 17 ms: (1170 - 400) / 5 * 17 = 2618
          // ms.
          faMsg.arg1 = ((int)((l - j) * 1.0F / 5 * 17));
          faMsg.sendToTarget();
        }
        Message positionMsg = this.mHandler.obtainMessage();
        positionMsg.what = 0;
        positionMsg.arg1 = i;
        positionMsg.arg2 = k;
        positionMsg.sendToTarget();
        k += 5;
        try
        {
          Thread.sleep(17L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      // Message 5 removes the window and hides the UFO; the handler does not read its args.
      Message endMsg = this.mHandler.obtainMessage();
      endMsg.what = 5;
      endMsg.arg1 = i;
      endMsg.arg2 = k;
      endMsg.sendToTarget();
      
      this.mHandler.sendEmptyMessage(21);
    }
    catch (Exception e)
    {
      // Any failure ends the flight: the thread pauses 200 ms and drops the exception, and
      // messages already queued still run.
      try
      {
        Thread.sleep(200L);
      }
      catch (InterruptedException localInterruptedException1)
      {
        localInterruptedException1.printStackTrace();
      }
    }
  }
  
  public void showCurveColorEgg(Drawable background)
  {
    try
    {
      this.mHandler.sendEmptyMessage(20);
      if (background != null)
      {
        Message msg = this.mHandler.obtainMessage();
        msg.what = 8;
        msg.obj = background;
        msg.sendToTarget();
      }
      double startAngle = 50.0D;
      int screenWidth = this.mWindowManager.getDefaultDisplay().getWidth();
      
      Message msg = this.mHandler.obtainMessage();
      msg.what = 1;
      msg.arg1 = 0;
      msg.arg2 = 0;
      msg.sendToTarget();
      
      // R is chosen so that at 50 degrees x = screenWidth - sin(50) * R = 0. With width 1080, R ≈
      // 1410 and yMax ≈ 906, so the arc starts at the top-left corner with y = 0.
      double R = screenWidth / Math.sin(Math.toRadians(startAngle));
      double yMax = R * Math.cos(Math.toRadians(startAngle));
      
      double angleSpeed = 0.5D;
      double angle = startAngle;
      // Moves along a circular arc, speeding up after the first third, until it leaves the screen on the right
      while (true)
      {
        // The step is 0.5 degree per frame until the angle drops below 33.3, then 1.02. With width
        // 1080 that makes 34 slow frames and 33 fast ones, about 1.1 s.
        angle -= angleSpeed;
        if (angle < 2.0D * startAngle / 3.0D) {
          angleSpeed = 0.57D + 0.45D;
        }
        int x = (int)(screenWidth - Math.sin(Math.toRadians(angle)) * R);
        // y grows as the angle shrinks and reaches R - yMax ≈ 504 at 0 degrees in the example.
        int y = (int)(R * Math.cos(Math.toRadians(angle)) - yMax);
        Message positionMsg = this.mHandler.obtainMessage();
        positionMsg.what = 0;
        positionMsg.arg1 = x;
        positionMsg.arg2 = y;
        positionMsg.sendToTarget();
        // Because of int truncation, x reaches screenWidth only once sin(angle) is no longer
        // positive. The last move is posted before the removal.
        if (x >= screenWidth)
        {
          Message endMsg = this.mHandler.obtainMessage();
          endMsg.what = 2;
          endMsg.arg1 = x;
          endMsg.arg2 = y;
          endMsg.sendToTarget();
          try
          {
            Thread.sleep(500L);
          }
          catch (InterruptedException localInterruptedException1)
          {
            localInterruptedException1.printStackTrace();
          }
          // Release is posted 500 ms after the removal message.
          this.mHandler.sendEmptyMessage(21);
          return;
        }
        try
        {
          Thread.sleep(17L);
        }
        catch (InterruptedException localInterruptedException2)
        {
          localInterruptedException2.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      try
      {
        Thread.sleep(200L);
      }
      catch (InterruptedException localInterruptedException3)
      {
        localInterruptedException3.printStackTrace();
      }
    }
  }
  
  public void showTransverseColorEgg(Drawable background)
  {
    try
    {
      boolean showAlpha = false;
      this.mHandler.sendEmptyMessage(20);
      if (background != null)
      {
        Message msg = this.mHandler.obtainMessage();
        msg.what = 8;
        msg.obj = background;
        msg.sendToTarget();
      }
      int startX = 0;
      int screenHeight = this.mWindowManager.getDefaultDisplay().getHeight();
      int screenWidth = this.mWindowManager.getDefaultDisplay().getWidth();
      
      int i = (int)(screenHeight * 0.9D);
      
      // randNum ends up between 1 and 9, since 0 is replaced by 5.
      int randNum = new Random().nextInt(10);
      if (randNum == 0) {
        randNum = 5;
      }
      // The row is randNum tenths of a third of the height. Height 2000 gives 666 per third, so
      // randNum 3 gives j = (int)(1998 * 0.1F) = 199.
      int j = (int)(randNum * (screenHeight * 1 / 3) * 0.1F);
      
      // With width 1080 and height 2000, fading starts at l = 108 and the flight ends after startX
      // passes k = 1170.
      int l = (int)(screenWidth * 0.1D);
      int k = (int)(i * 0.65F);
      
      Message msg = this.mHandler.obtainMessage();
      msg.what = 4;
      msg.arg1 = 0;
      msg.arg2 = j;
      msg.sendToTarget();
      
      startX = 0;
      while (startX <= k)
      {
        if ((!showAlpha) && (startX >= l))
        {
          showAlpha = true;
          Message faMsg = this.mHandler.obtainMessage();
          faMsg.what = 6;
          // Matches the frames left at 4 px each: (1170 - 108) / 4 * 17 = 4513 ms.
          faMsg.arg1 = ((int)((k - l) * 1.0F / 4.0F * 17.0F));
          faMsg.sendToTarget();
        }
        Message positionMsg = this.mHandler.obtainMessage();
        positionMsg.what = 0;
        positionMsg.arg1 = startX;
        positionMsg.arg2 = j;
        positionMsg.sendToTarget();
        startX += 4;
        try
        {
          Thread.sleep(17L);
        }
        catch (InterruptedException localInterruptedException1)
        {
          localInterruptedException1.printStackTrace();
        }
      }
      // The handler ignores these args; message 5 only removes the window and hides the UFO.
      Message endMsg = this.mHandler.obtainMessage();
      endMsg.what = 5;
      endMsg.arg1 = j;
      endMsg.arg2 = startX;
      endMsg.sendToTarget();
      
      // Posted after the removal, so the drawables are released only once the window is gone.
      this.mHandler.sendEmptyMessage(21);
    }
    catch (Exception e)
    {
      try
      {
        Thread.sleep(200L);
      }
      catch (InterruptedException localInterruptedException2)
      {
        localInterruptedException2.printStackTrace();
      }
    }
  }
}
