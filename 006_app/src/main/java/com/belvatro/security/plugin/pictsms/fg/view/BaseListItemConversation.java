/*
 * Base row for the conversation list. It keeps the context and resolves the name and snippet text
 * views once the layout has inflated its children.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.security.R;

/**
 * 会话列表中联系人消息项,基类。
 * 
 */
public abstract class BaseListItemConversation extends RelativeLayout {


    
    protected Context   mContext;

    //名称
    protected TextView 	mTvName;
    //简介
    protected TextView 	mTvSnippet;


       public BaseListItemConversation(Context context) {
		super(context);
		this.mContext = context;
	}

	public BaseListItemConversation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public BaseListItemConversation(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both fields stay null until inflation finishes, and stay null if the layout lacks these
        // ids, so subclasses check them before use.
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSnippet = (TextView) findViewById(R.id.tv_snippet);
    }

}
