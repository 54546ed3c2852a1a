/*
 * Draws a bell-shaped status graphic in one of three states chosen by grantState: an animation of
 * rotating gears and rings while in progress, or a static success or failure badge over the bell.
 * init decodes all seven bitmaps once and converts the gear offsets from dp to pixels. onDraw
 * dispatches on grantState, and setGrantState changes it from any thread through postInvalidate.
 * While in progress, each frame advances the shared rotationAngle and requests another frame, so
 * the animation runs until the state changes. After clearBitmap, all three draw methods return
 * early because their null checks fail.
 */
package com.tencent.qqpimsecure.plugin.main.permissions.component;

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

import com.belvatro.security.R;

import app.resources.DensityUtil2;

/**
 * 一键授权状态的view
 */
public class AHelperOperationStateView extends View {


    /**
     * State codes passed to setGrantState and matched in onDraw; any other value makes onDraw draw
     * nothing.
     */
    public static final int QUICK_GRANT_ING = 0;  //权限授权中
    public static final int QUICK_GRANT_SUCCESS = 1;  //成功
    public static final int QUICK_GRANT_FAILED = 2; //失败


    private Context mContext;
    private Bitmap bellBitmap;
    private Bitmap bigGearBitmap;
    private Bitmap smallGearBitmap;
    private Bitmap bigRingBitmap;
    private Bitmap smallRingBitmap;
    private Bitmap successBitmap;
    private Bitmap failedBitmap;
    /**
     * Shared by all four rotating layers. Each layer adds 0.6 degrees before using it, so one
     * frame advances it by 2.4 degrees and the layers sit 0.6 degrees apart.
     */
    private float rotationAngle;
    /**
     * Top-left offsets of the two gears inside the bell bitmap, in pixels, converted from dp in
     * init so they line up with the artwork at any screen density.
     */
    private float bigGearX;
    private float bigGearY;
    private float smallGearX;
    private float smallGearY;
    private Paint paint;
    private boolean animating = true;
    /**
     * Starts in the in-progress state, so a new view animates until setGrantState is called.
     */
    private int grantState = QUICK_GRANT_ING;

    public AHelperOperationStateView(Context context) {
        super(context);
        init(context);
    }

    public AHelperOperationStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
       
    }

    public AHelperOperationStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
       
    }

    /**
     * Shared setup run by all three constructors. Bitmap filtering and dithering smooth the
     * rotated gear images. decodeResource returns null for an image it cannot decode, which is why
     * every draw method checks its bitmaps first.
     */
    private void init(Context context) {
        mContext = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        
        bellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.promissions_guide_bell);
        bigGearBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.promissions_guide_big_gear);
        smallGearBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.promissions_guide_small_gear);
        bigRingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.promissions_guide_big_ring);
        smallRingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.promissions_guide_small_ring);
        successBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.promissions_guide_success);
        failedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.promissions_guide_failed);
        
        bigGearX = DensityUtil2.dipToPx(context, 25.0F);
        bigGearY = DensityUtil2.dipToPx(context, 74.0F);
        smallGearX = DensityUtil2.dipToPx(context, 103.0F);
        smallGearY = DensityUtil2.dipToPx(context, 29.0F);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // A value outside the three constants matches no case and leaves the view blank.
        switch (grantState){
            case QUICK_GRANT_ING:
                drawGearsAnimation(canvas);
                break;
            case QUICK_GRANT_SUCCESS:
                drawSuccessState(canvas);
                break; 
            case QUICK_GRANT_FAILED:
                drawFailedState(canvas);
                break;
        }  
    }
    
    /**
     * 设置授权结果状态
     * @param state
     */
    public void setGrantState(int state){
        // postInvalidate, unlike invalidate, may be called from a worker thread. On the next
        // onDraw the matching branch runs, and a success or failure state ends the frame loop
        // because only drawGearsAnimation schedules another frame.
        grantState = state;
        postInvalidate();
    }
    
    /**
     * 画授权中的画面
     * @param canvas
     */
    private void drawGearsAnimation(Canvas canvas){
        // Needs only the bell, gears and rings. Returning here also ends the frame loop, because
        // the postInvalidate at the end is never reached.
        if( bellBitmap == null || bigGearBitmap == null || smallGearBitmap == null || bigRingBitmap == null || smallRingBitmap == null ){
            return;
        }
             
            // Offscreen layer the size of the bell, so all parts are drawn in bell coordinates and
            // anything outside the bell's bounds is cut off.
            Bitmap alphaBitmap = Bitmap.createBitmap(bellBitmap.getWidth(), bellBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas alphaCanvas = new Canvas(alphaBitmap);
            // With DST_IN, drawing the bell later keeps the gears already in the layer only where
            // the bell is opaque, masking them to the bell's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            
            //当授权还在进行中
            Matrix bigDynamic = new Matrix();
            // Translate first, then rotate about the gear's centre at its new position, so the
            // gear spins in place instead of orbiting the origin. For example, with bigGearX 50
            // and a gear 40 px wide, the pivot x is 50 + 40 / 2 = 70.
            bigDynamic.postTranslate(bigGearX, bigGearY);
            // The compound assignment advances the shared angle and passes the new value to this
            // layer in one step.
            bigDynamic.postRotate(rotationAngle += 0.6f, bigGearX + bigGearBitmap.getWidth()
                    / 2, bigGearY + bigGearBitmap.getHeight() / 2);
            alphaCanvas.drawBitmap(bigGearBitmap, bigDynamic, null);
            
            Matrix smallDynamic = new Matrix();
            smallDynamic.postTranslate(smallGearX, smallGearY);
            // Uses the angle after the big gear's step, so the small gear leads it by 0.6 degrees
            // and turns in the same direction.
            smallDynamic.postRotate(rotationAngle += 0.6f, smallGearX + smallGearBitmap.getWidth()
                    / 2, smallGearY + smallGearBitmap.getHeight() / 2);
            alphaCanvas.drawBitmap(smallGearBitmap, smallDynamic, null);
            
            // Must come after both gears, because the mask only affects pixels already in the
            // layer.
            alphaCanvas.drawBitmap(bellBitmap, 0, 0, paint);
            
            // DST_OVER draws the bell behind the masked gears, so it fills the rest of the bell
            // shape without covering them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            alphaCanvas.drawBitmap(bellBitmap, 0, 0, paint);

            Matrix bigRingDymaic = new Matrix();
            // The rings are not translated and turn about the bell's centre. They are drawn with a
            // null paint, so the xfermode still set on paint does not affect them.
            bigRingDymaic.postRotate(rotationAngle += 0.6f, bellBitmap.getWidth()
                    / 2, bellBitmap.getHeight() / 2);
            alphaCanvas.drawBitmap(bigRingBitmap, bigRingDymaic, null);

            Matrix smallRingDynamic = new Matrix();
            smallRingDynamic.postRotate(rotationAngle += 0.6f, bellBitmap.getWidth()
                    / 2, bellBitmap.getHeight() / 2);
            alphaCanvas.drawBitmap(smallRingBitmap, smallRingDynamic, null);

            // Draws the finished layer at the view's top-left corner at its own size; it is not
            // scaled to the view.
            canvas.drawBitmap(alphaBitmap, 0f, 0f, null);

            // Requests the next frame, which keeps the animation running while the state stays in
            // progress.
            postInvalidate();
 
    }
    
    

    /**
     * 画授权成功的页面
     * @param canvas
     */
    private void drawSuccessState(Canvas canvas) {
        // Needs only the bell and the success badge. Both are drawn at 0,0, so the badge lands on
        // the bell's top-left corner. Nothing schedules another frame, so this state draws once
        // and stays static.
        if( bellBitmap == null || successBitmap == null){
            return;
        }
        
        Bitmap alphaBitmap = Bitmap.createBitmap(bellBitmap.getWidth(), bellBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas alphaCanvas = new Canvas(alphaBitmap);
        alphaCanvas.drawBitmap(bellBitmap, 0, 0, null);
        alphaCanvas.drawBitmap(successBitmap, 0, 0, null);
        canvas.drawBitmap(alphaBitmap, 0f, 0f, null);
        
    }
    
    

    /**
     * 画授权失败的页面
     * @param canvas
     */
    private void drawFailedState(Canvas canvas) {
        // Same composition as the success state but with the failure badge, and it also draws
        // once.
        if( bellBitmap == null || failedBitmap == null){
            return;
        }
        Bitmap alphaBitmap = Bitmap.createBitmap(bellBitmap.getWidth(), bellBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas alphaCanvas = new Canvas(alphaBitmap);
        alphaCanvas.drawBitmap(bellBitmap, 0, 0, null);
        alphaCanvas.drawBitmap(failedBitmap, 0, 0, null);
        
        canvas.drawBitmap(alphaBitmap, 0f, 0f, null);
        
    }
    
    
    /**
     * 清除对bitmap的引用
     */
    public void clearBitmap() {
        // Drops the view's references to all seven bitmaps without recycling them. A later
        // setGrantState would only produce a blank view, because every draw method then returns
        // early.
        if (bellBitmap != null) {
            bellBitmap = null;
        }
        if (bigGearBitmap != null) {
            bigGearBitmap = null;
        }
        if (smallGearBitmap != null) {
            smallGearBitmap = null;
        }
        if (bigRingBitmap != null) {
            bigRingBitmap = null;
        }
        if (smallRingBitmap != null) {
            smallRingBitmap = null;
        }
        if (successBitmap != null) {
            successBitmap = null;
        }

        if (failedBitmap != null) {
            failedBitmap = null;
        }
    }

 
}
