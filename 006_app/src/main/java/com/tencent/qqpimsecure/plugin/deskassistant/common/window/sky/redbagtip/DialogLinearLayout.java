/*
 * Translucent dark container that stacks its children vertically and centered. It passes Back key
 * presses to its callback and still hands every key on to normal dispatch.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.redbagtip;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class DialogLinearLayout
  extends LinearLayout
{
  private RedBagTipCallback callback;
  
  public DialogLinearLayout(Context context, RedBagTipCallback callback)
  {
    super(context);
    this.callback = callback;
    setBackgroundColor(Color.parseColor("#99000000"));
    setGravity(17);
    setOrientation(1);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    switch (event.getKeyCode())
    {
    case 4: 
      // Back key pressed
      if (event.getAction() == 0) {
        // Acting only on key-down makes one press call back once, not once for down and once for
        // up.
        this.callback.onBackPressed();
      }
      break;
    default: 
      break;
    }
    return super.dispatchKeyEvent(event);
  }
}
