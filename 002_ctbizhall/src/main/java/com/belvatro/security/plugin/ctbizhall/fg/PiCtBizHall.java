/*
 * Plugin entry point that maps integer page ids to the plugin's pages and keeps a static reference
 * to the live plugin object. The host calls a(...) first, which records this object so getInstance
 * and getPluginRes can reach it; createPage is then called once per requested page id. For the
 * entry id, the page depends on the stored telephone. With none stored it opens manual phone input
 * when offline, or the number-fetching page when online. With one stored it goes straight to the
 * account detail page and finishes any auto-number page still held from an earlier call.
 */
package com.belvatro.security.plugin.ctbizhall.fg;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.fg.browser.BrowserPage;
import com.belvatro.security.plugin.ctbizhall.account.AccountDetailPage;
import com.belvatro.security.plugin.ctbizhall.account.SmsCodePage;
import com.belvatro.security.plugin.ctbizhall.account.PhoneInputPage;
import com.belvatro.security.plugin.ctbizhall.account.AutoPhoneNumberPage;
import com.belvatro.security.plugin.ctbizhall.account.PhoneNumberFetchPage;
import com.belvatro.security.plugin.ctbizhall.account.AccountInfoPage;
import com.belvatro.security.plugin.ctbizhall.account.PasswordPage;

import meri.pluginsdk.l;

import tcs.LoginStateProvider;
import app.resources.StatReporter;

import uilib.frame.BasePage;

public class PiCtBizHall extends AFPBase {

   /**
    * Set only in a(...), so getInstance returns null and getPluginRes cannot be used before the
    * host has called a(...).
    */
   private static PiCtBizHall mInstance;
   public static Context mContext=null;
   /**
    * Holds the auto-number page built for its id, so a later entry call with a stored telephone
    * can finish it; it is cleared once that happens.
    */
   private AutoPhoneNumberPage mAutoPage = null;

   public static PiCtBizHall getInstance() {
      return mInstance;
   }

   public static PluginResUtil getPluginRes() {
      return mInstance.getResUtil();
   }

   @Override
   public void a(l pluginContext) {
      // Assigned before super.a, so code reached during the base setup can already see this object
      // through getInstance().
      mInstance = this;
      super.a(pluginContext);
   }

   @SuppressWarnings("rawtypes")
   @Override
   public BasePage createPage(int pageId, Activity activity) {
      BasePage page = null;
      switch (pageId) {
         case 33030146:
            page = new PhoneInputPage(activity);
            break;
         case 33030147:
            page = new PasswordPage(activity);
            break;
         case 33030148:
            page = new AccountInfoPage(activity);
            break;
         case 33030151:
            // Kept in mAutoPage as well as returned, so the entry case below can close it later.
            mAutoPage = new AutoPhoneNumberPage(activity);
            page = mAutoPage;
            break;
         case 33030149:
            page = new BrowserPage(activity);
            break;
         case 33030150:
            page = new SmsCodePage(activity);
            break;
         case 33030152:
            page = new AccountDetailPage(activity);
            break;
         case 33030145:
            // Any exception while reading the stored telephone leaves strTel empty, and the entry
            // is then handled as if no number were stored.
            String strTel = "";
            try {
               strTel = AccountPrefs.getInstance().getTelephone();
            } catch (Exception e) {

            }
            // No stored number while offline falls back to typing the number and records a stat;
            // with a network, the number-fetching page is tried instead.
            if (TextUtils.isEmpty(strTel))
               if (!LoginStateProvider.isNetworkAvailable()) {
                  page = new PhoneInputPage(activity);
                  StatReporter.report(PiInstance.getPluginContext(504), 383155, 4);
               } else {
                  page = new PhoneNumberFetchPage(activity);
               }
            else {
               // A stored number means the user is already bound, so the detail page opens
               // directly.
               UHAnalytics.changeDataCount("");
               StatReporter.report(PiInstance.getPluginContext(504), 383002, 4);
               page = new AccountDetailPage(activity);
               // Finishing the held auto-number page is best-effort; the reference is dropped
               // whether or not finish() throws.
               try {
                  if(mAutoPage!=null) {
                     mAutoPage.finish();
                     mAutoPage =null;
                  }
               } catch (Exception e) {
                  mAutoPage =null;
               }
            }
      }

      // An id not listed above leaves page null, and null is what the caller receives.
      return page;
   }
}
