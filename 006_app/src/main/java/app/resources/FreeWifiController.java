/*
 * Singleton front for free-WiFi actions on plugin 183, set up once by init with a non-null
 * interface. Scan start, scan stop and list requests are asynchronous calls that return nothing
 * here, so their outcome reaches only the given callback.
 */
package app.resources;

import android.os.Bundle;

import meri.pluginsdk.PluginConstants.ResultCallback;
import meri.pluginsdk.PluginInterface;

public class FreeWifiController {
   private static FreeWifiController instance;
   
   private PluginInterface pluginInterface;
   
   private FreeWifiController(PluginInterface pI) {
      pluginInterface = pI;
   }
   
   public static void init(PluginInterface pI) {
      if (instance != null) {
         throw new RuntimeException("has already init.");
      }
      if (pI == null) {
         throw new RuntimeException("PI null.");
      }
      instance = new FreeWifiController(pI);
   }
   
   public static FreeWifiController getInstance() {
      if (instance == null) {
         throw new RuntimeException("not init yet");
      }
      return instance;
   }
   
   public void startWifiScan(final ResultCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 11993099);
      pluginInterface.invokePluginAsync(183, bundle, callback);
   }
   
   public void stopWifiScan(final ResultCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 11993095);
      pluginInterface.invokePluginAsync(183, bundle, callback);
   }
   
   /**
    * Returns false if the plugin call returns nonzero; otherwise returns the plugin's
    * ret_connect_all_free_wifi flag, which reads false when the reply omits it.
    */
   public boolean connectAllFreeWifi() {
      final Bundle bundle = new Bundle();
      final Bundle bundle2 = new Bundle();
      bundle.putInt("todo", 11993096);
      bundle.putBoolean("connect_all_free_wifi", true);
      if (pluginInterface.callPlugin(183, bundle, bundle2) != 0) {
         return false;
      }
      return bundle2.getBoolean("ret_connect_all_free_wifi");
   }
   
   public void requestWifiList(final ResultCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 11993097);
      pluginInterface.invokePluginAsync(183, bundle, callback);
   }
}
