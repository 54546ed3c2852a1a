/*
 * Draws one dial key as a large digit or symbol with a smaller letter line below it, both centred
 * horizontally. The vertical positions scale from a 146-unit reference height, so they follow the
 * real measured height. setContent must run before the first draw, because onDraw reads text.
 */
package com.belvatro.security.plugin.T9Search.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.belvatro.security.R;

public class T9DialKeyView extends View{
	    /**
	     * This is the reference height that primaryOffset and secondaryOffset are measured
	     * against, not the view's real height.
	     */
	    int height = 146;
	    
	    /* 主文字离View顶部的距离 */
	    int primaryOffset = 20;
	    
	    /* 副文字离View顶部的距离 */
	    int secondaryOffset = 98;
	    
	    /* 主文字 */
	    String text;
	    
	    /* 副文字 */
	    String subText;
	    
	    TextPaint textPaint;
	    
	    public T9DialKeyView(Context context) {
	        super(context);
	        initPaint();
	    }

	    private void initPaint() {
	        textPaint = new TextPaint();
	        textPaint.setTextAlign(Paint.Align.CENTER);
	        textPaint.setAntiAlias(true);
	        Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
	        textPaint.setTypeface(font);
	    }

	    public void setContent(String text, String subText){
	        this.text = text;
	        this.subText = subText;
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }

	    @Override
	    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	        super.onLayout(changed, left, top, right, bottom);
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        // "#" is drawn with its own size dimension, and every other key uses the common digit
	        // size.
	        if (text.equals("#")){
	        	 drawLabel(canvas,R.dimen.tx_t9_numsign);
	        }else{
	        	 drawLabel(canvas,R.dimen.tx_t9_num);
	        }
	       
	    }

	    private void drawLabel(Canvas canvas, int nameId) {
	        textPaint.setTextSize(getResources().getDimension(nameId));
	        textPaint.setColor(getResources().getColor(R.color.t9_tx_a));
	        float x = (getMeasuredWidth() / 2);
	        
	        // Scales the offset with integer maths, then subtracts ascent (which is negative) so
	        // the text's top, not its baseline, sits at the offset. A measured height of 146 gives
	        // 20, 292 gives 40, and 100 gives 2000/146 = 13.
	        float y = getMeasuredHeight() * primaryOffset / height - textPaint.ascent();
	        canvas.drawText(text, x, y, textPaint);
	        // The single paint is reused for the letter line, so size and colour are reset here,
	        // and the next draw sets them again for the digit.
	        textPaint.setTextSize(getResources().getDimension(R.dimen.tx_t9_letter));
	        textPaint.setColor(getResources().getColor(R.color.t9_tx_b));
	        textPaint.setTextAlign(Paint.Align.CENTER);
	        float x1 = getMeasuredWidth() / 2;
	        float y1 = getMeasuredHeight() * secondaryOffset / height - textPaint.ascent();
	        canvas.drawText(subText, x1, y1, textPaint);
	    }

}
