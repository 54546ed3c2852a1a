/*
 * Finds suspicious apps from the current scan results that hold SMS permissions and were installed
 * within the last day, saves them as risk records, and uploads every record not yet reported. A
 * single shared instance loads all stored records into an in-memory map when it is built.
 * reportRisks first adds newly found risks to both the store and the map, then sends all
 * unreported records from the map in one request. Records are marked reported and written back
 * only when the send callback returns result 0, so a failed upload is retried on the next
 * reportRisks call.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.risk;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.UnKnowRiskRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.UnknownRiskStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.resources.AppInfo2;
import app.resources.ContactItem;
import app.resources.DensityUtil;
import app.resources.ManagerRegistry;
import app.resources.NotifyInfo;
import app.resources.ProcessEventHandler;
import app.resources.ProfileSource;
import app.resources.ReportTaskFactory;
import app.resources.SharkNetService;
import app.resources.SoftwareInfo;
import app.resources.UserInfoService;
import app.resources.VirusScanHelper;

public class UnknownRiskReporter {
   private static UnknownRiskReporter instance = null;
   /**
    * Cache of risk records that collectUnreported reads, so a record must be here to be uploaded;
    * new entries are keyed by package name joined with version code, e.g. "com.example" and 3 give
    * "com.example3".
    */
   private Map riskRecords;
   private UnknownRiskStore recordStore = null;

   /**
    * Fills the map from every record already in the store, so records saved in earlier runs,
    * reported or not, count for de-duplication and retry.
    */
   private UnknownRiskReporter() {
      this.riskRecords = new HashMap();
      this.recordStore = UnknownRiskStore.getInstance();
      Iterator iterator = this.recordStore.queryAll().iterator();

      while(iterator.hasNext()) {
         UnKnowRiskRecord record = (UnKnowRiskRecord)iterator.next();
         this.riskRecords.put(record.getKey(), record);
      }

   }

   public static UnknownRiskReporter getInstance() {
      if(instance == null) {
         // The second null check inside the lock stops two threads that both saw null from each
         // building an instance.
         synchronized(UnknownRiskStore.class) {
            if(instance == null) {
               instance = new UnknownRiskReporter();
            }
         }
      }

      return instance;
   }

   /**
    * Collecting comes first so risks found in this call go out in the same upload.
    */
   public void reportRisks(String source, String extra) {
      this.collectNewRisks();
      this.collectUnreported(source, extra);
   }

   private synchronized void collectNewRisks() {
      ProcessEventHandler handler = (ProcessEventHandler)PiVirusKiller.getInstance().getPluginContext().getService(12);
      List records = VirusScanHelper.getVisibleRecords(false);
      if(records != null && records.size() > 0) {
         Iterator iterator = records.iterator();

         while(iterator.hasNext()) {
            VirusRecord record = (VirusRecord)iterator.next();
            // Only suspicious records whose entity type is 0 are checked, and an app must pass
            // both the SMS-permission test and the one-day install test to be saved.
            if(record.isSuspicious() && record.entity.type == 0) {
               AppInfo2 appInfo = handler.getAppInfo(record.entity.packageName, 41);
               if(appInfo != null && appInfo.getPermissions() != null) {
                  boolean hasSms = this.hasSmsPermissions(Arrays.asList(appInfo.getPermissions()));
                  boolean recent = this.isRecent(appInfo);
                  if(hasSms && recent) {
                     this.saveUnknownRisk(appInfo, record);
                  }
               }
            }
         }
      }

   }

   private void saveUnknownRisk(AppInfo2 appInfo, VirusRecord virusRecord) {
      if(appInfo != null && virusRecord != null) {
         String packageName = appInfo.getPackageName();
         int versionCode = appInfo.getVersionCode();
         // Skips an empty package name, a version code of 0, and any package-and-version pair
         // already cached, so each app version is saved at most once.
         if(!this.isEmpty(packageName) && versionCode != 0 && this.riskRecords.get(packageName + versionCode) == null) {
            String virusName = DensityUtil.normalize(virusRecord.entity.virusName);
            // Install time is stored in whole seconds: milliseconds divided by 1000, then cast to
            // int.
            int installTime = (int)(appInfo.getInstallTime() / 1000L);
            int flags = this.permissionFlags(Arrays.asList(appInfo.getPermissions()));
            String normalizedPackageName = DensityUtil.normalize(appInfo.getPackageName());
            String appName = DensityUtil.normalize(appInfo.getAppName());
            String version = DensityUtil.normalize(appInfo.getVersion());
            String signature = DensityUtil.normalize(virusRecord.entity.cbb);
            int size = (int)appInfo.getSize();
            UnKnowRiskRecord riskRecord = new UnKnowRiskRecord(packageName, virusName, false, installTime, flags, normalizedPackageName, appName, version, versionCode, signature, size);
            // The record is cached only after the store accepts it; if the insert fails it stays
            // out of the map and can be tried again on a later scan.
            if(this.recordStore.insert(riskRecord) > 0L) {
               this.riskRecords.put(packageName + versionCode, riskRecord);
            }
         }

      }
   }

   /**
    * Gathers every cached record whose reported flag is false; nothing is sent when there are
    * none.
    */
   private void collectUnreported(String source, String extra) {
      Iterator iterator = this.riskRecords.entrySet().iterator();
      ArrayList unreported = new ArrayList();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         UnKnowRiskRecord record = (UnKnowRiskRecord)entry.getValue();
         if(!record.reported) {
            unreported.add(record);
         }
      }

      if(unreported.size() > 0) {
         this.uploadUnknownRisks(unreported, source, extra);
      }

   }

   /**
    * Builds one NotifyInfo per record, carrying its virus name, install time, permission flags and
    * the caller's source and extra strings, and sends them all with phone type and user info in a
    * single request.
    */
   private void uploadUnknownRisks(final ArrayList records, String source, String extra) {
      ArrayList notifyInfos = new ArrayList();
      Iterator iterator = records.iterator();

      while(iterator.hasNext()) {
         UnKnowRiskRecord record = (UnKnowRiskRecord)iterator.next();
         SoftwareInfo softwareInfo = this.buildRiskInfo(record);
         if(softwareInfo != null) {
            NotifyInfo info = new NotifyInfo();
            info.title = "";
            info.content = "";
            info.infoType = 7;
            info.softInfo = softwareInfo;
            info.virusName = record.virusName;
            info.installTime = record.installTime;
            info.permissionFlags = record.permissionFlags;
            info.source = source;
            info.extra = extra;
            notifyInfos.add(info);
         }
      }

      if(notifyInfos.size() > 0) {
         ContactItem request = ReportTaskFactory.create(1);
         UserInfoService userInfoService = ManagerRegistry.getManager(UserInfoService.class);
         ProfileSource profile = userInfoService.getProfileSource();
         HashMap params = new HashMap(3);
         params.put("phonetype", profile.getPhoneType());
         params.put("userinfo", profile.getUserInfo());
         params.put("vecnotifyinfo", notifyInfos);
         request.params = params;
         ((SharkNetService)PiVirusKiller.getInstance().getPluginContext().getService(5)).send(request, new SharkNetService.CallbackAdapter() {
            @Override
            public void onFinish(int resultCode, ContactItem response) {
               // On result 0 every record in the batch is marked reported and written back to the
               // store in one update; on any other code nothing changes, so the records remain
               // unreported.
               if(resultCode == 0) {
                  Iterator sentIterator = records.iterator();

                  while(sentIterator.hasNext()) {
                     UnKnowRiskRecord sentRecord = (UnKnowRiskRecord)sentIterator.next();
                     sentRecord.reported = true;
                  }

                  UnknownRiskReporter.this.recordStore.update(records);
               }

            }
         });
      }

   }

   /**
    * A null record yields an empty SoftwareInfo rather than null.
    */
   private SoftwareInfo buildRiskInfo(UnKnowRiskRecord record) {
      SoftwareInfo info = new SoftwareInfo();
      if(record != null) {
         info.setPackageName(record.normalizedPackageName);
         info.setAppName(record.appName);
         info.setVersion(record.version);
         info.setVersionCode(record.versionCode);
         info.setSignature(record.signature);
         info.setSize(record.size);
      }

      return info;
   }

   // Bitmask: 1 read SMS, 2 write SMS, 4 send SMS, 8 internet.
   private int permissionFlags(List permissions) {
      // READ_SMS with INTERNET gives 1 | 8 = 9; the first test assigns instead of ORing, which
      // gives the same result because flags starts at 0.
      byte flags = 0;
      if(permissions.contains("android.permission.READ_SMS")) {
         flags = 1;
      }

      if(permissions.contains("android.permission.WRITE_SMS")) {
         flags |= 2;
      }

      if(permissions.contains("android.permission.SEND_SMS")) {
         flags |= 4;
      }

      if(permissions.contains("android.permission.INTERNET")) {
         flags |= 8;
      }

      return flags;
   }

   /**
    * Needs both READ_SMS and WRITE_SMS, plus at least one of SEND_SMS or INTERNET.
    */
   private boolean hasSmsPermissions(List permissions) {
      return permissions.contains("android.permission.READ_SMS") && permissions.contains("android.permission.WRITE_SMS") && (permissions.contains("android.permission.SEND_SMS") || permissions.contains("android.permission.INTERNET"));
   }

   // True when the app was installed within the last day.
   private boolean isRecent(AppInfo2 appInfo) {
      boolean recent;
      // An install time later than the current clock gives a negative difference and so also
      // counts as recent.
      if(System.currentTimeMillis() - appInfo.getInstallTime() < 86400000L) {
         recent = true;
      } else {
         recent = false;
      }

      return recent;
   }

   /**
    * Null and "" both count as empty.
    */
   private boolean isEmpty(String text) {
      boolean empty;
      if(text != null && !text.equals("")) {
         empty = false;
      } else {
         empty = true;
      }

      return empty;
   }
}
