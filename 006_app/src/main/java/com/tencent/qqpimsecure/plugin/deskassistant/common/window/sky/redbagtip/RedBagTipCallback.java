/*
 * Events a tip view and its container report: action tap, Back key, close tap.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.redbagtip;

public abstract interface RedBagTipCallback
{
  public abstract void onActionClick();
  
  public abstract void onBackPressed();
  
  public abstract void onCloseClick();
}
