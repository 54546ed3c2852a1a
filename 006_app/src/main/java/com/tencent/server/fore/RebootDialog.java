/*
 * Builds an untitled dialog from a layout with a title row, a message, an optional countdown line
 * and one button. The constructor inflates the view and sets margins and text styles in code,
 * onCreate makes the window fill the screen and attaches the view, and show hides the title row or
 * countdown when their text is empty. The button gets its click listener through setButton, while
 * back presses run the base handling and then notify an optional DialogClickListener.
 */
package com.tencent.server.fore;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.DensityUtil2;
import app.resources.R;

public class RebootDialog extends Dialog {
	LinearLayout dialogView;
	LinearLayout titleLayout;
	ImageView titleIcon;
	TextView titleText;
	LinearLayout contentLayout;
	TextView messageText;
	TextView countDownText;
    LinearLayout buttonLayout;
	TextView buttonText;
	
	Context mContext;
	/**
	 * Notified only on back press; button clicks use the listener given to setButton.
	 */
	DialogClickListener listener;

	public interface DialogClickListener {
		void onClick();
	}

	public RebootDialog(Context context) {
		super(context);
		// 1 is Window.FEATURE_NO_TITLE, requested before any content is attached as the platform
		// requires.
		requestWindowFeature(1);
		getWindow().setBackgroundDrawableResource(R.color.null_color);

		mContext = context;
		dialogView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_reboot_dialog, null);
		titleLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_title_layout);
		titleIcon = (ImageView) dialogView.findViewById(R.id.dialog_title_icon);
		titleText = (TextView) dialogView.findViewById(R.id.dialog_title_text);
		
		contentLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_content_layout);
		messageText = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		countDownText = (TextView) dialogView.findViewById(R.id.dialog_count_down_text);
		
		buttonLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_button_one_layout);
		buttonText = (TextView) dialogView.findViewById(R.id.dialog_button_one);
		
		// Message is centred with 20 dp margins on three sides and 10 dp below, each converted to
		// pixels for this context.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
        params.leftMargin = DensityUtil2.dip2px(mContext, 20.0F);
        params.rightMargin = DensityUtil2.dip2px(mContext, 20.0F);
        params.topMargin = DensityUtil2.dip2px(mContext, 20.0F);
        params.bottomMargin = DensityUtil2.dip2px(mContext, 10.0F);
        messageText.setLayoutParams(params);
        messageText.setTextSize(16F);
        messageText.setTextColor(Color.WHITE);
        
        // A fresh params object keeps the countdown's right gravity from altering the message's
        // layout.
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.leftMargin = DensityUtil2.dip2px(mContext, 20.0F);
        params.rightMargin = DensityUtil2.dip2px(mContext, 20.0F);
        params.bottomMargin = DensityUtil2.dip2px(mContext, 10.0F);
        countDownText.setLayoutParams(params);
        countDownText.setTextSize(12F);
        countDownText.setTextColor(Color.rgb(170, 170, 170));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filling the whole window lets centre gravity place the content in the middle of the
		// screen.
		LayoutParams lp = getWindow().getAttributes();
		lp.height = LayoutParams.FILL_PARENT;
		lp.width = LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
		// Content width is the screen width minus 30 dp, with height wrapping its content.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(screenWidth - DensityUtil2.dip2px(mContext, 30.0f), LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.CENTER;
		
		super.setContentView(dialogView, contentParams);
	}

	@Override
	public void setTitle(CharSequence text) {
		titleText.setText(text);
	}

    public void setMessage(CharSequence text) {
        messageText.setText(text);
    }

    public void setCountDownText(CharSequence text) {
        countDownText.setText(text);
    }

    public void setButton(String text, View.OnClickListener listener) {
    	// The button row becomes visible only through this call.
    	buttonLayout.setVisibility(View.VISIBLE);
    	buttonText.setText(text);
    	buttonText.setOnClickListener(listener);
    }

    /**
     * The disabled colour is the same grey as the countdown text.
     */
    public void setButtonEnabled(boolean enabled) {
        if (enabled) {
            buttonText.setTextColor(Color.BLACK);
        }
        else {
            buttonText.setTextColor(Color.rgb(170, 170, 170));
        }
        buttonText.setEnabled(enabled);
    }
	
	@Override
	public void show() {
		// The title row is shown or hidden only here, so the check uses the text set before each
		// show call.
		if (titleText.getText() == null || titleText.getText().equals("")) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}

		// This only hides the line; no branch here makes it visible again.
		if (countDownText != null && (countDownText.getText() == null || countDownText.getText().equals(""))){
		    countDownText.setVisibility(View.GONE);
		}
		
		super.show();
	}
	
	@Override
	public void onBackPressed() {
	    // The base handling runs first, then the listener, if one is set.
	    super.onBackPressed();
	    if (listener != null) {
	        listener.onClick();
	    }
	}

	public void setClickListener(DialogClickListener listener) {
	    this.listener = listener;
	}

}
