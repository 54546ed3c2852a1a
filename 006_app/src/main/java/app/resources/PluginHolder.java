/*
 * Holds one process-wide plugin interface. setPluginInterface must run before
 * DeskAssistantSettings.getInstance reads it.
 */
package app.resources;

import meri.pluginsdk.PluginContext2;

public final class PluginHolder {
   private static PluginContext2 pluginInterface;

   public static void setPluginInterface(PluginContext2 pluginContext) {
      pluginInterface = pluginContext;
   }

   public static PluginContext2 getPluginInterface() {
      return pluginInterface;
   }
}
