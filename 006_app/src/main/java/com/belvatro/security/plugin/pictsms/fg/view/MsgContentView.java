/*
 * Frame container that records its latest width and height on every size change and forwards the
 * change to a single registered listener.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 消息内容面板
 *
 */
public class MsgContentView extends FrameLayout {

    //监听view大小
    private SizeChangeListener sizeChangeListener;
    
    /*--------消息view宽度--------start-------*/
    
    public int viewWidth = -1;
    
    /**
     * Both dimensions stay -1 until the first onSizeChanged, which lets readers tell that the view
     * has not been sized yet.
     */
    public int mHeigth = -1;
    /*--------消息view宽度--------end-------*/

    public MsgContentView(Context context) {
		super(context);
	}

	public MsgContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void registViewChangeListener(final SizeChangeListener listener) {
        // Only one listener is kept: registering again replaces it, and unRegistViewChangeListener
        // clears it.
        sizeChangeListener = listener;
    }

    public void unRegistViewChangeListener() {
        sizeChangeListener = null;
    }


    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        //大小改变了
        this.viewWidth = w;
        this.mHeigth = h;
        // The fields are already updated when the listener runs, so it can read viewWidth and
        // mHeigth as the new size.
        if (sizeChangeListener != null) {
            sizeChangeListener.onViewSizeChanged(w, h, oldw, oldh);
        }
    }
    

}
