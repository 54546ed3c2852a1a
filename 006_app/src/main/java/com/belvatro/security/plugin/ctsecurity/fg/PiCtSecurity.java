package com.belvatro.security.plugin.ctsecurity.fg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.SslUtileExt;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view.Net800ClaimPage;
import com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view.Net800ResultView;
import com.belvatro.security.plugin.ctsecurity.fg.main.MainDesktopView;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.ClientUpgradeUtil;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;
import com.belvatro.security.plugin.ctsecurity.model.redphone.entity.RPContactHeader;
import com.belvatro.security.plugin.ctsecurity.model.redphone.entity.RPContactList;

import java.util.LinkedHashMap;

import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import app.resources.BackgroundWorker;
import app.resources.LotteryEnterFrame;
import app.resources.LotteryManager;
import app.resources.SecurityPrefs;
import app.resources.UpgradeViewFactory;

import uilib.components.DesktopBaseView;
import uilib.components.QDesktopDialogView;
import uilib.frame.BasePage;

 public class PiCtSecurity extends AFPBase {
   /**
    * Set in attach and never cleared here; before the first attach getPlugin returns null and
    * getPluginResUtil throws a NullPointerException.
    */
   private static PiCtSecurity sInstance;

   public static PiCtSecurity getPlugin() {
	   return sInstance;
   }

   public static PluginResUtil getPluginResUtil() {
       return sInstance.getResUtil();
   }

   @Override
   public void attach(PluginContext2 context) {
	   // Assigned before anything else so that initSslCert and the red-phone fetch, which reaches
	   // the context through getPlugin(), see this instance rather than null.
	   sInstance = this;   
       super.attach(context);
       initSslCert();
       //判断是否电信卡状态。
       refreshRedPhoneState(context);
   }

   /**
    * 更新电信卡红电话状态
    * @param context
    */
   public void refreshRedPhoneState (PluginContext2 context) {
	   // The operator flag is recomputed on every refresh, before the IMSI check, so it stays
	   // current even when the entry ends up hidden.
	   SystemUtil.IS_TELCOM = SystemUtil.isTelOperators(context.appContext);
	   
	   // An empty or null IMSI (TextUtils.isEmpty covers both) hides the entry without touching
	   // the cached flag or timestamp.
	   if (!TextUtils.isEmpty(SystemUtil.getTelOperatorsImsi(context.appContext)))
	   {
		   // The window is 86,400,000 ms, one day, which still fits an int. Example: a fetch saved
		   // 25 hours ago gives a larger difference and refetches, while one saved 2 hours ago
		   // reuses the cached flag.
		   if (System.currentTimeMillis() - SecurityPrefs.getInstance().getRedphoneTime() > 24 * 60 * 60 * 1000)
	       {
	           // The fetch is asynchronous, so visibility stays as it was until the response or
	           // error listener sets it.
	           fetchRedPhoneContacts();
	       }
	       else
	       {
	           if (SecurityPrefs.getInstance().isRedphone())
	           {
	        	   setRedPhoneVisible(true);
	           }
	           else
	           {
	        	   setRedPhoneVisible(false);
	           }
	       }
	   }
	   else
	   {
		   setRedPhoneVisible(false);
	   }
   }

   @Override
   public void onDestroy() throws Exception {
	   super.onDestroy();
   }
   
   @Override
   public void attach(PluginContext2 context, boolean reattach)
   {
	   super.attach(context, reattach);
   }
	
   @Override
   public void onUnload() {
	   super.onUnload();
   }

   @Override
   public PiUnloadState getUnloadState() {
	   // Returns a new state built from the same fixed value on every call, whatever the plugin is
	   // doing.
	   return new PiUnloadState(0);
   }

   @Override
   public BasePage createFrame(int frameId, Activity activity) {
	   // Maps host frame ids to pages; 32833634 is the result page that Net800ClaimPage opens on
	   // success. Any other id yields null, so callers must cope with having no page.
	   switch (frameId) {
	   case 32833537:
		   return new MainDesktopView(activity);
	   case 32833541:
		   return new LotteryEnterFrame<>(activity);
	   case 32833633:
		   return new Net800ClaimPage(activity);
	   case 32833634:
		   return new Net800ResultView(activity);
	   default:
		   break;
	   }
	   return null;
   }

   @Override
   public int handleRequest(int reqCode, Bundle bundle, Bundle bundle2) {
       return super.handleRequest(reqCode, bundle, bundle2);
   }
   @Override
   public int handleRequest(int reqCode, PluginCallback callback) {
       // Only the upgrade-download callback 32833538 is inspected here; every request code,
       // including that one, is still passed to the base class afterwards.
       switch (reqCode)
       {
           case 32833538:
               Bundle bundle = callback.getBundle();
               if (null != bundle)
               {
                   // The class loader must be set before getParcelable, or the bundle cannot
                   // unmarshal CUVersionInfo, a class from this plugin.
                   bundle.setClassLoader(CUVersionInfo.class.getClassLoader());
                   // A missing key reads as 0, which matches no case, so the bundle is ignored.
                   int status = bundle.getInt("client_update_down_status");
                   switch (status)
                   {
                       case 1:
                           CUVersionInfo aData = bundle.getParcelable("data_update_noti_download");
                           // Status 1 raises the force-upgrade event only when the parcel is
                           // present, its agjCUForce flag is set and canShowUpgrade allows it;
                           // otherwise nothing happens.
                           if (null != aData && aData.agjCUForce)
                           {
                               if(ClientUpgradeUtil.canShowUpgrade(getContextWrapper()))
                               {
                                   sendEvent(32833538, bundle);
                                   MyLog.logInfo("CtSecurity", "handleMyBackCallback :start");
                               }
                           }
                           break;
                       case 2:
                           MyLog.logInfo("CtSecurity", "handleMyBackCallback :loading");
                           break;
                       case 3:
                           // Status 3 raises the normal upgrade event without any force check;
                           // statuses 2 and 4 are only logged.
                           if(ClientUpgradeUtil.canShowUpgrade(getContextWrapper()))
                           {
                               sendEvent(32833537, bundle);
                               MyLog.logError("CtSecurity", "handleMyBackCallback :succ in my app");
                           }
                           break;
                       case 4:
                           MyLog.logInfo("CtSecurity", "handleMyBackCallback :failure");
                           break;
                   }
               }
               break;
           default:
               break;
       }
       return super.handleRequest(reqCode, callback);
   }
   
   @Override
   public int handleRequest(Bundle msg, Bundle replay) {
      if (null != msg)
      {
          int todo = msg.getInt("todo");

          switch(todo)
          {
              case 32833539:
                   MyLog.logInfo("CtSecurity", "handleMyBackRequest strong");
                   msg.setClassLoader(CUVersionInfo.class.getClassLoader());
                   // With showdialog set, the message is forwarded as event 32833537; otherwise
                   // plugin page 7798785 is opened instead.
                   if (msg.getBoolean("showdialog")) {
                       MyLog.logDetail("CtSecurity", "handleMyBackRequest strong show log");
                       sendEvent(32833537, msg);
                   } else {
                       MyLog.logDetail("CtSecurity", "handleMyBackRequest strong start main");
                       startIntent(new PluginIntent(7798785), false);
                   }
              break;
              case 32833545:
                  PluginIntent lotteryIntent = new PluginIntent(7798785);
                  // Same page as the strong-upgrade fallback above, but this time launched with
                  // FLAG_ACTIVITY_NEW_TASK.
                  lotteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startIntent(lotteryIntent, false);
                  break;
		     case 32833552:
		    	 MyLog.logDetail("LotteryManager", "CtSecurityInnerConst.FunctionId.FI_LOTTERY_SHOW_DESKTO");
		    	 // The guard keeps a repeated request from showing the lottery a second time.
		    	 if(!LotteryManager.getInstance().isLotteryShown())
					LotteryManager.getInstance().showLottery();
		    	 break;
              default:
              break;
          }
      }
      // Every message, handled or not, also reaches the base class.
      return super.handleRequest(msg, replay);
   }

   public void initSslCert() {
       SslUtileExt.getInstance().getCPri(pluginId);
   }

   @Override
   public DesktopBaseView createDesktopView(int desktopId, Bundle bundle, Activity activity) {
      switch (desktopId)
      {
          case 32833537:
              MyLog.logFatal("CtSecurity", "getDesktopView DESKTOP_VIEW_UPDATE");
              // If canShowUpgrade refuses, the case breaks and the id goes on to
              // super.createDesktopView at the end.
              if (ClientUpgradeUtil.canShowUpgrade(getContextWrapper())) {
                  bundle.setClassLoader(CUVersionInfo.class.getClassLoader());
                  CUVersionInfo aData = bundle.getParcelable("data_update_noti_download");
                  return UpgradeViewFactory.getInstance().createUpdateView(activity, aData, bundle);
              }
          break;
          case 32833538:
              MyLog.logFatal("CtSecurity", "getDesktopView DESKTOP_VIEW_UPDATE_FORCE");
              if (ClientUpgradeUtil.canShowUpgrade(getContextWrapper())) {
                  // The force view receives the raw bundle; unlike the normal view, it gets no
                  // parsed CUVersionInfo.
                  return UpgradeViewFactory.getInstance().createForceUpdateView(activity, bundle);
              }
          break;
	       case 32833539: {
	           DesktopBaseView dlg = QDesktopDialogView.getContentView(activity);
               ((QDesktopDialogView) dlg).setTitle(getResUtil().getText(R.string.recorvery_title));
               ((QDesktopDialogView) dlg).setMessage(getResUtil().getText(R.string.recorvery_message));
               ((QDesktopDialogView) dlg).setNegativeButton(getResUtil().getText(R.string.recorvery_ensure),
                       new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if (activity != null) {
                                   Bundle req = new Bundle();
                                   req.putInt("todo", 32833543);
                                   sendRequestSync(req, new Bundle());
                                   activity.finish();
                               }
                           }
                       });
               ((QDesktopDialogView) dlg).setPositiveButton(getResUtil().getText(R.string.recorvery_delete),
                       new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               sendEvent(32833540, new Bundle());
                               activity.finish();
                           }
                       });
               ((QDesktopDialogView) dlg).setOnKeyListener(new View.OnKeyListener() {
                       @Override
                       public boolean onKey(View v, int keyCode, KeyEvent event) {
                           // Consuming the back key keeps the dialog open, so the user has to pick
                           // one of the two buttons; other keys pass through.
                           if (keyCode == KeyEvent.KEYCODE_BACK) {
                               return true;
                           }
                           return false;
                       }
                   });
               return dlg;
	       }
	       case 32833540: {
               DesktopBaseView dlg = QDesktopDialogView.getContentView(activity);
               ((QDesktopDialogView) dlg).setTitle(getResUtil().getText(R.string.recorvery_title));
               ((QDesktopDialogView) dlg).setMessage(getResUtil().getText(R.string.delete_ensure_message));
               ((QDesktopDialogView) dlg).setNegativeButton(getResUtil().getText(R.string.delete_ensure),
                       new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if (activity != null) {
                                   Bundle req = new Bundle();
                                   req.putInt("todo", 32833544);
                                   sendRequestSync(req, new Bundle());
                                   activity.finish();
                               }
                           }
                       });
               ((QDesktopDialogView) dlg).setPositiveButton(getResUtil().getText(R.string.cancel),
                       new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               sendEvent(32833539, new Bundle());
                               activity.finish();
                           }
                       });

               ((QDesktopDialogView) dlg).setOnKeyListener(new View.OnKeyListener() {
                   @Override
                   public boolean onKey(View v, int keyCode, KeyEvent event) {
                       if (keyCode == KeyEvent.KEYCODE_BACK) {
                           return true;
                       }
                       return false;
                   }
               });

               return dlg;
           }
           case 32833542:
           {
               return LotteryManager.getInstance().createEnterView(activity);
           }
           case 32833543:
           {
        	   return LotteryManager.getInstance().createFullEnterView(activity);
           }
       }
      // Unknown ids, and upgrade ids refused by canShowUpgrade, are left to the base class.
      return super.createDesktopView(desktopId, bundle, activity);
   }

   /**
    * Queues the fetch on host service 4, cast to BackgroundWorker, under the task name
    * getRPContacts, so the network call leaves the caller's thread. It goes through getPlugin(),
    * so attach must have run.
    */
   public void fetchRedPhoneContacts() {
       ((BackgroundWorker) (PiCtSecurity.getPlugin().getContext().getService(4))).addTask(new Runnable() {

           @Override
           public void run() {
               requestRedPhoneContacts();
           }
       }, "getRPContacts");
   }
   
   private void requestRedPhoneContacts() {
       // Request "2005", whose reply is parsed into RPContactList. The error listener only hides
       // the entry and saves neither flag nor time, so the stored time stays past the one-day
       // window and the next refreshRedPhoneState fetches again.
       SCRequest request = new SCRequest<RPContactList>("2005", RPContactList.class ,
               new Response.Listener() {

                   @Override
                   public void onResponse(Object arg0) {
                       handleContacts((RPContactList) arg0);
                   }
                   
                   private void handleContacts(RPContactList parsedObject) {
                       // Type 1 on the self entry means show and any other type means hide. Either
                       // way the fetch time is stored, which restarts the one-day cache.
                       if (parsedObject.self.getType() == 1){
                           setRedPhoneVisible(true);
                           SecurityPrefs.getInstance().setRedphone(true);
                       } else {
                           setRedPhoneVisible(false);
                           SecurityPrefs.getInstance().setRedphone(false);
                       }
                       SecurityPrefs.getInstance().setRedphoneTime(
                               System.currentTimeMillis());
                   }
               }, new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       setRedPhoneVisible(false);
                   }

               });
       // The header built from the application context is sent as the "self" entry inside the
       // "request" parameter; LinkedHashMap keeps the key order as inserted.
       RPContactHeader header = new RPContactHeader(
               PiInstance
                       .getPiApplicationContext(501));
       LinkedHashMap map = new LinkedHashMap();
       map.put("self", header);
       request.addParam("request", map);

       try {
           RequestManager.getInstance().submitRequest(request);
       } catch (RequestException e) {
           e.printStackTrace();
       }
   }
   
   public void setRedPhoneVisible(boolean visible) {
       SystemUtil.mIsShowRedPhone = visible;
       Bundle b = new Bundle();
       b.putInt("todo", 32833552);
       b.putBoolean("isShowRedPhone", visible);
       sendRequestSync(b, new Bundle());
   }
   
}
