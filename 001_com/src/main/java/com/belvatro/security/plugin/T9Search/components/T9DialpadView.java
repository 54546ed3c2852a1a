/*
 * Lays out a 3x4 T9 keypad by hand. Child 0 is a flat background view, and children 1 to 12 are
 * T9DialKeyView keys in row-major order, built from the parallel keys and letters arrays. A key
 * tap sends that key's digit to mOnViewEventListener. hide and show slide the pad by changing its
 * layout margins from a background thread, post each step to the UI thread, and report the new
 * visibility to the same listener, so a listener must be set before any tap or visibility change.
 * onDraw paints a gradient strip paddingTop pixels high above the keys.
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

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctsubnumber.R;

import app.resources.BackgroundWorker;

public class T9DialpadView extends RelativeLayout {

	/**
	 * onKeyClick receives the tapped key's string from keys, and onVisibilityChanged fires only
	 * when hide or show actually flips the visible flag.
	 */
	public static interface OnViewEventListener {
	    public void onKeyClick(String digit);
	    public void onVisibilityChanged(boolean visible);
	}
	
	/**
	 * event listener
	 */
	public OnViewEventListener mOnViewEventListener;

	/**
	 * visible flag
	 */
	boolean visible = true;
	
	/**
	 * the gradient paint
	 */
	Paint gradientPaint;

	/**
	 * key digits
	 */
	String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0",
			"#" };
	/**
	 * key words
	 */
	String[] letters = { "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV",
			"WXYZ", "", "+", "" };

	/**
	 * gap between keys
	 */
	int gap = 1;

	/**
	 * the top padding, also the height of the gradient
	 */
	int paddingTop = 8;

	/**
	 * the columns
	 */
	int columns = 3;
	/**
	 * the row
	 */
	int row = 4;

	/**
	 * set the event listener
	 */
	public void setOnViewEventListener(OnViewEventListener l){
		// Only one listener is kept; a later call replaces the earlier one.
		mOnViewEventListener = l;
	}
	
	public T9DialpadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
		// Children are added in a fixed order, background first and keys after it, because
		// onMeasure and onLayout treat index 0 as the background and index i*columns+j+1 as the
		// key in row i, column j.
		addKeys(context);
	}

	public T9DialpadView(Context context) {
		this(context, null);
	}

	/**
	 * init the paint
	 */
	private void initPaint() {
		// A ViewGroup skips onDraw by default; clearing this flag makes onDraw run, so the
		// gradient strip gets painted.
		setWillNotDraw(false);

		gradientPaint = new Paint();
		// The vertical gradient runs from the a6 colour at y = paddingTop toward y = 0. REPEAT
		// tiles it past that band, but onDraw only fills the band itself.
		Shader shader = new LinearGradient(0, paddingTop, 0, 0,
				PiInstance.getResUtil(503).getColor(R.color.a6),
				android.R.color.transparent, Shader.TileMode.REPEAT);
		gradientPaint.setShader(shader);
	}

	/**
	 * add the dialkeys
	 */
	private void addKeys(Context context) {
		View slopView = new View(context);
		slopView.setBackgroundColor(PiInstance.getResUtil(503).getColor(R.color.a0));
		addView(slopView);

		int size = keys.length;
		for (int i = 0; i < size; i++) {
			final String digit = keys[i];
			// ViewItem
			T9DialKeyView keyView = new T9DialKeyView(context);
			keyView.setContent(keys[i], letters[i]);
			keyView.setBackgroundResource(R.drawable.o);
			keyView.setTag(digit);
			// The handler reads the digit back from the tag rather than from the captured local,
			// and both hold the same string.
			keyView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnViewEventListener.onKeyClick((String)v.getTag());
				}
			});
			addView(keyView);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The strip covers the top paddingTop pixels over the full width; the background child is
		// laid out from paddingTop down, so the two do not overlap.
		canvas.drawRect(0, 0, getMeasuredWidth(), paddingTop, gradientPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each key is sized (W - gap*(columns-1))/columns + 1 wide and half that high. For W =
		// 1080 this gives (1080-2)/3+1 = 360 by 180. Every pass of the loop computes the same
		// values, so totalHeight ends up as one key's height, not a sum. With no keys it stays 0.
		int childs = getChildCount();
		int totalHeight = 0;
		if (childs > 1) {
			for (int i = 1; i < childs; i++) {
				View child = getChildAt(i);
				int dimens = View.MeasureSpec.getSize(widthMeasureSpec);
				int wPerChild = (dimens - gap * (columns - 1)) / columns + 1;
				child.measure(
						MeasureSpec.makeMeasureSpec(wPerChild, MeasureSpec
								.getMode(MeasureSpec.makeMeasureSpec(
										wPerChild, MeasureSpec.EXACTLY))),
						MeasureSpec.makeMeasureSpec(
								(int) (wPerChild / 2.0f), MeasureSpec
										.getMode(MeasureSpec.makeMeasureSpec(
												(int) (wPerChild / 2.0f),
												MeasureSpec.EXACTLY))));
				totalHeight = (int) (wPerChild / 2.0f);
			}
		}

		// The total is four key heights, three gaps and paddingTop: 4*180+3+8 = 731, which is also
		// the exact height given to the background. The pad then reports 731+8 = 739 and ignores
		// heightMeasureSpec.
		int heightAvailable = totalHeight * row + (row - 1) * gap + paddingTop;
		View slopChild = getChildAt(0);
		if (slopChild != null)
			slopChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightAvailable,
					MeasureSpec.EXACTLY));
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(widthSize, heightAvailable + paddingTop);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getChildAt(0).layout(0, paddingTop, r, getMeasuredHeight());

		// Layout recomputes sizes from the actual bounds, without the +1 used in measuring. The
		// vertical gap count uses columns-1, which with 3 columns and 4 rows equals the 3 gaps
		// between rows. For bounds 1080 by 739: w = 359 and h = (739-3-8)/4 = 182.
		int wPerChild = (r - l - gap * (columns - 1)) / columns;
		int hPerChild = (b - t - gap * (columns - 1) - paddingTop) / row;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < columns; j++) {
				// For row i = 1, column j = 2, with l = 0: left 720, right 1079, top 8+183 = 191,
				// bottom 8+364+1 = 373.
				int nt = paddingTop + (hPerChild + gap) * i;
				int nl = (wPerChild + gap) * j + l;
				int nr = (j + 1) * wPerChild + l + j * gap;
				int nb = paddingTop + (i + 1) * hPerChild + i * gap;
				View child = getChildAt(i * columns + j + 1);
				// With fewer than row*columns+1 children, layout stops at the first empty cell.
				if (child == null)
					return;
				child.layout(nl, nt, nr, nb);
			}
		}

	}
	
	
	/**
	 * hide dialpad
	 */
	public void hide(){
		// The guard makes repeated hide calls do nothing and fire no duplicate notification; the
		// flag flips at once, before the slide starts.
		if (visible) {
			visible = false;
			mOnViewEventListener.onVisibilityChanged(false);
			// This one params object is changed on the worker thread and applied on the UI thread
			// through post. The cast assumes the parent gives RelativeLayout params.
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			BackgroundWorker worker = (BackgroundWorker) PiInstance.getPluginContext(503).getService(4);
			worker.newThread(new Runnable() {
				public void run() {				
					int height = getMeasuredHeight();
					// Holding the view's lock keeps a hide and a show from changing the margins at
					// the same time; a second animation waits until the first has finished.
					synchronized (T9DialpadView.this) {
						while (height > 0) {
							// Each step moves the pad down 6 pixels, or by what is left on the
							// last step. A height of 739 takes 123 steps of 6 and one of 1, and
							// the top and bottom margins change by equal and opposite amounts.
							// Each step posts the same params object, so a post that runs late
							// applies the newest values.
							layoutParams.topMargin += height < 6 ? height : 6;
							layoutParams.bottomMargin -= height < 6 ? height : 6;
							height -= height < 6 ? height : 6;
							post(new Runnable() {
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
			}, "hidet9").start();
		}
		
	}

	/**
	 * show dialpad
	 */
	public void show(){
		// The same as hide in reverse: the margins shift back by the full measured height in steps
		// of at most 6 pixels, and the listener is told true.
		if (!visible) {
			visible = true;
			mOnViewEventListener.onVisibilityChanged(true);
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			BackgroundWorker worker = (BackgroundWorker) PiInstance.getPluginContext(503).getService(4);
			worker.newThread(new Runnable() {
				@Override
				public void run() {
					synchronized (T9DialpadView.this) {
						int height = getMeasuredHeight();
						while (height > 0) {
							layoutParams.topMargin -= height < 6 ? height : 6;
							layoutParams.bottomMargin += height < 6 ? height : 6;
							height -= height < 6 ? height : 6;
							post(new Runnable() {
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
	 * The choice uses the flag, which flips as soon as an animation starts, so a second toggle
	 * during a slide queues the opposite slide behind it.
	 */
	public void switchDialpad(){
		if (visible) {
			hide();
		}else {
			show();
		}
	}
	
	@Override
	public boolean isShown(){
		return visible;
	}

}
