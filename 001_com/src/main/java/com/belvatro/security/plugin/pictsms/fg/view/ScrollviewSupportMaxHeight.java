/*
 * ScrollView whose height follows its single child up to a cap, 80dp by default, and stays at the
 * cap so longer content scrolls. setMaxHeight changes the cap, in pixels.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.belvatro.security.plugin.pictsms.util.ScreenUtil;

public class ScrollviewSupportMaxHeight extends ScrollView{

	private int maxHeight = 150;
	
	public ScrollviewSupportMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxHeight = ScreenUtil.dpToPx(context, 80.0F);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Children are measured first because measureHeight reads the child's measured height.
		measureChildren(widthMeasureSpec,heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
	}
	
	/**
	 * An EXACTLY spec is used as given. Otherwise the height comes from the child when there is
	 * exactly one, or from the spec size when there is not, and the result is capped. With a 240px
	 * cap, a 500px child gives 240 and a 100px child gives 100.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        } else {
            result = specSize;
            if(getChildCount() == 1){
            	result = getChildAt(0).getMeasuredHeight();
            }
            if(result > maxHeight){
            	result = maxHeight;
            }
        }
		return result;
	}
	
	/**
	 * Both branches return the spec size.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        } else {
        	result = specSize;
        }
		return result;
	}
	
	public void setMaxHeight(int height){
		maxHeight = height;
	}

}
