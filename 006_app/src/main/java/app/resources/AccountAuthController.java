package app.resources;

import android.os.Bundle;

import com.belvatro.security.R;

import meri.pluginsdk.PluginInterface;
import meri.pluginsdk.PluginCallback;

public class AccountAuthController {
   /**
    * Set only by init and never cleared, so getInstance throws until init has run.
    */
   private static AccountAuthController instance;
   
   private PluginInterface pluginInterface;
   
   private AccountAuthController(PluginInterface pI) {
      pluginInterface = pI;
   }
   
   /**
    * A second call throws even with the same interface, and a null interface throws and leaves
    * instance unset.
    */
   public static void init(PluginInterface pI) {
      if (instance != null) {
         throw new RuntimeException("has already init.");
      }
      if (pI == null) {
         throw new RuntimeException("PI null.");
      }
      instance = new AccountAuthController(pI);
   }
   
   public static AccountAuthController getInstance() {
      if (instance == null) {
         throw new RuntimeException("not init yet");
      }
      return instance;
   }
   
   /**
    * The caller's bundle is handed to the plugin as the second Bundle argument; the boolean says
    * only whether the return code was 0.
    */
   public boolean queryAccountInfo(final Bundle bundle) {
      final Bundle bundle2 = new Bundle();
      bundle2.putInt("todo", 9633794);
      return pluginInterface.callPlugin(147, bundle2, bundle) == 0;
   }
   
   public boolean checkAccount() {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633801);
      // Operations without caller data still pass a new empty Bundle as the second argument rather
      // than null.
      return pluginInterface.callPlugin(147, bundle, new Bundle()) == 0;
   }
   
   public boolean bindAccount() {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633807);
      return pluginInterface.callPlugin(147, bundle, new Bundle()) == 0;
   }
   
   public boolean unbindAccount() {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633808);
      return pluginInterface.callPlugin(147, bundle, new Bundle()) == 0;
   }
   
   public boolean queryLoginState(final Bundle bundle) {
      final Bundle bundle2 = new Bundle();
      bundle2.putBoolean("CEQyLQ", true);
      bundle2.putInt("todo", 9633799);
      return pluginInterface.callPlugin(147, bundle2, bundle) == 0;
   }
   
   /**
    * Uses invokePluginRequest on plugin 267, unlike most callback methods below, which use
    * callPluginRequest on 147. The request Bundle travels on the callback, so it must be set
    * before the call.
    */
   public boolean loginWithKey(final PluginCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 17498417);
      callback.setRequestData(bundle);
      return pluginInterface.invokePluginRequest(267, 65537, callback) == 0;
   }
   
   public boolean requestAuthToken() {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633795);
      return pluginInterface.callPlugin(147, bundle, new Bundle()) == 0;
   }
   
   public boolean loginByKeyPolicy(final PluginCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633815);
      callback.setRequestData(bundle);
      return pluginInterface.callPluginRequest(147, 65537, callback) == 0;
   }
   
   public boolean requestPluginLogin() {
      final Bundle bundle = new Bundle();
      final Bundle bundle2 = new Bundle();
      bundle.putInt("plugin.request", 26);
      return pluginInterface.callHost(bundle, bundle2) == 0;
   }
   
   public boolean loginWithCallback(final MessageHandler msgHandler) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633816);
      msgHandler.setRequestData(bundle);
      return pluginInterface.callPluginRequest(147, 65537, msgHandler) == 0;
   }
   
   public boolean refreshToken(final PluginCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633817);
      callback.setRequestData(bundle);
      return pluginInterface.callPluginRequest(147, 65537, callback) == 0;
   }
   
   public boolean bindWithCallback(final MessageHandler msgHandler) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633818);
      msgHandler.setRequestData(bundle);
      // Same shape as loginWithCallback but passes 65538 instead of 65537 as the second argument,
      // as refreshTokenCallback also does.
      return pluginInterface.callPluginRequest(147, 65538, msgHandler) == 0;
   }
   
   public boolean refreshTokenCallback(final PluginCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("todo", 9633819);
      callback.setRequestData(bundle);
      return pluginInterface.callPluginRequest(147, 65538, callback) == 0;
   }
   
   public boolean requestAccountSync(final Bundle bundle) {
      final Bundle bundle2 = new Bundle();
      bundle2.putInt("todo", 7799047);
      return pluginInterface.invokePlugin(119, bundle2, bundle) == 0;
   }
   
   /**
    * Forwards the code and bundle untouched and returns nothing, so the caller gets no success
    * signal.
    */
   public void notifyPlugin(int requestCode, final Bundle bundle) {
      pluginInterface.sendPluginEvent(requestCode, bundle);
   }
   
   public boolean requestAccountStatus(final Bundle bundle) {
      final Bundle bundle2 = new Bundle();
      bundle2.putInt("todo", 9633828);
      return pluginInterface.callPlugin(147, bundle2, bundle) == 0;
   }
   
   public boolean requestAccountDetail(final Bundle bundle) {
      final Bundle bundle2 = new Bundle();
      bundle2.putInt("todo", 17498418);
      return pluginInterface.invokePlugin(267, bundle2, bundle) == 0;
   }
   
   /**
    * Adds the account string plus fixed account_type 1 and token_type 524288 to the request; a
    * null account is stored as null.
    */
   public boolean requestAccountToken(final Bundle bundle, final String account) {
      final Bundle bundle2 = new Bundle();
      bundle2.putInt("todo", 17498416);
      bundle2.putString("account", account);
      bundle2.putInt("account_type", 1);
      bundle2.putInt("token_type", 524288);
      return pluginInterface.invokePlugin(267, bundle2, bundle) == 0;
   }
   
   /**
    * The title and description text come from string resources through PluginSingleton, so that
    * singleton must be ready before this runs.
    */
   public boolean showLoginDialog(final PluginCallback callback) {
      final Bundle bundle = new Bundle();
      bundle.putInt("auth_policy", 10);
      bundle.putInt("auth_mode", 1);
      bundle.putString("title", PluginSingleton.getInstance().getString(R.string.da_account_login_title));
      bundle.putString("desc", PluginSingleton.getInstance().getString(R.string.da_account_state));
      bundle.putBoolean("outside", true);
      bundle.putInt("todo", 17498414);
      callback.setRequestData(bundle);
      return pluginInterface.invokePluginRequest(267, 65537, callback) == 0;
   }
}
