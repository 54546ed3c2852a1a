/*
 * Swipe detector on a LinearLayout that keeps a page counter instead of moving views.
 * onInterceptTouchEvent takes touches from children only while paging is disabled. onTouchEvent
 * records the down point, and on release or cancel compares it with the final point to step
 * currentPage forward or back. The three flags start true and can be changed by their setters. The
 * Adapter interface has no methods and is only checked for null.
 */
package com.tencent.qqpimsecure.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SimpleViewPager extends LinearLayout
{
  private boolean advanceEnable;
  private Adapter adapter;
  private boolean backEnable;
  private int currentPage = 0;
  private float downX;
  private float downY;
  private boolean pagerEnable;

  public SimpleViewPager(Context paramContext)
  {
    super(paramContext);
    initFlags();
  }

  public SimpleViewPager(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initFlags();
  }

  void initFlags()
  {
    this.pagerEnable = true;
    this.advanceEnable = true;
    this.backEnable = true;
  }

  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    return !this.pagerEnable;
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // A down event that starts at an edge is refused, so the rest of that gesture does not come
    // here.
    if ((paramMotionEvent.getAction() == 0) && (paramMotionEvent.getEdgeFlags() != 0))
      return false;
    // Masking with 0xFF drops the pointer index; 0 is ACTION_DOWN, 1 ACTION_UP and 3
    // ACTION_CANCEL.
    switch (0xFF & paramMotionEvent.getAction())
    {
    default:
      return true;
    case 0:
      this.downX = paramMotionEvent.getX();
      this.downY = paramMotionEvent.getY();
      return true;
    case 1:
    case 3:
    }
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    float f3 = Math.abs(this.downX - f1);
    // A mostly horizontal swipe wider than a seventh of the view turns the page
    if ((f3 > Math.abs(this.downY - f2)) && (f3 > getWidth() / 7) && (this.adapter != null) && (this.pagerEnable))
    {
      // A move to the left advances the page: on a 700 px wide view, down at 500 and up at 350
      // gives 150 > 100, which steps forward.
      if (this.downX > f1)
      {
        if (this.advanceEnable)
        {
          // Forward steps have no upper bound; the counter just grows.
          this.currentPage = (1 + this.currentPage);
          int k = this.currentPage;
        }
      }
      else if ((this.currentPage > 0) && (this.backEnable))
      {
        // Backward steps stop at page 0.
        this.currentPage = (-1 + this.currentPage);
        int i = this.currentPage;
      }
    }
    return true;
  }

  public void setAdapter(Adapter paramAdapter)
  {
    this.adapter = paramAdapter;
    if (this.adapter != null)
    {
      Adapter localAdapter = this.adapter;
    }
  }

  public void setAdvanceEnable(boolean paramBoolean)
  {
    this.advanceEnable = paramBoolean;
  }

  public void setBackEnable(boolean paramBoolean)
  {
    this.backEnable = paramBoolean;
  }

  public void setPagerEnable(boolean paramBoolean)
  {
    this.pagerEnable = paramBoolean;
  }

  public interface Adapter
  {
  }
}
