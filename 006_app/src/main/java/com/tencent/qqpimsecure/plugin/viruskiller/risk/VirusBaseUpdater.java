/*
 * Runs a virus-base update through an update manager and builds text describing how fresh the
 * virus base is. start stores the caller's callback, resets the result, records the value of n.ab
 * as the starting version and asks the manager to check. updateListener and versionListener then
 * turn the manager's events into UpdateCallback calls. A nonzero updateResult or a cancel event
 * stops the check-result and finish handlers from going further. The static helpers read the last
 * update and check times from ScanConfig and turn them into localized relative-time text.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.risk;

import android.content.Context;

import com.belvatro.security.R;

import app.resources.ManagerRegistry;
import app.resources.VirusKillerController;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanConfig;

import pelmelix.common.m;
import pelmelix.common.module.update.CheckResult;
import pelmelix.common.module.update.UpdateInfo;
import pelmelix.fg.module.qscanner.n;

public class VirusBaseUpdater {
   /**
    * Set only by start, and every listener calls it without a null check, so start must run before
    * any event arrives.
    */
   private VirusBaseUpdater.UpdateCallback callback;
   private Context mContext;
   /**
    * 0 means nothing has failed yet; progress and result events overwrite it, and the finish
    * handler sets -1 when the version did not change.
    */
   private int updateResult = 0;
   /**
    * Value of n.ab captured in start and compared again in the finish handler.
    */
   private int lastVersion = 0;
   /**
    * Set by either cancel event; once true, the check-result and finish handlers do nothing.
    */
   private boolean cancelled = false;
   private pelmelix.common.module.update.a updateListener = new pelmelix.common.module.update.a() {
      @Override
      public void JB() {
         VirusBaseUpdater.this.callback.onCheckStart();
      }

      @Override
      public void a(CheckResult result) {
         // A non-empty ccU list is passed back to the manager with versionListener; a null result
         // or an empty list ends with onNoNewVersion.
         if(VirusBaseUpdater.this.updateResult == 0 && !VirusBaseUpdater.this.cancelled) {
            if(result != null && result.ccU != null && result.ccU.size() > 0) {
               ManagerRegistry.getManager(pelmelix.common.module.update.f.class).a(result.ccU, VirusBaseUpdater.this.versionListener);
            } else {
               VirusBaseUpdater.this.callback.onNoNewVersion();
            }
         }

      }

      @Override
      public void jx(int progress) {
         // The value is stored as updateResult, so any nonzero value here also blocks the later
         // check-result and finish steps.
         VirusBaseUpdater updater = VirusBaseUpdater.this;
         updater.updateResult = progress;
         VirusBaseUpdater.this.callback.onProgress(updater.updateResult);
      }

      @Override
      public void JC() {
         VirusBaseUpdater.this.cancelled = true;
      }
   };
   private pelmelix.common.module.update.c versionListener = new pelmelix.common.module.update.c() {
      @Override
      public void JD() {
         VirusBaseUpdater.this.callback.onUpdateStart();
      }

      @Override
      public void a(UpdateInfo info, int code) {
      }

      @Override
      public void b(UpdateInfo info, int code) {
         // The code overwrites updateResult and is passed straight to onResult.
         VirusBaseUpdater updater = VirusBaseUpdater.this;
         updater.updateResult = code;
         VirusBaseUpdater.this.callback.onResult(updater.updateResult);
      }

      @Override
      public void JE() {
         VirusBaseUpdater.this.cancelled = true;
      }

      @Override
      public void JF() {
         // If the value of n.ab differs from the one taken at start, onVersionChanged is reported;
         // if it matches, the result becomes -1 and is reported through onResult.
         if(VirusBaseUpdater.this.updateResult == 0 && !VirusBaseUpdater.this.cancelled) {
            int version = n.ab(VirusBaseUpdater.this.mContext);
            if(VirusBaseUpdater.this.lastVersion != version) {
               VirusBaseUpdater.this.callback.onVersionChanged();
            } else {
               VirusBaseUpdater updater = VirusBaseUpdater.this;
               updater.updateResult = -1;
               VirusBaseUpdater.this.callback.onResult(updater.updateResult);
            }
         }

      }
   };

   public VirusBaseUpdater(Context context) {
      this.mContext = context;
   }

   public static String getUpdateDesc(Context context) {
      if(m.acF()) {
         long lastUpdateTime = ScanConfig.getInstance().getLastUpdateTime();
         long lastCheckTime = ScanConfig.getInstance().getLastCheckTime();
         // Both times at -1 means no update or check has ever been recorded, and only then is the
         // fixed update prompt returned.
         if(lastUpdateTime == -1L && lastCheckTime == -1L) {
            return VirusKillerController.getInstance().getString(R.string.update_to_new_virus_base);
         }
      }

      // Asks for the "@" marker instead of the newest text, so the newest text can go after the
      // description.
      String text = getVersionAgoText(false);
      // A trailing "@" marks the virus base as newest.
      boolean isNewest;
      if(text.endsWith("@")) {
         isNewest = true;
      } else {
         isNewest = false;
      }

      if(isNewest) {
         text = text.substring(0, text.length() - 1);
      }

      StringBuilder builder = new StringBuilder(text);
      builder.append(VirusKillerController.getInstance().getString(R.string.update_virusbase_desc));
      if(isNewest) {
         builder.append(VirusKillerController.getInstance().getString(R.string.newest));
      }

      // The assembled text is used as the format string, with n.aa(context) as its only argument.
      return String.format(builder.toString(), new Object[]{n.aa(context)});
   }

   /**
    * With appendNewest true the newest text is added directly; otherwise a trailing "@" marks the
    * newest state for the caller.
    */
   private static String getVersionAgoText(boolean appendNewest) {
      boolean isNewest = false;
      ScanConfig config = ScanConfig.getInstance();
      long lastUpdateTime = config.getLastUpdateTime();
      long lastCheckTime = config.getLastCheckTime();
      long elapsed = System.currentTimeMillis() - lastUpdateTime;
      String text;
      // -1 means no update time is stored.
      if(lastUpdateTime == -1L) {
         text = VirusKillerController.getInstance().getString(R.string.current_version);
      } else if(elapsed < 3600000L) {
         text = VirusKillerController.getInstance().getString(R.string.justnow);
      } else if(elapsed < 86400000L) {
         String hoursFormat = VirusKillerController.getInstance().getString(R.string.several_hours_ago);
         Object[] hoursArgs = new Object[]{Long.valueOf(elapsed / 3600000L)};
         text = String.format(hoursFormat, hoursArgs);
         isNewest = true;
      } else if(elapsed < 31536000000L) {
         String daysFormat = VirusKillerController.getInstance().getString(R.string.several_days_ago);
         Object[] daysArgs = new Object[]{Long.valueOf(elapsed / 86400000L)};
         text = String.format(daysFormat, daysArgs);
         if(lastCheckTime != -1L && System.currentTimeMillis() - lastCheckTime < 86400000L) {
            isNewest = true;
         } else {
            isNewest = false;
         }
      } else {
         text = VirusKillerController.getInstance().getString(R.string.one_year_ago);
      }

      StringBuilder builder = new StringBuilder(text);
      // The update suffix is left off when no update time exists.
      if(lastUpdateTime != -1L) {
         builder.append(VirusKillerController.getInstance().getString(R.string.update));
      }

      if(isNewest) {
         if(appendNewest) {
            builder.append(VirusKillerController.getInstance().getString(R.string.newest));
            builder.toString();
         } else {
            builder.append("@");
         }
      }

      return builder.toString();
   }

   public void cancel2() {
      ManagerRegistry.getManager(pelmelix.common.module.update.f.class).cancel();
   }

   /**
    * Resets the result before asking for the check so that an earlier failure does not block the
    * new run; unboxing a null checkFlags throws NullPointerException.
    */
   public void start(VirusBaseUpdater.UpdateCallback callback, Long checkFlags) {
      this.callback = callback;
      this.updateResult = 0;
      this.lastVersion = n.ab(this.mContext);
      ManagerRegistry.getManager(pelmelix.common.module.update.f.class).a(checkFlags.longValue(), 1, this.updateListener);
   }

   /**
    * Receives each stage of the update as the listeners report it, including progress values and
    * the final result code.
    */
   public interface UpdateCallback {
      void onCheckStart();

      void onUpdateStart();

      void onNoNewVersion();

      void onVersionChanged();

      void onProgress(int progress);

      void onResult(int result);
   }
}
