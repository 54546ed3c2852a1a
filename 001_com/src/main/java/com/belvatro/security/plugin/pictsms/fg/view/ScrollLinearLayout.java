/*
 * Row container that lays its visible children out side by side, each as wide and as tall as the
 * container itself. Only the first child is in view; the rest sit past the right edge. It also
 * keeps a reference to its ListItemConversation child, which ConversationListPage uses to toggle a
 * row's checkbox in batch mode.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctsubnumber.R;

public class ScrollLinearLayout extends LinearLayout
{
    public static final String TAG = "ScrollLinearLayout";
    private long lastLayoutTime = 0L;
    private double scaleFactor = 1.0D;
    public ListItemConversation mConView;
    
    public ScrollLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ScrollLinearLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        PiInstance.getResUtil(503);
        // Looked up once after inflation, so the inflated layout must contain a child with id
        // R.id.ae, and that child must be a ListItemConversation.
        mConView = (ListItemConversation)PluginResUtil.b((View)this, R.id.ae);
    }

    /**
     * Each visible child is measured again with the exact specs this layout received, so every
     * child is given the full available width.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; ++i)
        {
            View view = getChildAt(i);          
            if (view.getVisibility() != GONE)
            {
                view.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Positions are relative to this layout, and the passed bounds are ignored. With a width of
     * 720 and three visible children, the left edges are 0, 720 and 1440; gone children take no
     * slot.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childTop  = 0;
        int childLeft = 0;
        
        int count = getChildCount();
        final int width = getWidth();
        final int height = getHeight();

        // Children are laid out side by side, each one as wide as this layout
        for (int i = 0; i < count; ++i)
        {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE)
            {
                childView.forceLayout();
                childView.layout(childLeft, childTop, childLeft + width, height);
                childLeft += width;
                childView.invalidate();
            }
        }
    }

}
