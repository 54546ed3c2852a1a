/*
 * Renders one message bubble. onFinishInflate caches the wrapper, body, time, status and divider
 * views, and bind fills them from a MessageInfo. bind sets fixed padding, shows the body only when
 * it is non-empty, and picks a status icon for messages whose type is not 1. It writes the
 * formatted date only when the time divider is already visible, so callers must set the divider's
 * visibility before binding. The checkbox is found lazily and tagged with the message id.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PluginHost;
import com.belvatro.security.R;

import tcs.DisplayUtil;
import tcs.MessageInfo;
import tcs.MsgDateFormatter;
import tcs.PluginDataManager;

import uilib.components.QCheckBox;

public class ListItemMsg extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "ListItemMsg";
    
  	public TextView       mBody;

  	private Context     mContext;
  	
  	//包裹整个消息的view
    private View        wrapperView;
    //消息主体内容view
    private View        bodyView;
    //发送时间
    public TextView       mTvTime;
    private ImageView   statusView;
    private View 		timeDividerView;
    private QCheckBox           checkBox;


    public ListItemMsg(Context context) {
		super(context);
		this.mContext = context;
	}

	public ListItemMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}


	public QCheckBox getCheckBox()
	{
		// The lazy lookup lets callers get the checkbox before or without bind, and the result is
		// cached after the first call.
		if(checkBox == null)
		{
			checkBox = (QCheckBox) PluginDataManager.findViewById(this, R.id.checkbox);
		}
		
		return checkBox;
	}
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        wrapperView = (View)PluginDataManager.findViewById(this, R.id.msg_wrapper);
        bodyView = (View)PluginDataManager.findViewById(this, R.id.msg_body);
        mTvTime = (TextView) PluginDataManager.findViewById(this, R.id.tv_time);
        statusView = (ImageView) PluginDataManager.findViewById(this, R.id.iv_status);
        
        mBody = (TextView) PluginDataManager.findViewById(this, R.id.tv_msg);
        timeDividerView = (View) PluginDataManager.findViewById(this, R.id.time_divider);

    }

    // 绑定消息内容、发送状态和时间
    public boolean bind(final MessageInfo msg) {
        
        final int paddingLeft, paddingRight, paddingTop;

    	// Padding given in dp is converted to pixels: 14 on the left, 12 on the right, and 10 for
    	// both top and bottom.
    	paddingLeft = DisplayUtil.dipToPx(mContext, 14.0F);
		paddingRight = DisplayUtil.dipToPx(mContext, 12.0F);
		paddingTop = DisplayUtil.dipToPx(mContext, 10.0F);
        
        mBody.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);

		if (!TextUtils.isEmpty(msg.getBody())) {
            mBody.setVisibility(View.VISIBLE);
            mBody.setText(msg.getBody());
        } else {
            mBody.setVisibility(View.GONE);
        }
        
		// Type 1 messages never show a status icon; all other types use the status switch below.
		if (1 == msg.getType()) {
			statusView.setVisibility(View.GONE);
		} else {
            switch (msg.getStatus())
            {
                // Status -1 shows the failed icon.
                case -1:
    				statusView.setVisibility(View.VISIBLE);
    				statusView.setImageDrawable(PluginHost.getPluginContext(503)
							.getDrawable(R.drawable.ic_status_failed));
                    break;
                case 1:
                    AnimationDrawable anima = null;
					Drawable daw = statusView.getDrawable();
                    // An animation already set on this view, as in a recycled row, is restarted
                    // instead of building a new three-frame drawable on every bind.
                    if (null != daw && (daw instanceof AnimationDrawable))
                    {
                        anima = (AnimationDrawable)daw;
                    }
                    else
                    {
                        // Three frames of 500 ms each give a 1.5 s cycle, repeated because of
                        // setOneShot(false).
                        anima = new AnimationDrawable();
						anima.addFrame(PluginHost.getPluginContext(503).getDrawable(
								R.drawable.ic_sending_anima1), 500);
						anima.addFrame(PluginHost.getPluginContext(503).getDrawable(
								R.drawable.ic_sending_anima2), 500);
						anima.addFrame(PluginHost.getPluginContext(503).getDrawable(
								R.drawable.ic_sending_anima3), 500);
                        statusView.setImageDrawable(anima);
                    }

                    anima.setOneShot(false);
                    anima.start();
                    statusView.setVisibility(View.VISIBLE);
                    break;
                // 其它状态隐藏状态图标
                default:
                    // Any status other than -1 or 1 hides the icon.
                    statusView.setVisibility(View.GONE);
                    break;
            }
        }

		mTvTime.setBackgroundDrawable(PluginHost.getPluginContext(503).getDrawable(
				R.drawable.bg_msg_box_time));
        
        final String time = MsgDateFormatter.formatDate(msg.getDate());
        
        //时间头
        if(timeDividerView.getVisibility() == View.VISIBLE)
        {
        	// The time is set only when the divider is visible; otherwise the time view keeps
        	// whatever text it held before.
        	mTvTime.setText(time);
        }
        getCheckBox().setTag(msg.getId());
        
        // Always returns false in this code.
        return false;
    }


    public View getmTimeDividerView() {
		return timeDividerView;
	}

	public void addURLSpan(TextView tv)
    {
    	tv.setMovementMethod(null);
    }


    public void setWrapperParam(RelativeLayout.LayoutParams param) {
        wrapperView.setLayoutParams(param);
    }
    
    public View getBodyView() {
        return bodyView;
    }

    public ImageView getStatusView() {
        return statusView;
    }

  
    @Override
    public void onClick(final View view) {
        view.getId();
       
    }
}
