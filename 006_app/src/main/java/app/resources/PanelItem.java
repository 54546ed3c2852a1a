/*
 * Base for every quick-panel item. It binds the item to its ShortcutWidget, serves the widget's
 * bitmaps through the shared BitmapCache, and forwards short messages to a Callback. The
 * constructor registers the item as the widget's bitmap provider, sized by getIconWidth.
 * Subclasses supply onClick and may override openDetailSettings and isClickable. Listeners added
 * with addListener receive enabled-state changes through notifyListeners.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.BitmapCache;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

import java.util.ArrayList;

public abstract class PanelItem implements ShortcutWidget.BitmapProvider
{
  protected Callback callback;
  protected Context mContext;
  protected ArrayList<ItemListener2> listeners = null;
  protected ShortcutWidget widget;
  
  public PanelItem(ShortcutWidget widget, Context context, Callback callback)
  {
    this.widget = widget;
    this.widget.setEnabled(true);
    this.mContext = context;
    this.callback = callback;
    
    this.widget.setEnabled(true);
    
    // getIconWidth can be overridden and is called here before any subclass constructor body runs,
    // so an override must not depend on subclass fields. The icon is square, with one value used
    // for both width and height.
    int wh = getIconWidth();
    this.widget.setBitmapProvider(this, wh, wh);
  }
  
  protected void showMessage(String msg) {
    // Messages are dropped when the widget is not shown or no callback was given.
    if(widget == null || !widget.isShown()) {
      return;
    }
    if(callback == null) {
      return;
    }
    callback.show(msg);
  }
  
  /**
   * Bitmaps are keyed by name in the shared cache, and subclasses release the same keys in
   * releaseBitmapCache.
   */
  protected Bitmap loadBitmap(String bitmapViewIndex) {
    return BitmapCache.getInstance().getBitmap(bitmapViewIndex, mContext, false);
  }
  
  protected void releaseBitmap(String bitmapViewIndex) {
    BitmapCache.getInstance().release(bitmapViewIndex);
  }
  
  public void addListener(ItemListener2 listener) {
    // The list is created on the first add. A listener added twice is notified twice.
    if(listeners == null) {
      listeners = new ArrayList<ItemListener2>();
    }
    listeners.add(listener);
  }
  
  protected void notifyListeners(boolean isEnabled) {
    if(listeners == null) {
      return;
    }
    for (ItemListener2 listener : listeners) {
      listener.setItemEnabled(isEnabled);
    }
  }
  
  public boolean isWidgetEnabled() {
    return widget.isEnabled();
  }
  
  public void refresh() {
    if(widget != null) {
      widget.invalidate();
    }
  }
  
  public void releaseBitmapCache() {
  }
  
  public abstract int onClick();
  /**
   * Items without a detail screen return 0.
   */
  public int openDetailSettings() { return 0; }
  
  public int getIconWidth() {
    return QuickPanelResources.getInstance().getResources().
                getDimensionPixelSize(R.dimen.panel_item_icon_width);
  }
  
  public boolean isClickable() { return false; }
  
  public static abstract interface Callback
  {
    public abstract void show(String paramString);
  }
}
