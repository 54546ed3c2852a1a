/*
 * Describes what a plugin's context hands out: a class loader, resources, assets, a view factory
 * for building views from layout ids, and services looked up by int id.
 */
package meri.pluginsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public abstract interface PluginContext
{
  public abstract ClassLoader getClassLoader();

  public abstract Resources getResources();

  public abstract AssetManager getAssetManager();

  public abstract ViewFactory getViewFactory();

  /**
   * Returns Object, so callers cast the result to the service type they expect.
   */
  public abstract Object getService(int paramInt);

  public static abstract interface ViewFactory
  {
    public abstract View inflate(Context paramContext, int paramInt, ViewGroup paramViewGroup);

    public abstract View createView(Context paramContext, int paramInt, ViewGroup paramViewGroup, boolean paramBoolean);
  }
}
