/*
 * Draws a rope hanging from an anchor at the top of the view, with an icon square attached to its
 * end, and animates it through a chain of Animation objects. A drop grows a straight line to full
 * length, then two stretch and shrink pairs bend it as a cubic curve so it swings. When a back
 * drawable is set, two half flips then rotate the icon about its vertical axis, each after a 2 s
 * pause. onAnimationEnd advances the chain through animPhase, each Animation subclass only
 * computes geometry that onDraw paints, and the callback fires when the chain finishes.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.olympic.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded.ExpandedOverlay;

import app.resources.DensityUtil2;
import app.resources.DebugFlags;
import app.message.GoldMedalAdManager;
import app.message.GoldMedalAdModel;
import app.resources.PluginHolder;
import app.resources.StatReporter;

public class RopeAnimView extends BaseAnimView implements View.OnClickListener,  Animation.AnimationListener
{
    public static final int STATE_A = 1;
    public static final int STATE_B = 2;

    private int animState = STATE_A;
    private GoldMedalAdModel adModel;

    private final int dropDistance = 200;
    private final int swingOffset = 100;
    private final int swingHalfWidth = 100;
    private final int flipDuration = 500;
    /**
     * Side of the square icon in pixels; it is also subtracted from the view height to get the
     * rope length.
     */
    private int iconSize;

    private int ropeHeight = 0;
    private float controlStartY = 0;
    private float controlStartX = 0;
    private float controlEndY = 0;
    private float controlEndOffset = 0;
    private int[] anchorPoint = new int[2];
    /**
     * Rope end point filled by PathMeasure.getPosTan; the icon hangs from this point.
     */
    private float[] posTan = new float[2];
    private float[] tangent = new float[2];
    private Path ropePath = new Path();
    private PathMeasure pathMeasure = null;
    /**
     * Current step of the sequence: 0 before any animation, 2 during the drop, then 8, 32, 16 and
     * 64 for the swing, 128 and 256 for the two flip halves, and 1 once finished. The values are
     * written as sums, for example STATE_B + 6 + 24 = 32.
     */
    private int animPhase = 0;

    private DropDownAnim dropDownAnim = new DropDownAnim();
    private ShrinkRopeAnim shrinkAnim = new ShrinkRopeAnim();
    private StretchRopeAnim stretchAnim = new StretchRopeAnim();
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    private int minRopeLength = 0;
    private Drawable frontDrawable = null;
    private Drawable backDrawable = null;
    private int iconMargin = 0;
    /**
     * Y-axis rotation of the icon in degrees, from 0 to 360; strictly between 90 and 270 the back
     * face is drawn.
     */
    private float flipAngle = 0f;
    private float iconCenterX = 0;
    private float iconCenterY = 0;
    private Camera flipCamera = new Camera();
    private Matrix mMatrix = new Matrix();
    private PathEffect[] cornerEffect = new PathEffect[1];

    public RopeAnimView(Context context)
    {
        super(context);
        iconSize = DensityUtil2.dip2px(mContext, 32.0F);
        this.setAnimationCacheEnabled(false);
        this.setOnClickListener(this);
    }

    public void setDrawable(Drawable front, Drawable background)
    {
        frontDrawable = front;
        backDrawable = background;
        // Reapplies the current rope height so that the layout height now includes the new front
        // icon.
        setHeight(ropeHeight);
    }

    @Override
    public void initAfterMeasure()
    {
        super.initAfterMeasure();
        if (frontDrawable != null)
        {
            // The rope ends where the icon square starts, leaving iconSize pixels at the bottom: a
            // 122 px tall view with a 32 px icon gives a 90 px rope.
            ropeHeight = mViewHeight - iconSize;
        }
        else
        {
            ropeHeight = mViewHeight;
        }
        // iconMargin must be set before computeAnchorPoint, which reads it.
        iconMargin = DensityUtil2.dip2px(mContext, 10.0F);
        computeAnchorPoint();
        computeSegmentLengths();
    }

    private void computeSegmentLengths()
    {
        // Integer division truncates before the float store: ropeHeight 90 gives controlStartY and
        // controlStartX 30, controlEndY 60 and controlEndOffset 18.
        controlStartY = ropeHeight / 3;
        controlStartX = ropeHeight / 3;
        controlEndY = (ropeHeight / 3) * 2;
        controlEndOffset = ropeHeight / 5;
    }

    private void computeAnchorPoint()
    {
        int anchorCenterX = mCenterX;
        if (frontDrawable != null)
        {
            // With an icon, the anchor moves right so the icon's center sits iconMargin from the
            // right edge: width 300, icon 40 wide and margin 10 give x = 300 - 20 - 10 = 270.
            anchorCenterX = mViewWidth - frontDrawable.getIntrinsicWidth() / 2 - iconMargin;
        }
        anchorPoint[0] = anchorCenterX;
        anchorPoint[1] = 0;
    }

    private static void setCornerPathEffect(PathEffect[] pathEffects, float phase)
    {
        // phase is ignored; each call stores a new corner effect of radius 10 in slot 0, which is
        // how the result is handed back.
        pathEffects[0] = new CornerPathEffect(10);
    }

    private void stretchRope(float interpolatedTime)
    {
        float cp1X;
        float cp1Y;
        float cp2X;
        float cp2Y;
        float endX;
        float endY;
        // Phase 8 is the wide swing and uses the offsets derived from ropeHeight; phase 16 uses
        // small fixed pixel offsets. Both pull the second control point left of the anchor and
        // lift the end as time goes to 1. With ropeHeight 90, phase 8 ends at (anchor x, 72) with
        // cp2 30 px left.
        if (animPhase == STATE_B + 6) {
            cp1X = anchorPoint[0];
            cp1Y = anchorPoint[1] + controlStartY * interpolatedTime;
            cp2X = anchorPoint[0] - controlStartX * interpolatedTime;
            cp2Y = anchorPoint[1] + controlEndY * interpolatedTime;
            endX = anchorPoint[0];
            endY = ropeHeight - controlEndOffset * interpolatedTime;
        } else {
            cp1X = anchorPoint[0];
            cp1Y = anchorPoint[1] + (float) 5 * interpolatedTime;
            cp2X = anchorPoint[0] - 50 * interpolatedTime;
            cp2Y = anchorPoint[1] + controlEndY * interpolatedTime;
            endX = anchorPoint[0] + (float) 5 * interpolatedTime;
            endY = ropeHeight - (float) 5 * interpolatedTime;
        }
        drawRopeCurve(cp1X, cp1Y, cp2X, cp2Y, endX, endY);
    }

    private void shrinkRope(float interpolatedTime)
    {
        float cp1X;
        float cp1Y;
        float cp2X;
        float cp2Y;
        float endX;
        float endY;
        // Mirrors stretchRope with 1 - interpolatedTime, so the curve straightens again: phase 32
        // undoes the wide bend and phase 64 the small one. At time 1 every offset is 0 and the
        // curve ends at (anchor x, ropeHeight).
        if (animPhase == STATE_B + 6 + 24) {
            cp1X = anchorPoint[0];
            cp1Y = anchorPoint[1] + controlStartY * (1 - interpolatedTime);
            cp2X = anchorPoint[0] - controlStartX * (1 - interpolatedTime);
            cp2Y = anchorPoint[1] + controlEndY * (1 - interpolatedTime);
            endX = anchorPoint[0];
            endY = ropeHeight - controlEndOffset * (1 - interpolatedTime);
        } else {
            cp1X = anchorPoint[0];
            cp1Y = anchorPoint[1] + (1 - interpolatedTime) * (float) 5;
            cp2X = anchorPoint[0] - 50 * (1 - interpolatedTime);
            cp2Y = anchorPoint[1] + controlEndY * (1 - interpolatedTime);
            endX = anchorPoint[0] + (1 - interpolatedTime) * (float) 5;
            endY = ropeHeight - (1 - interpolatedTime) * (float) 5;
        }
        drawRopeCurve(cp1X, cp1Y, cp2X, cp2Y, endX, endY);
    }

    private void drawRopeLine(int ropeLength)
    {
        ropePath.reset();
        // Draws a straight vertical line of ropeLength pixels down from the anchor; unlike
        // drawRopeCurve, it leaves the icon bounds unchanged.
        int endY = anchorPoint[1] + ropeLength;
        ropePath.moveTo(anchorPoint[0], anchorPoint[1]);
        ropePath.lineTo(anchorPoint[0], endY);
    }

    private void setFlipAngle(float startAngle, float endAngle, float interpolatedTime)
    {
        // Interpolates linearly between the two angles, and the easing comes from the caller's
        // interpolator: 0 to 180 at time 0.5 gives 90.
        flipAngle = startAngle + (endAngle - startAngle) * interpolatedTime;
    }

    private void drawRopeCurve(float cp1X, float cp1Y, float cp2X, float cp2Y, float endX, float endY)
    {
        ropePath.reset();
        ropePath.moveTo(anchorPoint[0], anchorPoint[1]);
        ropePath.cubicTo(cp1X, cp1Y, cp2X, cp2Y, endX, endY);
        // Moves the icon to the new curve end on every frame of the stretch and shrink animations.
        updateDropPosition();
    }

    private void drawRopeDropLine(int ropeLength)
    {
        ropePath.reset();
        int endY = anchorPoint[1] + ropeLength;
        ropePath.moveTo(anchorPoint[0], anchorPoint[1]);
        ropePath.lineTo(anchorPoint[0], endY);
    }

    private void updateDropPosition()
    {
        if (pathMeasure == null)
        {
            pathMeasure = new PathMeasure(ropePath, false);
        }
        else
        {
            pathMeasure.setPath(ropePath, false);
        }
        // Samples one pixel before the end of the path, so the icon attaches at the rope's tip.
        pathMeasure.getPosTan(pathMeasure.getLength() - 1, posTan, tangent);
        iconCenterX = posTan[0];
        // The icon hangs below the point: its top edge is the rope end, and its center, used as
        // the flip pivot, is half an icon lower. For example, end (270, 72) with iconSize 32 gives
        // bounds 254,72 to 286,104 and center (270, 88).
        iconCenterY = posTan[1] + iconSize / 2;
        if (frontDrawable != null)
        {
            frontDrawable.setBounds((int) (posTan[0] - iconSize / 2), (int) posTan[1], (int) (posTan[0] + iconSize / 2), (int) (posTan[1] + iconSize));
        }
        if (backDrawable != null)
        {
            backDrawable.setBounds((int) (posTan[0] - iconSize / 2), (int) posTan[1], (int) (posTan[0] + iconSize / 2), (int) (posTan[1] + iconSize));
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        boolean debug = DebugFlags.isDebug();
        // Nothing is painted until the first animation has started and set mDoAnimFlag.
        if ((mDoAnimFlag))
        {
            drawRope(canvas);
            drawFlipIcon(canvas);
        }
    }

    private void drawRope(Canvas canvas)
    {
        boolean debug = DebugFlags.isDebug();
        if ((animPhase & 4) != 0)
        {
            canvas.save();
            setCornerPathEffect(cornerEffect, 0F);
            mPaint.setPathEffect(cornerEffect[0]);
            canvas.drawPath(ropePath, mPaint);
            canvas.restore();
        }
        else
        {
            canvas.save();
            canvas.drawPath(ropePath, mPaint);
            canvas.restore();
        }

    }

    /*
     * draw drawable and handle flip animation
     */
    private void drawFlipIcon(Canvas canvas)
    {
        if (frontDrawable != null) {
            flipCamera.save();
            flipCamera.rotateY(flipAngle);
            flipCamera.getMatrix(mMatrix);
            // The pre and post translations move the pivot of the camera rotation from the canvas
            // origin to the icon center.
            mMatrix.preTranslate(-iconCenterX, -iconCenterY);
            mMatrix.postTranslate(iconCenterX, iconCenterY);
            canvas.concat(mMatrix);
            // With the accelerating interpolator, the first half reaches 90 degrees and switches
            // to the back face at about 71% of its duration, since time squared equals 0.5 there.
            if (flipAngle <= 90f || flipAngle >= 270f) {
                frontDrawable.draw(canvas);
            } else {
                backDrawable.draw(canvas);
            }
            flipCamera.restore();
        }

    }

    public void startDropDownAnim()
    {
        // Resets the path to a zero-length line at the anchor so that no earlier curve shows
        // before the first drop frame.
        drawRopeDropLine(0);
        startRopeAnim(dropDownAnim);
    }

    private void startRopeAnim(Animation ropeAnim)
    {
        // Clearing first cancels any running step, and the listener makes onAnimationEnd pick the
        // next step.
        this.clearAnimation();
        ropeAnim.setAnimationListener(this);
        this.startAnimation(ropeAnim);
    }

    private void startRopeAnimDelayed(final Animation ropeAnim, int delayed)
    {
        // Works like startRopeAnim but is posted, which gives the pause before each flip half.
        this.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                RopeAnimView.this.clearAnimation();
                ropeAnim.setAnimationListener(RopeAnimView.this);
                RopeAnimView.this.startAnimation(ropeAnim);
            }
        }, delayed);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // mDrawRect holds this view's bounds in the parent's coordinates, as passed to onLayout.
        mDrawRect.set(l, t, r, b);
    }

    public void changeRopeLength(int ropeLength)
    {
        // Sets the layout height, icon included, and redraws the rope as a straight line of that
        // length.
        setHeight(ropeLength);
        drawRopeLine(ropeLength);
    }

    // Each finished animation starts the next step: swing, then the optional icon flip.
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // animPhase must change before the next animation starts, because stretchRope and
        // shrinkRope read it on every frame to choose their offsets.
        if (animPhase == STATE_B)
        {
            animPhase = STATE_B + 6;

            stretchAnim.setDuration(100);
            startRopeAnim(stretchAnim);
        }
        else if (animPhase == STATE_B + 6)
        {
            animPhase = STATE_B + 6 + 24;
            shrinkAnim.setDuration(100);
            startRopeAnim(shrinkAnim);
        }
        else if (animPhase == STATE_B + 6 + 24)
        {
            animPhase = STATE_B + 6 + 8;
            stretchAnim.setDuration(50);
            startRopeAnim(stretchAnim);
        }
        else if (animPhase == STATE_B + 6 + 8)
        {
            animPhase = STATE_B + 6 + 24 + 32;
            shrinkAnim.setDuration(50);
            startRopeAnim(shrinkAnim);
        }
        else if (animPhase == STATE_B + 6 + 24 + 32)
        {
            // Without a back drawable, the chain ends here after the swing and reports completion.
            if (backDrawable != null) {
                animPhase = STATE_B + 6 + 24 + 32 + 64;
                FlipFirstHalfAnim anim = new FlipFirstHalfAnim();
                anim.setDuration(flipDuration);
                startRopeAnimDelayed(anim, 2000);
            } else {
                animPhase = STATE_A;
                if (mCallBack != null)
                {
                    mCallBack.onAnimEnd();
                }
            }
        }
        else if (animPhase == STATE_B + 6 + 24 + 32 + 64)
        {
            // animState is STATE_B while the icon shows its back face and returns to STATE_A after
            // the second half.
            animState = STATE_B;
            animPhase = STATE_B + 6 + 24 + 32 + 64 + 128;
            FlipSecondHalfAnim anim = new FlipSecondHalfAnim();
            anim.setDuration(flipDuration);
            startRopeAnimDelayed(anim, 2000);
        }
        else if (animPhase == STATE_B + 6 + 24 + 32 + 64 + 128)
        {
            animState = STATE_A;
            animPhase = STATE_A;
            if (mCallBack != null)
            {
                mCallBack.onAnimEnd();
            }
        }
        else
        {
            // Any other phase, including a drop started after the chain has already finished,
            // falls back to STATE_A.
            animPhase = STATE_A;
        }
        invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // Only an animation starting from phase 0 enters the sequence, so once the chain has
        // returned to STATE_A a later drop does not start the swing again.
        if (animPhase == 0)
        {
            animPhase = STATE_B;
            mDoAnimFlag = true;
        }
    }

    public class DropDownAnim extends Animation
    {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f)
            {
                // Rope length follows the accelerated time: ropeHeight 90 at interpolatedTime 0.5
                // draws 45 px.
                int ropeLength = (int) (ropeHeight * interpolatedTime);
                if (ropeLength < minRopeLength)
                {
                    ropeLength = minRopeLength;
                }
                drawRopeDropLine((int) (ropeHeight * interpolatedTime));
            }
            else
            {
                // The final frame uses ropeHeight directly so that truncation cannot leave the
                // rope short.
                drawRopeDropLine(ropeHeight);
            }

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            // Setting these values here makes the drop last 200 ms, stay at its last frame, and
            // start slowly then speed up sharply.
            this.setDuration(200);
            this.setFillAfter(true);
            this.setInterpolator(new AccelerateInterpolator(4.9f));
        }
    }

    public class StretchRopeAnim extends Animation
    {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            stretchRope(interpolatedTime);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            this.setDuration(100);
            this.setInterpolator(new DecelerateInterpolator());
        }
    }

    public class ShrinkRopeAnim extends Animation
    {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            shrinkRope(interpolatedTime);
            boolean debug = DebugFlags.isDebug();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            this.setInterpolator(new AccelerateInterpolator());
        }
    }

    public class FlipFirstHalfAnim extends Animation
    {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            // Turns the icon from 0 to 180 degrees; fill-after holds it at 180 through the 2 s
            // pause before the second half.
            setFlipAngle(0, 180, interpolatedTime);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            this.setFillAfter(true);
            this.setInterpolator(new AccelerateInterpolator());
        }
    }

    public class FlipSecondHalfAnim extends Animation
    {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            // Completes the turn to 360, where the front face shows again.
            setFlipAngle(180, 360, interpolatedTime);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            this.setFillAfter(true);
            this.setInterpolator(new AccelerateInterpolator());
        }
    }

    public void setHeight(int height) {
        // The layout height covers the rope plus the front icon's intrinsic height;
        // getLayoutParams() is null until the view has a parent, so the view must be added first.
        getLayoutParams().height =
                frontDrawable != null ? height + frontDrawable.getIntrinsicHeight() : height;
        requestLayout();
    }

    public void setGoldMedalAdModel(GoldMedalAdModel adModel)
    {
        this.adModel = adModel;
    }

    public void setAnimState(int animState)
    {
        this.animState = animState;
    }

    @Override
    public void onClick(View view)
    {
        // The click is reported only when a model is set, but the overlay is dismissed and the
        // stat is sent either way.
        if (adModel != null)
            GoldMedalAdManager.getInstance().onAdClick(adModel);
        ExpandedOverlay.getInstance().dismiss(true);
        StatReporter.report(PluginHolder.getPluginInterface(),  264047 , 4);
    }
}
