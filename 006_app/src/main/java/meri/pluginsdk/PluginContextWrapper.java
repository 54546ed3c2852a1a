/*
 * An Android Context for plugin code. It forwards to the host's base context except for resources,
 * theme and layout inflation, which come from the plugin context. getSystemService hands out an
 * inflater cloned onto this wrapper, so views inflated through it resolve against the plugin's
 * resources and theme. PluginBase.getContextWrapper builds one per plugin and caches it.
 */
package meri.pluginsdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uilib.frame.ResourceProvider;

public class PluginContextWrapper extends ContextWrapper
  implements ResourceProvider
{
  private PluginContext2 pluginContext;
  private Context baseContext;
  private LayoutInflater layoutInflater;

  public PluginContextWrapper(Context paramContext, PluginContext2 paramPluginContext2)
  {
    super(paramContext);
    this.baseContext = paramContext;
    this.pluginContext = paramPluginContext2;
  }

  /** The wrapper itself, for callers that ask a wrapper for its context. */
  public Context getContext()
  {
    return this;
  }

  public Resources getResources()
  {
    return this.pluginContext.getResources();
  }

  public Resources.Theme getTheme()
  {
    return this.pluginContext.getTheme();
  }

  // inflater bound to this wrapper so that layouts resolve against the plugin's resources
  private LayoutInflater getLayoutInflater()
  {
    if (this.layoutInflater == null)
      this.layoutInflater = LayoutInflater.from(this.baseContext).cloneInContext(this);
    return this.layoutInflater;
  }

  public Object getSystemService(String paramString)
  {
    // Only "layout_inflater" (Context.LAYOUT_INFLATER_SERVICE) is intercepted; every other name
    // goes to the base context.
    return "layout_inflater".equals(paramString) ? getLayoutInflater() : this.baseContext.getSystemService(paramString);
  }

  public Resources getPiResources()
  {
    return this.pluginContext.getResources();
  }

  /**
   * Goes straight to the plugin's view factory rather than the cached inflater, and hands the
   * boolean through unchanged.
   */
  public View inflate(Context paramContext, int paramInt, ViewGroup paramViewGroup, boolean paramBoolean)
  {
    return this.pluginContext.getViewFactory().createView(paramContext, paramInt, paramViewGroup, paramBoolean);
  }
}
