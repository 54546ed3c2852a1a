/*
 * Draws the circular state graphic of the grant overlay from bitmaps decoded once at construction.
 * setGrantState selects one of three pictures: a spinning ring and icon animation while granting,
 * or a static success or failure picture. Each frame is composed in an off-screen bitmap the size
 * of the background, then copied to the view's canvas. The granting frame requests the next frame
 * itself, so the animation runs until the state changes or clearBitmap drops the bitmaps.
 */
package com.tencent.server.fore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import app.resources.DensityUtil2;
import app.message.ResIds;

public class RealtimeProtectGuideStateView extends View
{
  /**
   * These values match the literals in onDraw and the values the activity passes to setGrantState;
   * any other value draws nothing.
   */
  public static final int QUICK_GRANT_ING = 0;
  public static final int QUICK_GRANT_SUCCESS = 1;
  public static final int QUICK_GRANT_FAILED = 2;
  private Paint paint;
  private Bitmap bgBitmap;
  private Bitmap ringOuterBitmap;
  private Bitmap ringInnerBitmap;
  private Bitmap iconOuterBitmap;
  private Bitmap iconInnerBitmap;
  private Bitmap successBitmap;
  private Bitmap failedBitmap;
  /**
   * Pixel offsets of the two rings within the background, converted from dp in initResources.
   */
  private float ringInnerY;
  private float ringInnerX;
  private float ringOuterY;
  private float ringOuterX;
  /**
   * Shared by all four rotating layers and advanced 0.6 degrees before each of them, so it grows
   * 2.4 degrees per frame and each layer runs 0.6 degrees ahead of the previous one; one full turn
   * takes 150 frames.
   */
  private float rotationAngle;
  private Context mContext;
  private boolean animating = true;
  private int grantState = 0;

  public RealtimeProtectGuideStateView(Context context) {
    super(context);
    initResources(context);
  }

  public RealtimeProtectGuideStateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initResources(context);
  }

  public RealtimeProtectGuideStateView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initResources(context);
  }

  /**
   * A decode can return null; each draw method checks the bitmaps it needs and draws nothing if
   * one is missing.
   */
  private void initResources(Context context) {
    this.mContext = context;
    this.paint = new Paint(1);
    this.paint.setFilterBitmap(true);
    this.paint.setDither(true);

    this.bgBitmap = BitmapFactory.decodeResource(getResources(), ResIds.drawable.guide_state_bg);
    this.ringOuterBitmap = BitmapFactory.decodeResource(getResources(), ResIds.drawable.guide_state_ring_outer);
    this.ringInnerBitmap = BitmapFactory.decodeResource(getResources(), ResIds.drawable.guide_state_ring_inner);
    this.iconOuterBitmap = BitmapFactory.decodeResource(getResources(), ResIds.drawable.guide_state_icon_outer);
    this.iconInnerBitmap = BitmapFactory.decodeResource(getResources(), ResIds.drawable.guide_state_icon_inner);

    this.successBitmap = BitmapFactory.decodeResource(getResources(), ResIds.drawable.guide_state_success);
    this.failedBitmap = BitmapFactory.decodeResource(getResources(), ResIds.drawable.guide_state_failed);

    this.ringOuterX = DensityUtil2.dip2px(context, 25.0F);
    this.ringOuterY = DensityUtil2.dip2px(context, 74.0F);
    this.ringInnerX = DensityUtil2.dip2px(context, 103.0F);
    this.ringInnerY = DensityUtil2.dip2px(context, 29.0F);
  }

  protected void onDraw(Canvas canvas)
  {
    switch (this.grantState) {
    case 0:
      drawGrantingState(canvas);
      break;
    case 1:
      drawSuccessState(canvas);
      break;
    case 2:
      drawFailedState(canvas);
    }
  }

  /**
   * postInvalidate allows calls from off the UI thread; switching to 1 or 2 also ends the spinning
   * animation, because only drawGrantingState requests further frames.
   */
  public void setGrantState(int state) {
    this.grantState = state;
    postInvalidate();
  }

  /**
   * A missing bitmap, as after clearBitmap, returns before postInvalidate and so stops the
   * animation loop.
   */
  private void drawGrantingState(Canvas canvas) {
    if ((this.bgBitmap == null) || (this.ringOuterBitmap == null) || (this.ringInnerBitmap == null) || (this.iconOuterBitmap == null) || (this.iconInnerBitmap == null))
    {
      return;
    }

    // A new ARGB bitmap is allocated each frame; composing off-screen means the blend modes act
    // only on these layers and not on the view's canvas.
    Bitmap workBitmap = Bitmap.createBitmap(this.bgBitmap.getWidth(), this.bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas workCanvas = new Canvas(workBitmap);

    this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    Matrix matrix = new Matrix();
    // Translate first, then rotate about the ring's own centre (offset plus half its size), so the
    // ring spins in place at its offset.
    matrix.postTranslate(this.ringOuterX, this.ringOuterY);
    this.rotationAngle += 0.6F;
    matrix.postRotate(this.rotationAngle, this.ringOuterX + this.ringOuterBitmap.getWidth() / 2, this.ringOuterY + this.ringOuterBitmap.getHeight() / 2);
    workCanvas.drawBitmap(this.ringOuterBitmap, matrix, null);

    matrix = new Matrix();
    matrix.postTranslate(this.ringInnerX, this.ringInnerY);
    this.rotationAngle += 0.6F;
    matrix.postRotate(this.rotationAngle, this.ringInnerX + this.ringInnerBitmap.getWidth() / 2, this.ringInnerY + this.ringInnerBitmap.getHeight() / 2);
    workCanvas.drawBitmap(this.ringInnerBitmap, matrix, null);

    // keep only the ring parts that lie inside the background shape
    workCanvas.drawBitmap(this.bgBitmap, 0.0F, 0.0F, this.paint);

    // DST_OVER puts the background behind the masked rings; the paint keeps this mode after the
    // frame, and the next frame sets DST_IN again before using it.
    this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    workCanvas.drawBitmap(this.bgBitmap, 0.0F, 0.0F, this.paint);

    matrix = new Matrix();
    this.rotationAngle += 0.6F;
    // Icons turn about the background's centre and are drawn with no paint, so no blend mode
    // applies to them.
    matrix.postRotate(this.rotationAngle, this.bgBitmap.getWidth() / 2, this.bgBitmap.getHeight() / 2);
    workCanvas.drawBitmap(this.iconOuterBitmap, matrix, null);

    matrix = new Matrix();
    this.rotationAngle += 0.6F;
    matrix.postRotate(this.rotationAngle, this.bgBitmap.getWidth() / 2, this.bgBitmap.getHeight() / 2);
    workCanvas.drawBitmap(this.iconInnerBitmap, matrix, null);

    canvas.drawBitmap(workBitmap, 0.0F, 0.0F, null);
    // Requests the next frame right away, which keeps the animation going.
    postInvalidate();
  }

  /**
   * Static picture: the background with the success bitmap over it at the origin; no further frame
   * is requested.
   */
  private void drawSuccessState(Canvas canvas) {
    if ((this.bgBitmap == null) || (this.successBitmap == null)) {
      return;
    }

    Bitmap workBitmap = Bitmap.createBitmap(this.bgBitmap.getWidth(), this.bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas workCanvas = new Canvas(workBitmap);
    workCanvas.drawBitmap(this.bgBitmap, 0.0F, 0.0F, null);
    workCanvas.drawBitmap(this.successBitmap, 0.0F, 0.0F, null);

    canvas.drawBitmap(workBitmap, 0.0F, 0.0F, null);
  }

  private void drawFailedState(Canvas canvas) {
    if ((this.bgBitmap == null) || (this.failedBitmap == null)) {
      return;
    }

    Bitmap workBitmap = Bitmap.createBitmap(this.bgBitmap.getWidth(), this.bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas workCanvas = new Canvas(workBitmap);
    workCanvas.drawBitmap(this.bgBitmap, 0.0F, 0.0F, null);
    workCanvas.drawBitmap(this.failedBitmap, 0.0F, 0.0F, null);

    canvas.drawBitmap(workBitmap, 0.0F, 0.0F, null);
  }

  /**
   * Only drops the references and does not recycle them; afterwards every draw method returns
   * early and the view draws nothing.
   */
  public void clearBitmap() {
    if (this.bgBitmap != null) {
      this.bgBitmap = null;
    }
    if (this.ringOuterBitmap != null) {
      this.ringOuterBitmap = null;
    }
    if (this.ringInnerBitmap != null) {
      this.ringInnerBitmap = null;
    }
    if (this.iconOuterBitmap != null) {
      this.iconOuterBitmap = null;
    }
    if (this.iconInnerBitmap != null) {
      this.iconInnerBitmap = null;
    }
    if (this.successBitmap != null) {
      this.successBitmap = null;
    }
    if (this.failedBitmap != null)
      this.failedBitmap = null;
  }
}
