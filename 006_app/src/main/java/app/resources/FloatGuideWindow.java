/*
 * Shows an inflated guide layout as a full-width overlay window that the user can drag vertically,
 * copy a phone number from, or close. The window and views are built on the first show, which also
 * registers a listener for codes 1030 and 1032. Either code closes the window, unregisters the
 * listener and forwards message 46. isShowing guards against adding or removing the view twice,
 * and window changes are posted to the main handler.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.fore.ForeEngine2;

import uilib.components.ToastHelper;

public class FloatGuideWindow implements View.OnClickListener, View.OnTouchListener
{

	private WindowManager windowManager;
	private LinearLayout mLinearLayout;
	private WindowManager.LayoutParams mLayoutParams;
	private ImageView closeButton = null;
	private TextView copyNumberView = null;
	private String phoneNumber;
	private MessageCodes.IntentReceiver messageListener = null;
	private boolean isShowing = false;
	
	private void initView(Context context)
	{
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_TOAST with FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus. The width
        // fills the screen and the height wraps the layout.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mLinearLayout = (LinearLayout)LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_floatwidow_guide, null);
		mLinearLayout.setOnTouchListener(this);
		closeButton = (ImageView)mLinearLayout.findViewById(R.id.guide_close);
		copyNumberView = (TextView)mLinearLayout.findViewById(R.id.copy_number);
		closeButton.setOnClickListener(this);
		copyNumberView.setOnClickListener(this);
		// This is registered only here, and initView runs only while windowManager is null. Once
		// this callback has unregistered itself, later shows do not register it again.
		messageListener = new MessageCodes.IntentReceiver()
		{
			
			@Override
			public void onReceive(int aCallbackIndex, Intent aReceivedIntent)
			{
				BaseHelper.getMainHandler().post(new Runnable()
				{
					@Override
					public void run() {
						remove();
						MessageCodes codeservice = (MessageCodes) ServiceCache.getBaseService(8);
						codeservice.removeListener(messageListener);
						Bundle param = new Bundle();
						param.putBoolean("flag", false);
						ForeEngine2.getInstance().forwardMessage(46, param, new Bundle());
					}
				});
			}
		};
		MessageCodes codeservice = (MessageCodes) ServiceCache.getBaseService(8);
		
		codeservice.addListener(1032, messageListener);
		codeservice.addListener(1030, messageListener);

	}
	
	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.guide_close)
		{
			remove();
		}
		else if(v.getId() == R.id.copy_number)
		{
			ClipboardManager clip = (ClipboardManager) QQSecureApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clip != null) 
			{
				clip.setText(phoneNumber);
				ToastHelper.showText(QQSecureApplication.getContext(),QQSecureApplication.getContext().getResources().getString(R.string.wv_copy_succ));
			}
		}
	}

	private float touchY;
	
	private float touchOffsetY;
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Each event stores the raw screen Y minus 25. ACTION_DOWN keeps the touch's Y inside the
		// view, so the grab point is preserved. Example: a down at view Y 30 followed by a move to
		// raw Y 400 gives y = 375 - 30 = 345. The method returns true, so every touch is consumed.
		touchY = (int) event.getRawY() - 25;
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchOffsetY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			updatePosition();
			break;
		}
		return true;
	}
	
	public void show(Context context,long time,int x,int y)
	{
		if(windowManager==null){
			initView(context);
		}
		if(isShowing)
		{
			return;
		}
		// When both coordinates are negative, the window anchors bottom-left and x and y are left
		// untouched. Any other pair, such as (-1, 100), is used as a top-left offset.
		if(x<0 && y<0){
			mLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		}else{
			mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			mLayoutParams.x=x;
			mLayoutParams.y=y;
		}
		
		// The window is marked showing before the 500 ms delayed add, so a second show during that
		// delay returns early. touchY is reset to the placed y once the view is added.
		isShowing = true;
		BaseHelper.getMainHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				windowManager.addView(mLinearLayout, mLayoutParams);
				touchY=mLayoutParams.y;
			}
		}, 500);
		// A negative time becomes one minute. Zero or positive values are used as given for the
		// auto-remove delay.
		if(time < 0)
			time = (long)(1 * 60 * 1000);
		BaseHelper.getMainHandler().postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				remove();
			}
		}, time);
	}

	private void updatePosition()
	{
		// Only the vertical offset changes. Gravity is switched to top so y counts from the top,
		// even after a bottom-anchored show.
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mLayoutParams.y=(int)(touchY-touchOffsetY);

		BaseHelper.getMainHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				windowManager.updateViewLayout(mLinearLayout, mLayoutParams);
			}
		});
	}
	
	public void remove(){
		// Exceptions from removeView are ignored, for example when remove runs before the delayed
		// add has attached the view.
		try
		{
			if(isShowing){
				isShowing = false;
				windowManager.removeView(mLinearLayout);
			}
		}
		catch (Exception aE)
		{
		}
	}
}
