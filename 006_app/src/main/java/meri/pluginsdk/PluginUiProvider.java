/*
 * A plugin that also builds UI: a page frame or a desktop view for an int id, inside the Activity
 * that hosts it.
 */
package meri.pluginsdk;

import android.app.Activity;
import android.os.Bundle;

import uilib.components.DesktopBaseView;

public abstract interface PluginUiProvider extends Plugin
{
  public abstract uilib.frame.PageView createFrame(int paramInt, Activity paramActivity);

  public abstract DesktopBaseView createDesktopView(int paramInt, Bundle paramBundle, Activity paramActivity);
}
