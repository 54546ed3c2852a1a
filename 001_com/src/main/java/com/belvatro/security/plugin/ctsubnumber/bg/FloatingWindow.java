/*
 * Shows one draggable text label as an overlay window and removes it on request. show inflates the
 * label and adds it at the position and gravity the PositionProvider supplies. While the label is
 * visible, a repeated show does nothing, not even update the text. Dragging moves the window
 * within the display bounds, and on release the new x and y go back to the provider to persist.
 * hide removes the view, so the next show builds it afresh.
 */
package com.belvatro.security.plugin.ctsubnumber.bg;

import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctsubnumber.R;

import meri.pluginsdk.PluginContext2;

public class FloatingWindow {

	private PluginContext2 plugin;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private LinearLayout view;
	/**
	 * Set when a drag starts; ACTION_UP reads it to decide whether to save the position.
	 */
	private boolean moved;
	private PositionProvider positionProvider;


	public FloatingWindow(PluginContext2 plugin, WindowManager windowManager, PositionProvider positionProvider) {
		super();
		this.plugin = plugin;
		this.windowManager = windowManager;
		this.positionProvider = positionProvider;
	}

	public void hide() {
		if (view != null) {
			windowManager.removeView(view);
			view = null;
		}
	}

	public void show(String phoneNumber) {
		if (view == null) {
			view = (LinearLayout) plugin.getInflater().inflate(plugin.hostContext, R.layout.r, null);
			TextView numberTV = (TextView) PluginResUtil.findView(view, R.id.bv);
			numberTV.setText(phoneNumber);
			
			// API 26 and above use TYPE_APPLICATION_OVERLAY; older versions use TYPE_SYSTEM_ERROR.
			layoutParams = new WindowManager.LayoutParams(android.os.Build.VERSION.SDK_INT >= 26
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			layoutParams.gravity = positionProvider.getGravity();
			layoutParams.x = positionProvider.getX();
			layoutParams.y = positionProvider.getY();
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			view.setOnTouchListener(new View.OnTouchListener() {

				// The display size is read once, when the listener is created, and stays fixed as
				// the bound for every later drag.
				DisplayMetrics dm =  plugin.getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				int[] lastPosition = {0, 0};

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							moved = false;
							lastPosition[0] = x;
							lastPosition[1] = y;
							break;
						case MotionEvent.ACTION_UP:
							if (moved) {
								positionProvider.setPosition(layoutParams.x, layoutParams.y);
								moved = false;
							}
							break;

						case MotionEvent.ACTION_MOVE:
							if (!moved) {
								moved = true;
							}
							// Movement is the delta from the previous event, for example raw x 300
							// then 320 gives l = 20.
							int l = x - lastPosition[0];
							int t = y - lastPosition[1];
							lastPosition[0] = x;
							lastPosition[1] = y;

							// With right gravity, x counts from the right edge, so moving the
							// finger right lowers x.
							if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
								layoutParams.x -= l;
							} else {
								layoutParams.x += l;
							}
							layoutParams.y += t;
							// Keeps the window inside the display, for example an x of -5 becomes
							// 0.
							if (layoutParams.x + layoutParams.width > width) {
								layoutParams.x = width - layoutParams.width;
							} else if (layoutParams.x < 0) {
								layoutParams.x = 0;
							}
							if (layoutParams.y + layoutParams.height > height) {
								layoutParams.y = height - layoutParams.height;
							} else if (layoutParams.y < 0) {
								layoutParams.y = 0;
							}
							windowManager.updateViewLayout(view, layoutParams);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the event unconsumed.
					return false;
				}
			});
			// FLAG_NOT_FOCUSABLE keeps key input from going to this overlay.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowManager.addView(view, layoutParams);
		}
	}

	/**
	 * Supplies the start position and anchor gravity, and stores the position after a drag ends.
	 */
	public interface PositionProvider {
		int getX();

		int getY();

		void setPosition(int x, int y);

		int getGravity();
	}
}
