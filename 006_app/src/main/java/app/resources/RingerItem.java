/*
 * Panel item that cycles the phone's ringer mode through silent, vibrate and normal on each click,
 * and shows an icon for the current mode. getRingerState reads AudioManager's mode and also keeps
 * the widget's check state in step, unchecked only when silent. As a result, both onClick and
 * getOnIcon resync the widget as a side effect. openDetailSettings opens the system sound
 * settings.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public final class RingerItem extends PanelItem
{
  /**
   * Fetched once, from the context passed to the constructor.
   */
  protected AudioManager audioManager;
  
  public RingerItem(ShortcutWidget widget, Context context, Callback callback)
  {
    super(widget, context, callback);
    this.audioManager = ((AudioManager)context.getSystemService("audio"));
  }
  
  @Override
  public int onClick()
  {
    // AudioManager modes are 0 for silent, 1 for vibrate and 2 for normal. Silent moves to vibrate
    // with a 500 ms buzz as feedback. Vibrate moves to normal, with vibrate-when-ringing turned
    // on. Normal, or any other value, moves to silent with ringer vibration off.
    // setVibrateSetting(0, x) turns ringer vibration on when x is 1 and off when x is 0.
    switch (getRingerState()) {
    case 0: 
      this.audioManager.setRingerMode(1);
      this.audioManager.setVibrateSetting(0, 1);
      ((Vibrator)this.mContext.getSystemService("vibrator")).vibrate(500L);
      showMessage(QuickPanelResources.getInstance().getString(R.string.ring_vibrate) + QuickPanelResources.getInstance().getString(R.string.open));
      break;
    case 1: 
      this.audioManager.setRingerMode(2);
      this.audioManager.setVibrateSetting(0, 1);
      Settings.System.putInt(this.mContext.getContentResolver(), "vibrate_when_ringing", 1);
      showMessage(QuickPanelResources.getInstance().getString(R.string.ring_normal) + QuickPanelResources.getInstance().getString(R.string.open));
      break;
    default: 
      this.audioManager.setRingerMode(0);
      this.audioManager.setVibrateSetting(0, 0);
      showMessage(QuickPanelResources.getInstance().getString(R.string.ring_slience) + QuickPanelResources.getInstance().getString(R.string.open));
    }
    // Invalidates the widget so that getOnIcon runs again and draws the new mode.
    refreshWidget();
    
    StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 26986, 4);
    return 0;
  }
  
  @Override
  public int openDetailSettings()
  {
    try
    {
      Intent intent = new Intent("android.settings.SOUND_SETTINGS");
      // 268435456 is FLAG_ACTIVITY_NEW_TASK. A start failure is ignored, and 1 is returned either
      // way.
      intent.addFlags(268435456);
      this.mContext.startActivity(intent);
    }
    catch (Exception localException)
    {
    }
    return 1;
  }
  
  public void refreshWidget()
  {
    refresh();
  }
  
  @Override
  public void releaseBitmapCache()
  {
    super.releaseBitmapCache();
    releaseBitmap(QuickIcons.onBg);
    releaseBitmap(QuickIcons.offBg);
    releaseBitmap(QuickIcons.clickBg);
    
    releaseBitmap(QuickIcons.silentIcon);
    releaseBitmap(QuickIcons.vibrateIcon);
    releaseBitmap(QuickIcons.ringIcon);
  }
  
  @Override
  public Bitmap getDefaultIcon()
  {
    return loadBitmap(QuickIcons.onBg);
  }
  
  @Override
  public Bitmap getPressedIcon()
  {
    return loadBitmap(QuickIcons.offBg);
  }
  
  @Override
  public Bitmap getOnIcon()
  {
    // Example: in vibrate mode this returns the vibrate icon and leaves the widget checked.
    switch (getRingerState()) {
    case 0: 
      return loadBitmap(QuickIcons.silentIcon);
    case 1: 
      return loadBitmap(QuickIcons.vibrateIcon);
    default: 
      return loadBitmap(QuickIcons.ringIcon);
    }
  }
  
  @Override
  public Bitmap getOffIcon()
  {
    // The icon depends only on the ringer mode, so the on and off states share it.
    return getOnIcon();
  }
  
  // 读取铃声模式，并同步控件的开关状态（静音时为关）
  protected int getRingerState()
  {
    // Example: mode 0 with a checked widget unchecks it, and mode 2 with an unchecked widget
    // checks it; in every other case the widget is left as it is.
    int soundState = this.audioManager.getRingerMode();
    if ((soundState == 0) && (this.widget != null) && (this.widget.isChecked())) {
      this.widget.setChecked(false);
    } else if ((soundState != 0) && (!this.widget.isChecked()) && (this.widget != null)) {
      this.widget.setChecked(true);
    }
    return soundState;
  }
  
  @Override
  public boolean isClickable()
  {
    return true;
  }
}
