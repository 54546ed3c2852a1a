/*
 * Draws a single dial key with no child views: the digit in the upper part and its letters below
 * it, both centred horizontally. Vertical positions are scaled from a 146-unit reference height,
 * with the digit's top at 20/146 and the letters' top at 98/146 of the measured height. setContent
 * must be called before the first draw, since onDraw reads digit without a null check. "#" uses
 * its own digit text-size resource, and every other key, "*" included, shares one size.
 */
package com.belvatro.security.plugin.T9Search.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.belvatro.security.plugin.ctsubnumber.R;

public class T9DialKeyView extends View {
	/**
	 * the top offset of digit
	 */
	int topOffset = 20;
	/**
	 * the bottom offset of word 
	 */
	int bottomOffset = 98;

	/**
	 * digit
	 */
	String digit;
	
	/**
	 * word
	 */
	String letters;
	
	/**
	 * paint
	 */
	TextPaint textPaint;
	
	/**
	 * height, used for calculate the final position of offset
	 */
	int height = 146; // Fixed height

	public T9DialKeyView(Context context) {
		super(context);
		
		initPaint();
	}

	/**
	 * init the paint
	 */
	private void initPaint() {
		textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.create("sans-serif-light", 0));
	}
	
	/**
	 * set the content
	 */
	public void setContent(String digit, String letters){
		this.digit = digit;
		this.letters = letters;
	}

	/**
	 * Measuring and layout are left to View, so the key's size is the one its parent asks for;
	 * T9DialpadView measures each key with EXACTLY specs.
	 */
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
		if (digit.equals("#")) {
			drawLabel(canvas, R.dimen.v);
		}else {
			drawLabel(canvas, R.dimen.x);
		}
	}

	/**
	 * draw the word and its digits
	 */
	private void drawLabel(Canvas canvas, int digitTextSize) {
		// One paint serves both labels, so size and colour are reset before each label is drawn.
		textPaint.setTextSize(getResources().getDimension(
				digitTextSize));
		textPaint.setColor(getResources().getColor(R.color.a2));
		// The division is on ints, so an odd width rounds down, e.g. 101 gives x = 50.
		float x = getMeasuredWidth() / 2;
		// The top offset is multiplied before dividing so integer math keeps precision: a measured
		// height of 73 gives 73*20/146 = 10. Subtracting the ascent, which is negative, moves the
		// baseline down so the glyph tops sit on that line.
		float y = getMeasuredHeight() * topOffset / height - textPaint.ascent();
		canvas.drawText(digit, x, y, textPaint);

		textPaint.setTextSize(getResources().getDimension(
				R.dimen.w));
		textPaint.setColor(getResources().getColor(R.color.a3));
		textPaint.setTextAlign(Paint.Align.CENTER);
		x = getMeasuredWidth() / 2;
		// Same scaling for the letters: at a measured height of 146 their tops sit 98 pixels down.
		y = getMeasuredHeight() * bottomOffset / height - textPaint.ascent();
		canvas.drawText(letters, x, y, textPaint);
	}

}
