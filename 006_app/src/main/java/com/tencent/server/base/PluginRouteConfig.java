/*
 * Chooses plugin ids to route as type 1 or type 0 according to the device's memory size. It uses a
 * table pushed from the server when one is stored, and the built-in sRangeConfigs otherwise.
 * registerCtlPush saves the pushed table to "ctl.dat", which selectPlugins reads back. parseConfig
 * turns the first range that matches the memory size into a PluginRoute.
 */
package com.tencent.server.base;

import android.content.Context;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;
import java.util.List;

import meri.service.ConchService;

import app.resources.PayloadParser;
import app.resources.PluginRoute;
import app.resources.ResponseBean;
import app.resources.TypedIdMessage;
import app.resources.Config;
import app.resources.ManagerRegistry;
import app.resources.MemoryInfo;
import app.resources.MemoryService;

import pelmelix.common.internal.utils.AssetInstaller;

import uilib.components.ToastUtil;

public class PluginRouteConfig
{
  // each entry: "minMb,maxMb;ids of type 1;ids of type 0"
  private static final String[] sRangeConfigs = {
    "1024,2147483647;8888,8889,115,119,121,125,131,133,145,147,151,153,155,157,159,161,163,183,253,137,207,231,257,267,269,325,261;171,181,185,247,227,237,251,243,225,141,123;", 
    "768,1024;8888,8889,115,119,121,123,125,131,133,145,147,151,153,155,157,159,161,163,183,237,251,253,257,267,269,261,325;137,181,141,207,225,227,231,243,247,171,185;", 
    "0,768;8888,8889,115,119,121,123,125,131,133,147,151,153,155,157,159,161,163,253,267,269,261;181,183,237,251,137,141,145,207,225,227,231,243,247,257,171,185,325;" };
  
  /**
   * Searches for the id's decimal text anywhere inside the comma-separated string, not for whole
   * entries.
   */
  public static boolean isInWhiteList(int pluginId)
  {
    return "121,131,181,183,237,251,207,137,141,231,227,225,243,185,171,247,257".indexOf(String.valueOf(pluginId)) != -1;
  }
  
  /**
   * A positive Config.memoryMb overrides the measured size and shows it in a toast; otherwise the
   * total from MemoryInfo is divided by 1024. A missing stored table, or one that yields no route,
   * falls back to the built-in table.
   */
  public static PluginRoute selectPlugins()
  {
    Context context = BaseHelper.getContext();
    MemoryInfo memoryInfo = ManagerRegistry.getManager(MemoryService.class).getMemoryInfo();
    int memoryMb = Config.memoryMb;
    if (memoryMb <= 0)
    {
      memoryMb = (int)(memoryInfo.getTotal() / 1024L);
    }
    else
    {
      ToastUtil.show(context, "手机内存: " + memoryMb + "MB");
    }
    ResponseBean ctlConfig = (ResponseBean)AssetInstaller.loadObject(context, "ctl", "ctl.dat", new ResponseBean());
    PluginRoute route;
    if (ctlConfig != null)
    {
      ArrayList<String> configs = new ArrayList<>();
      configs.add(ctlConfig.rangeA);
      configs.add(ctlConfig.rangeB);
      configs.add(ctlConfig.rangeC);
      configs.add(ctlConfig.rangeD);
      configs.add(ctlConfig.rangeE);
      route = parseConfig(memoryMb, configs);
    }
    else
    {
      route = null;
    }
    if (route == null)
    {
      ArrayList<String> configs = new ArrayList<>();
      String[] defaults = sRangeConfigs;
      for (String config : defaults) {
        configs.add(config);
      }
      route = parseConfig(memoryMb, configs);
    }
    return route;
  }
  
  /**
   * Returns the route for the first entry whose range holds memoryMb. The lower bound is exclusive
   * and the upper inclusive, and min 0 matches any size. With the defaults, 900 picks "768,1024"
   * and 768 falls through to "0,768". Any parse error, such as a null range string, reports and
   * returns null for the whole list.
   */
  private static PluginRoute parseConfig(int memoryMb, ArrayList<String> configs)
  {
    try
    {
      for (String config : configs)
      {
        String[] parts = config.split(";");
        String[] range = parts[0].split(",");
        String[] primaryIds = parts[1].split(",");
        String[] secondaryIds = parts[2].split(",");
        int min = Integer.valueOf(range[0]);
        int max = Integer.valueOf(range[1]);
        if ((min <= 0) || ((memoryMb > min) && (memoryMb <= max)))
        {
          PluginRoute route = new PluginRoute();
          route.states = new ArrayList<>();
          for (String id : primaryIds)
          {
            TypedIdMessage message = new TypedIdMessage();
            message.id = Integer.valueOf(id);
            message.type = 1;
            route.states.add(message);
          }
          for (String id : secondaryIds)
          {
            TypedIdMessage message = new TypedIdMessage();
            message.id = Integer.valueOf(id);
            message.type = 0;
            route.states.add(message);
          }
          return route;
        }
      }
    }
    catch (Exception e)
    {
      BaseHelper.reportThrowable(e);
    }
    return null;
  }
  
  /**
   * Subscribes to push id 674. Each payload is parsed into a ResponseBean, saved for selectPlugins
   * and enables the ctl flag. The push is answered with 1 when saving succeeds, 2 when saving
   * fails and 3 when parsing gives null.
   */
  public static void registerCtlPush()
  {
    final ConchService conchService = (ConchService)ServiceCache.getBaseService(17);
    ConchService.PushCallback callback = new ConchService.PushCallback()
    {
      @Override
      public void onReceive(ConchService.ConchPushInfo info)
      {
        if ((info == null) || (info.payload == null)) {
          return;
        }
        try
        {
          switch (info.payload.cmdId)
          {
          case 674: 
            ResponseBean ctlConfig = PayloadParser.parse(info.payload.body, new ResponseBean(), false);
            int result;
            if (ctlConfig != null)
            {
              int saved = AssetInstaller.saveObject(BaseHelper.getContext(), ctlConfig, "ctl", "ctl.dat");
              // The flag is set even when saving failed.
              PluginRouteConfig.setCtlEnabled(true);
              result = saved > 0 ? 1 : 2;
            }
            else
            {
              result = 3;
            }
            conchService.sendPush(info, 3, result);
            break;
          default:
            break;
          }
        }
        catch (Exception e)
        {
          BaseHelper.reportThrowable(e);
        }
      }
    };
    List<Integer> pushIds = new ArrayList<>();
    pushIds.add(Integer.valueOf(674));
    conchService.requestPushIds(pushIds, callback);
  }
  
  public static boolean isCtlEnabled()
  {
    return TempRootTask.getPrefs().getBoolean("ay", false);
  }
  
  public static void setCtlEnabled(boolean enabled)
  {
    TempRootTask.getPrefs().putBoolean("ay", enabled);
  }
}
