/*
 * Draws two filled wave shapes along the bottom of a view, filled to a level given as a percentage
 * of the view's height. onSizeChanged records the size, restarts the rise animation and calls
 * setLevel, which computes the baseline and builds flat paths while the rise runs or wave paths
 * otherwise. Each onDraw lifts both paths from below the bottom edge over 900 ms and then swaps in
 * wave paths. It also shifts the two paths left at different speeds and asks for another frame
 * while scrolling or rising.
 */
package com.tencent.qqpimsecure.plugin.processmanager.optimize.newui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.processmanager.common.ScreenUtil;

/**
 * @function 波浪效果
 */
public class Poseidon extends View {
    private int defaultColor = Color.parseColor("#000000");
    private int doneColor = Color.parseColor("#98ff64");//0x98ff64
    private int defaultAlpha = 20;
    /**
     * Integer math: 20*255/100 gives 51 out of 255.
     */
    private int doneAlpha = defaultAlpha*255/100;
    
    private Path wavePath1;
    private Path wavePath2;
    private int waveWidth;// 单个波形宽度
    private int waveStep;// 步长
    
    private int baseY;// 基准线
    private int crestY;// 1/2波峰
    private int troughY;// 1/2波谷
    
    private Paint paint;
    
    private int offset1;// 波形1偏移值
    private int offset2;// 波形2偏移值
    
    private boolean scrolling = true;// 是否左移或停止左移
    
    private int viewWidth;
    private int viewHeight;
    
    private int amplitude;// 振幅

    private int headerHeight;

    /**
     * Initial fill percentage, applied by onSizeChanged until setLevel is called with another
     * value.
     */
    private int level = 67;

    /**
     * Zero or negative means the rise clock is not running; the next onDraw during a rise starts
     * it, and a finished rise sets it to -1 so a later rise restarts the clock.
     */
    private long animStartTime;

    /** 级别更新动画中 */
    private boolean upAnimating = true;
    /**
     * 构造方法
     */
    public Poseidon(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 构造方法
     */
    public Poseidon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 构造方法
     */
    public Poseidon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * 实例化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // Alpha is set after the color because setColor also replaces the alpha.
        paint.setColor(defaultColor);
        paint.setAlpha(defaultAlpha);
        // Two thirds of the header dimension; setLevel divides it by 12 to get the wave's vertical
        // step.
        headerHeight = (int)(ScreenUtil.getInstance().getResources().getDimensionPixelSize(R.dimen.processmanager_template_header_height)*.667f);
    }

    public void setDoneColor() {
        // Same order as in initPaint: color first, then alpha, or the alpha would be lost.
        paint.setColor(doneColor);
        paint.setAlpha(doneAlpha);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        int offsetY = 0;
        if (upAnimating) {
            float percentage = 0;
            if (animStartTime > 0) {
                final long current = System.currentTimeMillis();
                // Example: at 450 ms with amplitude 200, percentage is 0.5 and offsetY is -100, so
                // the paths sit 100 px below their final place; at 0 ms they sit a full amplitude
                // lower, with the top of the fill at the bottom edge.
                if (current - animStartTime < 900) { // play 900ms
                    percentage = (current - animStartTime) / (float) 900;
                } else {
                    animStartTime = -1L;
                    upAnimating = false;
                    // Once the rise ends, the flat paths built by setLevel are replaced by wave
                    // paths.
                    wavePath1 = buildWavePath(3.3f);
                    wavePath2 = buildWavePath(2.7f);
                    percentage = 1;
                }
            } else {
                animStartTime = System.currentTimeMillis();
            }
            offsetY = (int) (((float) percentage - 1) * amplitude);
        }

        drawWave1(canvas, offsetY);
        drawWave2(canvas, offsetY);

        // 左移
        prepareForNextDrawing();
        
        // 刷新重绘View
        if (upAnimating) {
            invalidate();
        }
    }

    /**
     * 画主波形
     * 
     * @param upOffset up animation offset
     */
    private void drawWave1(Canvas canvas, int upOffset) {
        // 从原点开始绘制
        canvas.save();
        // Moves the path's y of 0 to the view's bottom edge, so the negative baseY lies above it;
        // shifting left by offset1 scrolls the wave.
        canvas.translate(-offset1, viewHeight - upOffset);
        canvas.drawPath(wavePath1, paint);
        canvas.restore();
    }

    /**
     * 画副波形
     * 
     * @param upOffset up animation offset
     */
    private void drawWave2(Canvas canvas, int upOffset) {
        // 从原点开始绘制
        canvas.save();
        canvas.translate(-offset2, viewHeight - upOffset);
        canvas.drawPath(wavePath2, paint);
        canvas.restore();
    }

    /**
     * 动起来
     */
    private void prepareForNextDrawing() {
        if (scrolling) {
            // 主波形速度为5
            offset1 += 5;
            // Paths span two wave widths, so a left shift of up to waveWidth still covers the
            // view, and wrapping to 0 looks the same because the second half repeats the first.
            if (offset1 > waveWidth) {
                offset1 = 0;
            }

            // 副波形速度为9
            offset2 += 9;
            if (offset2 > waveWidth) {
                offset2 = 0;
            }
            // Requests the next frame, so scrolling keeps redrawing until stopAnimation clears the
            // flag.
            invalidate();
        }
    }

    /**
     * 设置液面级别
     *
     * @param percentage[0..100]
     */
    public void setLevel(int percentage) {
        level = percentage;
        waveWidth = viewWidth;
        // Example: a height of 300 at 67 percent gives an amplitude of 201 and a baseY of -201.
        amplitude = (int)((float) viewHeight*percentage/100f);
        // 基准线位于屏幕底部
        baseY = -amplitude;
        waveStep = headerHeight / 12;
        // 波峰
        crestY = baseY + waveStep / 2;
        // 波谷
        troughY = baseY - waveStep / 2;

        // While the rise runs, the surface stays flat; onDraw builds the wave paths when the rise
        // finishes.
        if (upAnimating) {
            wavePath1 = buildFlatPath(3.3f);
            wavePath2 = buildFlatPath(2.7f);
        } else {
            wavePath1 = buildWavePath(3.3f);
            wavePath2 = buildWavePath(2.7f);
        }
        postInvalidate();
    }

    public void stopUpAnimation() {
        upAnimating = false;
    }

    public void startUpAnimation() {
        upAnimating = true;
        postInvalidate();
    }

    /**
     * 停止左移动画
     */
    public void stopAnimation() {
        scrolling = false;
    }

    /**
     * 开始左移动画
     */
    public void startScrolling() {
        scrolling = true;
        postInvalidate();
    }

    /**
     * 构造波形
     * 
     * @param k 菲尔系数
     */
    private Path buildWavePath(float k) {
        Path path = new Path();
        // 加长路径:原路径向左平移1个波形和向右平移一个波形,所以平移过程中不会出现白边
        float wp = waveWidth*.083f;
        // 右移一个波+一个坐标轴起点0
        path.lineTo(0, baseY);
        // wp is about one twelfth of waveWidth, and k moves the end of the first hump: a width of
        // 1080 gives wp 89.64, ending that hump at 295.8 for k 3.3 and at 242.0 for k 2.7, so the
        // two waves differ.
        path.quadTo(wp, troughY, wp*k, baseY);
        path.quadTo(5*wp, crestY, 6*wp, baseY);
        path.quadTo(7*wp, troughY, 9*wp, baseY);
        path.quadTo(11*wp, crestY, waveWidth, baseY);
        // 左移一个波
        path.quadTo(waveWidth+wp, troughY, wp*k+waveWidth, baseY);
        path.quadTo(5*wp+waveWidth, crestY, 6*wp+waveWidth, baseY);
        path.quadTo(7*wp+waveWidth, troughY, 9*wp+waveWidth, baseY);
        path.quadTo(11*wp+waveWidth, crestY, waveWidth+waveWidth, baseY);

        // 终点必须和起点平齐
        path.lineTo(waveWidth * 2, 0);
        // With fill style the path closes back to the origin, so the area between the wave and y 0
        // is filled.
        return path;
    }

    private Path buildFlatPath(float k) {
        Path path = new Path();
        // A rectangle from baseY down to y 0, two wave widths wide, used during the rise.
        path.lineTo(0, baseY);
        path.lineTo(waveWidth * 2, baseY);
        path.lineTo(waveWidth * 2, 0);
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;
        // startUpAnimation comes first so that setLevel builds flat paths and the rise replays on
        // every size change.
        startUpAnimation();
        setLevel(level);
    }
    
}
