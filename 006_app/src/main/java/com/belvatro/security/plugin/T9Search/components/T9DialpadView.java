/*
 * Builds a 4x3 dial pad from T9DialKeyView children with a thin gradient shadow strip along its
 * top edge. Child 0 is a coloured line view that sits behind the keys, and children 1 to 12 are
 * the keys in keyNumbers order. onMeasure sizes every key from the available width, and onLayout
 * places them in a grid. Key taps and visibility changes are reported through
 * DialpadEventListener. hide and show slide the pad by its own height, changing margins from a
 * worker thread and applying each step on the UI thread.
 */
package com.belvatro.security.plugin.T9Search.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvatro.framework.base.PluginFramework;
import com.belvatro.security.R;

import tcs.ThreadPoolService;

public class T9DialpadView extends RelativeLayout{
	 public interface DialpadEventListener{
	        void onVisibilityChanged(boolean visible);
	        void onKeyClick(String keyText);
	    }
	 /**
	  * Must be set before any key is tapped or hide/show is called, since those paths call it
	  * directly.
	  */
	 public DialpadEventListener mOnViewEventListener;
	 
	 Paint shadowPaint;
	 
	 /**
	  * This flag changes at once when hide or show is called, before the slide animation has run.
	  */
	 boolean shown = true;// 面板显示状态
	 
	 /* 面板上的‘数字’文字 */
     String[] keyNumbers = {"1","2","3","4","5","6","7","8","9","*","0","#"};
	 
	 /* 面板上的‘字母’文字 */
	 String[] keyLetters = { "", "ABC", "DEF","GHI", "JKL", "MNO","PQRS", "TUV", "WXYZ","","+",""};
	    
	 /* 按键之间的间隔 */
	 int keySpacing = 1;
	 
	 /*
	  * 阴影显示的高度，拨号盘与拨号盘显示界面之间加上阴影
	  */
	 int shadowHeight = 8;
	 
	 /*每行有3个数字按键*/
	 int columns = 3;
	 
	 /*总共显示4行*/
	 int row = 4;
	
	 public void setOnViewEventListener(DialpadEventListener listener) {
	        mOnViewEventListener = listener;
	    }
	 
	 public T9DialpadView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initShadow();
	        addKeys(context);
	    }
	     
	 public T9DialpadView(Context context) {
	        this(context, null);
	    }
	    
	
	 private void initShadow(){
	         // A ViewGroup skips onDraw by default, so without this call the shadow strip would
	         // never be painted.
	         setWillNotDraw(false);
	         shadowPaint = new Paint();
	         int color = PluginFramework.getResourceManager(503).getColor(R.color.t9_top_shadow);
	         
	         // The gradient runs from y=shadowHeight back to y=0, so the colour starts at the
	         // strip's lower edge next to the keys.
	         shadowPaint.setShader(new LinearGradient(0, shadowHeight, 0, 0, color,android.R.color.transparent, Shader.TileMode.REPEAT));
	    }
	    
	    private void addKeys(Context context){
	        // Added first so that it is child 0, and measure and layout both rely on that index
	        // order.
	        View topLineView = new View(context);
	        topLineView.setBackgroundColor(PluginFramework.getResourceManager(503).getColor(R.color.t9_line));
	        addView(topLineView);
	        int len = keyNumbers.length;
	        for (int i = 0; i < len; ++i) {
	        	String tag = keyNumbers[i];
	            T9DialKeyView keyView = new T9DialKeyView(context);
	            keyView.setContent(keyNumbers[i], keyLetters[i]);
	            keyView.setBackgroundResource(R.drawable.btn_t9click);
	            // The tag carries the key's text, so the single handler pattern reports "1"
	            // through "#" by reading the tag back.
	            keyView.setTag(tag);
	            keyView.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    mOnViewEventListener.onKeyClick((String) v.getTag());
	                }
	            });
	            addView(keyView);
	        }
	    }
	    
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        canvas.drawRect(0, 0, getMeasuredWidth(), shadowHeight,shadowPaint);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        int h = 0;
	        int childCount = getChildCount();
	        // Keys are measured only when at least one exists beyond the top line.
	        if (childCount > 1){
	            // 每个按键的宽度
	            int keyWidth = (MeasureSpec.getSize(widthMeasureSpec) - (columns - 1) * keySpacing) / columns + 1;
	            // 每个按键的高度
	            int keyHeight = (int)((float)keyWidth / 2f);
	            // With W=720, keyWidth=(720-2)/3+1=240 and keyHeight=120. h below becomes
	            // 120*4+3+8=491, and the measured height is 491+8=499.
	            h = keyHeight;
	            for (int i = 1; i < childCount; ++i) {
	                // 测量第二个及以后的下标对应的数字按键
	                View keyView = getChildAt(i);
	                // Both specs come out as EXACTLY, so each key is forced to keyWidth by
	                // keyHeight.
	                int keyWidthSpec = MeasureSpec.makeMeasureSpec(keyWidth,MeasureSpec.getMode(MeasureSpec.makeMeasureSpec(keyWidth, MeasureSpec.EXACTLY)));
	                int keyHeightSpec = MeasureSpec.makeMeasureSpec(keyHeight,MeasureSpec.getMode(MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY)));
	                keyView.measure(keyWidthSpec, keyHeightSpec);
	            }
	        }
	        // 得到拨号盘的数字面板部分的高度
	        h = h * row + (row - 1) * keySpacing + shadowHeight;
	        
	        // 把数字面板部分算出来的高度告诉拨号盘
	        View topLineKeyView = getChildAt(0);
	        // With no keys, h is 0*4+3+8=11, and this line and the panel's height of 19 are still
	        // measured from it.
	        if (topLineKeyView!=null){
	            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
	            topLineKeyView.measure(widthMeasureSpec, heightSpec);
	        }
	        // 把拨号盘自己占去的宽度和高度告诉父组件
	        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h + shadowHeight);
	    }
	    
	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	        View topLineKey = getChildAt(0);
	        // Spans from below the shadow to the panel's bottom, behind the keys, so its colour
	        // shows through the keySpacing gaps.
	        topLineKey.layout(0, shadowHeight, r, getMeasuredHeight());
	        int keyWidth = (r - l - (columns - 1) * keySpacing) / columns;
	        // Key height comes from the actual bounds here: for a height of 499 it is (499-2-8)/4
	        // = 122.
	        int keyHeight = (b - t - (columns - 1) * keySpacing - shadowHeight) / row;
	        for (int i = 0; i < row; ++i){
	            for (int j = 0; j < columns; ++j){
	                int left = l + (keyWidth + keySpacing) * j;
	                int top = shadowHeight + (keyHeight + keySpacing) * i;
	                int right = left + keyWidth;
	                int bottom = top + keyHeight;
	                // The +1 skips the top line at index 0, so row 0 holds keys 1 to 3 and row 3
	                // holds *, 0 and #. Layout stops as soon as a key index has no child.
	                View key = getChildAt(i * columns + j + 1);
	                if (key == null){
	                    return;
	                }
	                key.layout(left, top, right , bottom);
	            }
	        }
	    }

	    /**
	     * The flag and the listener are updated at once on the caller's thread, and the animation
	     * follows on a thread named "hidet9".
	     */
	    public void hide() {
	        if (shown) {
	            shown = false;
	            mOnViewEventListener.onVisibilityChanged(false);
	            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
	            ((ThreadPoolService) PluginFramework.getPluginContext(503).getService(4)).newThread(new Runnable() {
	                @Override
	                public void run() {
	                	// Slides the pad down by its measured height in 6 px steps, with a smaller
	                	// last step: 499 px is 83 steps of 6 plus one of 1. topMargin grows while
	                	// bottomMargin shrinks by the same amount.
	                	int i = getMeasuredHeight();
	                	// Both animations lock on this view, so a show and a hide started close
	                	// together run their loops one after the other rather than mixing steps.
	                	synchronized (T9DialpadView.this){
		                    while(i > 0){
		                        layoutParams.topMargin += i < 6 ? i : 6;
		                        layoutParams.bottomMargin -= i < 6 ? i : 6;
		                        i -= i < 6 ? i : 6;
		                        // The margins change on the worker thread, but setLayoutParams is
		                        // posted to the UI thread. Because every post shares one params
		                        // object, each applies whatever values it holds when it runs.
		                        post(new Runnable() {
		                            @Override
		                            public void run() {
		                                setLayoutParams(layoutParams);
		                            }
		                        });
		                        try {
		                            // The 1 ms pause per step paces the slide.
		                            Thread.sleep(1);
		                        } catch (InterruptedException e) {
		                            e.printStackTrace();
		                        }
		                    }
	                	}
	                }
	            }, "hidet9").start();
	        }
	    }

	    /**
	     * Mirrors hide by reversing the margin changes on a thread named "showt9", which slides
	     * the pad back up by its height.
	     */
	    public void show() {
	        if (!shown) {
	            shown = true;
	            mOnViewEventListener.onVisibilityChanged(true);
	            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
	            ((ThreadPoolService) PluginFramework.getPluginContext(503).getService(4)).newThread(new Runnable() {
	                @Override
	                public void run() {
	                	 synchronized (T9DialpadView.this){
		                    int i = getMeasuredHeight();
		                    while(i > 0){
		                        layoutParams.topMargin -= i < 6 ? i : 6;
		                        layoutParams.bottomMargin += i < 6 ? i : 6;
		                        i -= i < 6 ? i : 6;
		                        post(new Runnable() {
		                            @Override
		                            public void run() {
		                                setLayoutParams(layoutParams);
		                            }
		                        });
		                        try {
		                            Thread.sleep(1);
		                        } catch (InterruptedException e) {
		                            e.printStackTrace();
		                        }
		                    }
	                	}
	                }
	            }, "showt9").start();
	        }
	    }
	    
	    /**
	     * Chooses between hide and show from the current flag, so repeated calls alternate.
	     */
	    public void switchDialpad() {
	        if (shown) {
	            hide();
	        } else {
	            show();
	        }
	    }
	    
	    @Override
	    public boolean isShown() {
	        return shown;
	    }
	    
}
