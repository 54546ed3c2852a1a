/*
 * ListView that records when a second pointer goes down and the distance between the pointers at
 * that moment, and exposes both through getters and setters. Interception itself is always left to
 * ListView.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.belvatro.security.plugin.pictsms.display.MultiTouchUtil;

public class SmsScrollListView extends ListView {
    public static final String TAG = "SmsScrollListView";
    private boolean inZoom;
    private float initDist;

    public SmsScrollListView(Context context) {
        super(context);
    }

    public SmsScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Without multitouch support, nothing is recorded.
    	if(!MultiTouchUtil.hasMultiTouch()){
    		return super.onInterceptTouchEvent(ev);
    	}
        switch (ev.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                inZoom = true;
                initDist = MultiTouchUtil.getPointerDistance(ev);
                return super.onInterceptTouchEvent(ev);
            // Any other action this method sees clears inZoom, so the flag stays true only until
            // the next event that reaches here.
            default:
                inZoom = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Any Throwable thrown by ListView's handling is swallowed, and the event is then reported as
     * not handled.
     */
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	boolean onTouchRes = false;
    	try {
    		onTouchRes = super.onTouchEvent(ev);
    	} catch (Throwable e) {
    	}
		return onTouchRes;
	}

    public boolean getInZoom() {
        return this.inZoom;
    }
    
    public void setInZoom(boolean inZoom) {
		this.inZoom = inZoom;
	}
    
    public float getInitDist() {
		return initDist;
	}
    
    public void setInitDist(float initDist) {
		this.initDist = initDist;
	}

}
