package com.tencent.qqpimsecure.plugin.deskassistant.common.olympic.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * Layout that draws one animated figure with a stroke paint: it keeps its measured size and centre,
 * calls initAfterMeasure once the size is known, and tells a callback when the animation ends.
 */
public class BaseAnimView extends FrameLayout {

    /** Told when a view's whole animation sequence has finished. */
    public interface AnimCallback {
        void onAnimEnd();
    }

    protected Context mContext;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Rect mDrawRect = new Rect();
    protected int mViewWidth;
    protected int mViewHeight;
    protected int mCenterX;
    protected int mCenterY;
    /** Set when the first animation starts; nothing is drawn before. */
    protected boolean mDoAnimFlag = false;
    protected AnimCallback mCallBack;

    public BaseAnimView(Context context) {
        super(context);
        mContext = context;
        // A layout skips onDraw unless told it draws.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }

    public void setStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    public void setCallBack(AnimCallback callBack) {
        mCallBack = callBack;
    }

    /** Runs each time the view gets a new size; subclasses lay out their figure here. */
    public void initAfterMeasure() {
        mCenterX = mViewWidth / 2;
        mCenterY = mViewHeight / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        initAfterMeasure();
    }
}
