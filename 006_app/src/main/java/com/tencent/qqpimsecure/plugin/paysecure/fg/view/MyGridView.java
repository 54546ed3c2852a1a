/*
 * A grid view that can take over all touches meant for its cells and draws divider lines over its
 * visible cells. When interception is on, every touch goes to the grid itself rather than its
 * children. The divider pattern uses the column count from the shared layout config, not the
 * grid's own setting.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.belvatro.security.R;

import tcs.LayoutConfig;
import tcs.ResourceUtil;

public class MyGridView extends GridView{
    protected static final String TAG = "PaySecureMyGridView";
    
    protected boolean mInterceptEvent;
    
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public boolean isInterceptEvent() {
        return mInterceptEvent;
    }

    public void setInterceptEvent(boolean interceptEvent) {
        mInterceptEvent = interceptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While true, children never see touch events; the grid's own onTouchEvent receives them
        // instead.
        if(mInterceptEvent){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {        
        // Cells are drawn first so the divider lines land on top of them.
        super.dispatchDraw(canvas);
        
        int itemCount = getChildCount();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ResourceUtil.getInstance().getColor(R.color.grid_divider_color));
        int columnCount = LayoutConfig.dividerConfig.columnCount;
        
        // Example with columnCount 3: children 0 and 1 get a right and a bottom line, child 2 only
        // a bottom line, and the pattern repeats for 3, 4, 5. Indexes count visible children.
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            // A Paint stroke width of 0 draws a hairline, so 1 pixel is used to shift the lines
            // inside the cell's edges.
            float strokeWidth = paint.getStrokeWidth() == 0.0F ? 1.0F : paint.getStrokeWidth();
            float bottom = child.getBottom() - strokeWidth;
            
            // the last item of a row gets only a bottom divider
            if(((i+1)%columnCount) == 0){
                canvas.drawLine(child.getLeft(), bottom, child.getRight(), bottom, paint);
            }else{
                // Right-edge line, from one stroke width above the cell's top down to its bottom
                // line.
                canvas.drawLine(child.getRight(), (child.getTop() - strokeWidth), child.getRight(), bottom, paint);
                canvas.drawLine(child.getLeft(), bottom, child.getRight(), bottom, paint);
            }
        }
    }

}
