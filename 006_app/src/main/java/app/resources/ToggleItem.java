/*
 * Base for two-state panel items whose on/off state lives in the widget's check flag. syncState
 * copies in the system state without a message. applyState also clears the widget's changing flag
 * and calls updateLabel. Both act only when the state differs, and both report whether anything
 * changed.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public abstract class ToggleItem extends PanelItem
{
  protected boolean busy = false;
  
  public ToggleItem(ShortcutWidget widget, Context context, Callback callback)
  {
    super(widget, context, callback);
  }
  
  public boolean syncState() {
    boolean isOn = readSystemState();
    return setStateSilently(isOn);
  }
  
  public boolean applyState(boolean isOn) {
    boolean rect = false;
    // Returns false and skips updateLabel when the widget is null or already in the requested
    // state, so repeated calls do not repeat messages.
    if((widget != null) && (widget.isChecked() != isOn)) {
      widget.setChecked(isOn);
      widget.setChanging(false);
      updateLabel(isOn);
      rect = true;
    }
    return rect;
  }
  
  public boolean setStateSilently(boolean turnOn) {
    boolean rect = false;
    // Unlike applyState, this leaves the changing flag and the label alone.
    if((widget != null) && (widget.isChecked() != turnOn)) {
      widget.setChecked(turnOn);
      rect = true;
    }
    return rect;
  }
  
  public boolean isOn() {
    // With no widget, the item reads as off.
    if(widget != null) {
      return widget.isChecked();
    }
    return false;
  }
  
  public abstract void updateLabel(boolean paramBoolean);
  
  public abstract boolean readSystemState();
  
  @Override
  public void releaseBitmapCache()
  {
    super.releaseBitmapCache();
    releaseBitmap(QuickIcons.onBg);
    releaseBitmap(QuickIcons.offBg);
    releaseBitmap(QuickIcons.clickBg);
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
}
