/*
 * Draws a gauge: a 240-degree outer arc with four tick marks, and an inner white arc whose sweep
 * is proportional to progress on a 0 to 100 scale. initData converts the dp sizes once. onMeasure
 * records the width, which onDraw also uses as the height of a square drawing area. setProgress
 * stores the value and redraws. The outer arc and ticks turn green above 67 and use a second
 * colour otherwise.
 */
package com.tencent.qqpimsecure.plugin.main.permissions.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.resources.DensityUtil2;

public class PanelView extends View
{

    public PanelView(Context context)
    {
        super(context);
        initData(context);
    }
    
    public PanelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initData(context);
    }
    
    public PanelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initData(context);
    }

    
    private void initData(Context context)
    {
        paint = new Paint();
        strokeWidth = DensityUtil2.dipToPx(context, 2.0F); //画圆弧的宽度
        tickLength = DensityUtil2.dipToPx(context, 24.0F);  //画刻度线的长度
        progressStrokeWidth = DensityUtil2.dipToPx(context, 8.0F); //进度条的宽度
        progressInset = DensityUtil2.dipToPx(context, 6.0F); //进度条离圆弧的距离
        
    }



    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // Only the width is kept. onDraw uses it for both axes, so the gauge is sized by the width
        // whatever the view's height.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);  
    }  
    
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setStrokeWidth(strokeWidth);      
        // 去锯齿   
        paint.setAntiAlias(true); 
        paint.setStyle(Paint.Style.STROKE);
        // Exactly 67 still takes the non-green colour.
        if(progress > 67){
            paint.setColor(0xff6acc83);  //当进度超过2/3，变绿色了
        }else{
            paint.setColor(0xffff9786);
        }
        

        // The oval is inset by the stroke width, so the stroke, which is centred on the oval's
        // edge, stays inside the view.
        RectF oval=new RectF(strokeWidth,strokeWidth,mViewWidth-strokeWidth,mViewWidth-strokeWidth);    //大圆
        // Angles run clockwise from 3 o'clock. The arc starts at 150 and sweeps 240 degrees to
        // 390, which is 30, leaving a 120-degree gap centred at the bottom.
        canvas.drawArc(oval, 150, 240, false, paint);

        //画刻度
        for (int i=0;i<2;i++){
            // Canvas rotations add up: the first pass turns 40 degrees and the second 80 more, so
            // the ticks sit at 40 and 120 degrees clockwise from the top. The 120-degree tick
            // falls on the arc's end.
            canvas.rotate(40*(i+1), mViewWidth/2, mViewWidth/2);
            canvas.drawLine(mViewWidth/2, strokeWidth/2, mViewWidth/2, tickLength, paint);
        }
        
        // Undoes the first loop's 120 degrees, so the second pair mirrors the first at -40 and
        // -120.
        canvas.rotate(-120, mViewWidth/2, mViewWidth/2);
        for (int i=0;i<2;i++){
            canvas.rotate(-40*(i+1), mViewWidth/2, mViewWidth/2);
            canvas.drawLine(mViewWidth/2, strokeWidth/2, mViewWidth/2, tickLength, paint);
        }
        // Cancels the second loop's -120, so the canvas is unrotated again before the inner arc is
        // drawn.
        canvas.rotate(120, mViewWidth / 2, mViewWidth / 2);

        //画内圆
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setColor(0xffffffff);
        // Maps progress onto the same 240-degree span. For example, progress 50 gives 50 / 100 *
        // 240 = 120 degrees, and because progress is a float the fractional part is kept.
        float percent = progress/ 100 * 240;
        // With this limit, progress below about 0.42 (1 / 240 * 100) draws no inner arc.
        if(percent>1){   //角度不超过1度时不画进度
            // The inner rectangle is inset by the gap plus the progress stroke and shifted down by
            // half the outer stroke, and it starts at 150 like the outer arc.
            canvas.drawArc(new RectF(progressInset + progressStrokeWidth,
                    progressInset + progressStrokeWidth + strokeWidth / 2,
                    mViewWidth - progressStrokeWidth - progressInset,
                    mViewWidth - progressStrokeWidth - progressInset + strokeWidth / 2), 150, percent,
                    false, paint);
        }
        
        super.onDraw(canvas);
    }
    
    
    public void setProgress(float progress){
        // Stores the value as given; onDraw assumes the 0 to 100 scale.
        this.progress = progress;
        invalidate();
    }
    
    
    
    private Paint paint;
    private int strokeWidth;                //圆弧的宽度
    private int tickLength;                 //刻度线的长度
    private int progressStrokeWidth;        //进度条的宽度
    private int progressInset;              //进度条距离圆弧的间距
    private float progress;
    /**
     * Side length of the square drawing area, taken from the measured width.
     */
    private int mViewWidth;  


   

}
