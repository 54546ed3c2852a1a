/*
 * Draws a looping scan animation made of a filled circle, a ring, a rotating cover bitmap and a
 * pair of category icons that cross-fade while swinging. onSizeChanged decodes the seven icons and
 * the cover at sizes based on the view and computes the circle and icon geometry, so drawing
 * relies on a size change having happened first. While animating, each onDraw derives angles and
 * alphas from elapsed uptime and moves to the next icon pair once a swing plus its hold time has
 * passed. It then posts message 0, whose handler invalidates the view, so each frame schedules the
 * next. The durations used in these time ratios come from the setters; their fields start at 0 and
 * -1.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.belvatro.security.R;

import app.resources.BitmapDecoder2;
import app.resources.WeakMessageHandler;

public class VirusScanHeaderAnimView extends View {
    private Resources resources;
    
    /**
     * The current icon swings from -30 to 0 degrees while fading in, and the next icon swings from
     * 0 to 30 degrees while fading out.
     */
    private final float minSwingAngle = -30;
    private final float maxSwingAngle = 30;
    private final float coverAngle = 360;
    /**
     * Matches the seven bitmaps filled in initDrawableResources and bounds the index wrapping in
     * getNextPicture.
     */
    private final int iconCount = 7;
    private final int swingOffsetX = 0;
    private final int swingOffsetY = 0;
    
    private Bitmap[] iconBitmaps;
    private Bitmap currentBitmap;
    private Bitmap nextBitmap;
    private Bitmap coverBitmap;
    
    private boolean animating = false;
    private Paint mBgPaint;
    private Paint circlePaint;
    private Paint coverPaint;
    private Paint currentPaint;
    private Paint nextPaint;
    
    private RectF circleRect;
    
    private int viewHeight = 0;
    private int viewWidth = 0;
    
    private int circleDiameter = 0;
    private int circleLeft = 0;
    private int circleTop = 0;
    private int circleRight = 0;
    private int circleBottom = 0;
    private int centerX = 0;
    private int centerY = 0;
    private float circleScale = 0.5F;
    private int iconSize = 0;
    private int iconLeft = 0;
    private int iconTop = 0;
    /**
     * Both indices point at the icons to load on the next advance, because every assignment of the
     * bitmaps is followed by incrementing both.
     */
    private int currentIndex = 0;
    private int nextIndex = 1;
    
    /**
     * A value of -1 means the start time will be taken from the next animating frame.
     */
    private long coverStartTime = -1;
    private long coverDuration = -1;
    
    private long swingStartTime = -1;
    private long swingDuration = 0L;
    private long swingShowTime = 0L;
    
    private Interpolator coverInterpolator;
    private Interpolator swingInterpolator;
    
    private Handler mHandler = new WeakMessageHandler<VirusScanHeaderAnimView>(this) {

        @Override
        public void onMessage(VirusScanHeaderAnimView object, Message msg) {
            object.handleMessage(msg);
        }
    };
    
    public VirusScanHeaderAnimView(Context context){
        super(context);
        initView(context);
    }
    
    public VirusScanHeaderAnimView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }
    
    public VirusScanHeaderAnimView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }
    
    public void handleMessage(Message msg){
        switch (msg.what){
            case 0:
                invalidate();
                break;
            default:
                break;
        }
    }
    
    public void initView(Context context){
        resources = context.getResources();
        coverInterpolator = new LinearInterpolator();
        swingInterpolator = new LinearInterpolator();
        setBackgroundDrawable(null);
        mBgPaint = new Paint();
        mBgPaint.setColor(resources.getColor(R.color.back));
        mBgPaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint();
        circlePaint.setColor(resources.getColor(R.color.circle));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4.0f);
        circlePaint.setAlpha(127);
        circlePaint.setAntiAlias(true);
        coverPaint = new Paint();
        coverPaint.setAntiAlias(true);
        currentPaint = new Paint();
        nextPaint = new Paint();
    }
    
    /**
     * Icons are decoded with half the view's width and height passed in, for example 160 by 160
     * for a 320 by 320 view; the cover gets 226/320 of the width, which is 226 by 160 there.
     */
    public void initDrawableResources(){
        iconBitmaps = new Bitmap[iconCount];
        iconBitmaps[0] = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_ic_pay, viewWidth/2, viewHeight/2);
        iconBitmaps[1] = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_ic_member, viewWidth/2, viewHeight/2);
        iconBitmaps[2] = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_ic_ad, viewWidth/2, viewHeight/2);
        iconBitmaps[3] = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_ic_evil, viewWidth/2, viewHeight/2);
        iconBitmaps[4] = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_ic_file, viewWidth/2, viewHeight/2);
        iconBitmaps[5] = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_ic_system, viewWidth/2, viewHeight/2);
        iconBitmaps[6] = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_ic_cloud, viewWidth/2, viewHeight/2);
        currentIndex = 0;
        nextIndex = 1;
        coverBitmap = BitmapDecoder2.decodeDensityBitmap(resources, R.drawable.safe_bg_cicle_roll, (viewWidth * 226 / 320), viewHeight/2);
    }
    
    /**
     * Runs on every size change, re-decoding all bitmaps and resetting to the first pair (icons 0
     * and 1) with the indices moved to 1 and 2. The circle's diameter is the smaller side and it
     * is centered in the view; for example, a 400 by 300 view gives diameter 300 and a rect from
     * (50,0) to (350,300).
     */
    public void initAfterMeasure(int showWidth, int showHeight){
        viewWidth = showWidth;
        viewHeight = showHeight;
        initDrawableResources();
        currentBitmap = iconBitmaps[currentIndex];
        nextBitmap = iconBitmaps[nextIndex];
        currentIndex ++;
        nextIndex ++;
        centerX = viewWidth/2;
        centerY = viewHeight/2;
        circleDiameter = viewWidth < viewHeight ? viewWidth : viewHeight;
        circleLeft = centerX - circleDiameter/2;
        circleTop = centerY - circleDiameter/2;
        circleRight = centerX + circleDiameter/2;
        circleBottom = centerY + circleDiameter/2;
        // The icon's left edge is also computed from the bitmap height, which places the icon as a
        // square centered on the view center.
        iconSize=currentBitmap.getHeight();
        iconLeft = centerX - iconSize/2;
        iconTop = centerY - iconSize/2;
        circleRect = new RectF(circleLeft, circleTop, circleRight, circleBottom);
    }
    
    @Override
    protected void onSizeChanged(int showWidth, int showHeight, int oldWidth, int oldHeight){
        super.onSizeChanged(showWidth, showHeight, oldWidth, oldHeight);
        initAfterMeasure(showWidth, showHeight);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void startAnimation(){
        animating = true;
        invalidate();
    }
    
    /**
     * Returns to the same first pair as initAfterMeasure and clears both start times, so timing
     * restarts on the next animating frame; it reads iconBitmaps, so a size change must have
     * happened first.
     */
    public void resetAnimation(){
        animating = false;
        currentIndex = 0;
        nextIndex = 1;
        coverStartTime = -1;
        swingStartTime = -1;
        currentBitmap = iconBitmaps[currentIndex];
        nextBitmap = iconBitmaps[nextIndex];
        currentIndex ++;
        nextIndex ++;
    }
    
    public void stopAnimation(){
        animating = false;
        // Drops any pending frame message so that no further invalidate is posted by this view.
        mHandler.removeMessages(0);
        resetAnimation();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long p1 = System.currentTimeMillis();
        if (animating){
            long curTime = SystemClock.uptimeMillis();
            if (coverStartTime == -1) {
                coverStartTime = curTime;
            }
            if (swingStartTime == -1) {
                swingStartTime = curTime;
            }
            long p2 = System.currentTimeMillis();
            canvas.drawCircle(centerX, centerY, circleDiameter/2, mBgPaint);
            
            // The ring's radius is 0.7 of the filled circle's radius; for example, a diameter of
            // 300 gives radii of 150 and 105.
            canvas.drawCircle(centerX, centerY, circleDiameter/2 * 0.7F, circlePaint);
            
            canvas.save();
            canvas.rotate(getCurCoverRotateAngle(curTime), centerX, centerY);
            // The cover is centered horizontally with its top at y 0 and rotated about the view
            // center, so it sweeps around the circle.
            canvas.drawBitmap(coverBitmap, centerX - coverBitmap.getWidth()/2, 0, coverPaint);
            canvas.restore();
            
            canvas.save();
            currentPaint.setAlpha(getCurSwingAlpha(0, 255, curTime));
            // The pivot is the icon's bottom center, so the icon swings like a pendulum from -30
            // degrees to upright while its alpha rises from 0 to 255.
            canvas.rotate(getCurSwingAngle(minSwingAngle, 0, curTime), centerX, centerY+iconSize/2);
            canvas.drawBitmap(currentBitmap, iconLeft, iconTop, currentPaint);
            canvas.restore();
            int alpha = getCurSwingAlpha(255, 0, curTime);
            
            // Once the swing fraction reaches 1 the alpha is 0, so the outgoing icon is skipped
            // for the whole hold time.
            if (alpha != 0){
                canvas.save();
                nextPaint.setAlpha(alpha);
                canvas.rotate(getCurSwingAngle(0, maxSwingAngle, curTime), centerX, centerY+iconSize/2);
                canvas.drawBitmap(nextBitmap, iconLeft, iconTop, nextPaint);
                canvas.restore();
            }
            
            // Advancing after drawing means the new pair first shows on the next frame, with its
            // swing starting from zero.
            resetTimeAndGetNextPicture(curTime);
            
            // A zero-delay message 0 makes the handler call invalidate and so queue the next
            // onDraw; this repeats until animating is false.
            mHandler.sendEmptyMessageDelayed(0, 0);
        }
    }
    
    public void setSwingDuration(long duration){
        swingDuration = duration;
    }
    
    public void setSwingShowTime(long time){
        swingShowTime = time;
    }
    
    public void setCoverAnimDuration(long duration){
        coverDuration = duration;
    }
    
    public void setCoverInterpolator(Interpolator interpolator){
        coverInterpolator = interpolator;
    }
    
    public void setSwingInterpolation(Interpolator interpolator){
        swingInterpolator = interpolator;
    }
    
    /**
     * Takes the elapsed fraction of the cover period, interpolates it and scales it to 360
     * degrees; when a period completes, the start time resets so the next frame begins near 0. For
     * example, a duration of 2000 with 500 ms elapsed gives 0.25, which is 90 degrees with the
     * linear interpolator.
     */
    public float getCurCoverRotateAngle(long time){
        float percentTime = (float)(time - coverStartTime) / coverDuration;
        
        if (percentTime >= 1) {
            percentTime = 1;
            coverStartTime = time;
            
        }
        float percentInterpolation = coverInterpolator.getInterpolation(percentTime);
        return percentInterpolation * coverAngle;
    }
    
    /**
     * The fraction is capped at 1, so the angle holds at endAngle during the hold time; for
     * example, -30 to 0 with duration 400 and 100 ms elapsed gives 0.25, which is -22.5 degrees.
     */
    public float getCurSwingAngle(float startAngle, float endAngle, long time){
        float percentTime = (float)(time - swingStartTime) / swingDuration;
        if (percentTime >= 1) percentTime = 1;
        float percentInterpolation = swingInterpolator.getInterpolation(percentTime);
        return percentInterpolation * (endAngle - startAngle) + startAngle;
    }
    
    /**
     * Uses the same capped fraction as the swing angle, scaled to the alpha range and truncated;
     * for example, 255 to 0 at 0.5 gives (int)(-127.5) = -127, plus 255 = 128.
     */
    public int getCurSwingAlpha(int startAlpha, int endAlpha, long time){
        float percentTime = (float)(time - swingStartTime) / swingDuration;
        if (percentTime >= 1) percentTime = 1;
        float percentInterpolation = swingInterpolator.getInterpolation(percentTime);
        return (int)(percentInterpolation * (endAlpha - startAlpha)) + startAlpha;
    }
    
    public void resetTimeAndGetNextPicture(long time){
        // A full cycle is the swing time plus the hold time; for example, 400 and 1000 move to the
        // next pair every 1400 ms of uptime.
        if (time - swingStartTime >= swingDuration + swingShowTime){
            getNextPicture();
            swingStartTime = time;
        }
    }
    
    /**
     * currentIndex wraps to 0 but nextIndex stays at the last icon, so the pairs run (1,2) through
     * (5,6), then (6,6), (0,6), (1,6) and onward.
     */
    public void getNextPicture(){
        if (currentIndex > iconCount - 1){
            currentIndex = 0;
        }
        if (nextIndex > iconCount - 1){
            nextIndex = iconCount - 1;
        }
        currentBitmap = iconBitmaps[currentIndex];
        nextBitmap = iconBitmaps[nextIndex];
        currentIndex ++;
        nextIndex ++;
    }
}
