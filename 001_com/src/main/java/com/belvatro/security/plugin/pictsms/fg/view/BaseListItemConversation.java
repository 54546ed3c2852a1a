/*
 * Abstract RelativeLayout for conversation list rows that keeps the inflating Context and, once
 * inflation finishes, looks up two TextViews that subclasses fill in.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.security.plugin.ctsubnumber.R;

public abstract class BaseListItemConversation extends RelativeLayout { 
    protected TextView mTvName;
    
    protected TextView mTvSnippet;
    
    protected Context mContext;
        
    public BaseListItemConversation(Context context) {
        super(context);
        mContext = context;
    }

    public BaseListItemConversation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseListItemConversation(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either lookup can yield null if the layout lacks the id, and subclasses null-check both
        // before use; subclasses that override onFinishInflate must call super for these fields to
        // be set.
        mTvName = (TextView) findViewById(R.id.ap);
        mTvSnippet = (TextView) findViewById(R.id.at);
    }
}
