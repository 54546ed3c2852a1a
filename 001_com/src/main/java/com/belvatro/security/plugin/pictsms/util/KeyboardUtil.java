/*
 * Static helpers hide or show the soft keyboard through the application-wide InputMethodManager,
 * so callers pass only an activity or a view, never a context.
 */
package com.belvatro.security.plugin.pictsms.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

import meri.pluginsdk.PluginBase;

public class KeyboardUtil {
	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboardForActivity(Activity activity) {
		InputMethodManager imm = (InputMethodManager) PluginBase.getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the focused view's window token; with no activity, focus or token, nothing
		// happens. HIDE_NOT_ALWAYS leaves a keyboard the user explicitly forced open.
		if (activity != null && activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 根据view, 隐藏键盘
	 * @param view 目标view
	 * @return false if view is null, else the result of hideSoftInputFromWindow.
	 */
	public static boolean hideKeyboardForView(View view) {
		if (view == null) {
			return false;
		}

		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		final String methodName = "input_method";
		final InputMethodManager imm = (InputMethodManager) PluginBase.getApplicationContext()
				.getSystemService(methodName);

		return imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}
    /**
     * 显示引导性输入键盘 (延迟 400ms)
     * @param view 获取焦点view
     */
    public static void showKeyboard(final View view){
        // Each call creates its own Timer, and showSoftInput runs 400 ms later on that timer's
        // thread, not the main thread; flags 0 request a normal show.
        Timer timer = new Timer();
        
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                final String methodName = "input_method";
                final InputMethodManager imm = (InputMethodManager) PluginBase.getApplicationContext()
                        .getSystemService(methodName);
                imm.showSoftInput(view,0);
            }
        }, 400);
    }
}
