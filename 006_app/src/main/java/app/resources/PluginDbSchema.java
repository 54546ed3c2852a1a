/*
 * Defines the schema for the plugin's database group: cache_temp, operation_ad_v3, plugin_card,
 * cloud_card and msg_center, with plugin_card seeded with default cards. A fresh install runs
 * every create helper. An upgrade creates missing tables or adds columns based only on oldVersion,
 * bringing each stored version to the version 9 layout. A downgrade drops cache_temp and reruns
 * the IF NOT EXISTS creates. The shared helpers let the same SQL serve install, upgrade and
 * downgrade.
 */
package app.resources;

import com.belvatro.framework.utils.SystemUtil;

import meri.pluginsdk.DatabaseSchema;

public class PluginDbSchema implements DatabaseSchema {
   @Override
   public void onCreate(DatabaseSchema.Database db) {
      this.createTables(db);
   }

   private void createTables(DatabaseSchema.Database db) {
      // The column order here fixes the cursor indexes that PhoneCheckDao uses when it reads cache
      // rows.
      db.execSQL("CREATE TABLE IF NOT EXISTS cache_temp (_id INTEGER PRIMARY KEY,pkgname TEXT,cachesize LONG,cachetimes INTEGER)");
      this.createOperationAdTable(db);
      this.createPluginCardTable(db);
      this.createCloudCardTable(db);
      this.createMsgCenterTable(db);
   }

   private void dropTables(DatabaseSchema.Database db) {
      // Only cache_temp is dropped. The other tables survive a downgrade, and createTables leaves
      // them in place, except that plugin_card is emptied and reseeded.
      db.execSQL("DROP TABLE IF EXISTS cache_temp");
   }

   @Override
   public void onUpgrade(DatabaseSchema.Database db, int oldVersion, int newVersion) {
      // Steps are keyed on oldVersion alone and run in sequence, so one old database can pass
      // through several of them. From 6, the msg_center, plugin_card and cloud_card column
      // additions all run; from 8, only the msg_center and cloud_card ones run.
      if(oldVersion < 3) {
         this.createOperationAdTable(db);
      }

      // Versions below 3 skip this step because the table created just above already includes
      // browser_type.
      if(oldVersion > 2 && oldVersion < 5) {
         db.execSQL("alter table operation_ad_v3 add browser_type INTEGER");
      }

      // Tables created here already contain every later column, which is why each alter branch
      // below requires an oldVersion of at least 6.
      if(oldVersion < 6) {
         this.createPluginCardTable(db);
         this.createCloudCardTable(db);
         this.createMsgCenterTable(db);
      }

      // Version 6 lacks all three msg_center columns, while 7 and 8 lack only the last two, hence
      // the separate branch below.
      if(oldVersion == 6) {
         db.execSQL("alter table msg_center add enhanced_guide INTEGER");
         db.execSQL("alter table msg_center add msg_pic_url TEXT");
         db.execSQL("alter table msg_center add isForceRead INTEGER");
      }

      if(oldVersion > 6 && oldVersion < 9) {
         db.execSQL("alter table msg_center add msg_pic_url TEXT");
         db.execSQL("alter table msg_center add isForceRead INTEGER");
      }

      if(oldVersion > 5 && oldVersion < 8) {
         db.execSQL("alter table plugin_card add card_type INTEGER");
         db.execSQL("alter table plugin_card add card_pkg_name TEXT");
         db.execSQL("alter table plugin_card add card_apk_md5 TEXT");
         db.execSQL("alter table plugin_card add card_func_id TEXT");
      }

      if(oldVersion > 5 && oldVersion < 9) {
         db.execSQL("alter table cloud_card add card_title TEXT");
         db.execSQL("alter table cloud_card add card_icon TEXT");
      }

   }

   @Override
   public void onDowngrade(DatabaseSchema.Database db, int oldVersion, int newVersion) {
      this.dropTables(db);
      this.createTables(db);
   }

   @Override
   public String getGroupName() {
      return "pimain";
   }

   @Override
   public int getVersion() {
      // Raising this number needs a matching branch in onUpgrade, because only that method alters
      // existing tables.
      return 9;
   }

   @Override
   public DatabaseSchema.ProviderType getProviderType() {
      return DatabaseSchema.ProviderType.QQSECURE;
   }

   private void createOperationAdTable(DatabaseSchema.Database db) {
      db.execSQL("CREATE TABLE IF NOT EXISTS operation_ad_v3 (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,starttime LONG,endtime LONG,task_id LONG,task_seqno LONG,cmd_id INTEGER,conch_seqno INTEGER,tips_type INTEGER,tips_is_top INTEGER,browser_type INTEGER)");
   }

   private void createPluginCardTable(DatabaseSchema.Database db) {
      db.execSQL("CREATE TABLE IF NOT EXISTS plugin_card (_id INTEGER PRIMARY KEY AUTOINCREMENT,card_id INTEGER,card_index INTEGER,card_icon_res TEXT,card_name TEXT,card_exp_wording TEXT,card_tip_wording TEXT,card_type INTEGER,card_pkg_name TEXT,card_apk_md5 TEXT,card_func_id TEXT)");
      // Clearing first keeps the seed rows from being duplicated when this runs against an
      // existing table during an upgrade or downgrade.
      db.execSQL("DELETE FROM plugin_card");
      PluginCardRow cleanCard = new PluginCardRow(171, 0, -1, "res", "清理加速", "清理益起来", "立即扫描垃圾", 0, 0, 0, "", "", "0");
      PluginCardRow securityCard = new PluginCardRow(133, 0, -1, "url:1000.png", "安全防护", "及时病毒扫描", "保护网购安全", 0, 0, 0, "", "", "0");
      PluginCardRow telecomNumberCard;
      PluginCardRow telecomHallCard;
      // Carrier-specific cards are only added on telecom builds
      if(SystemUtil.IS_TELCOM) {
         telecomNumberCard = new PluginCardRow(503, 0, -1, "url:503.png", "电信小号", "真正一卡双号", "点击查看", 0, 0, 0, "", "", "0");
         telecomHallCard = new PluginCardRow(504, 0, -1, "url:504.png", "掌上营业厅", "查询话费流量", "点击查看详情", 0, 0, 0, "", "", "0");
      } else {
         telecomNumberCard = null;
         telecomHallCard = null;
      }

      PluginCardRow softwareCard = new PluginCardRow(151, 0, -1, "res", "软件管理", "轻松管理应用", "点击查看", 0, 0, 0, "", "", "0");
      PluginCardRow harassCard = new PluginCardRow(131, 0, -1, "res", "骚扰拦截", "防骚扰反诈骗", "建议开启", 0, 0, 0, "", "", "0");
      this.insertPluginCard(db, cleanCard);
      this.insertPluginCard(db, securityCard);
      // On telecom builds the two telecom cards go between the security and software cards, giving
      // six rows instead of four. The hall card is inserted before the number card, although the
      // number card is built first.
      if(SystemUtil.IS_TELCOM) {
         this.insertPluginCard(db, telecomHallCard);
         this.insertPluginCard(db, telecomNumberCard);
      }

      this.insertPluginCard(db, softwareCard);
      this.insertPluginCard(db, harassCard);
   }

   private void createCloudCardTable(DatabaseSchema.Database db) {
      db.execSQL("CREATE TABLE IF NOT EXISTS cloud_card (card_id INTEGER PRIMARY KEY AUTOINCREMENT,card_exp_wording TEXT,card_tip_wording TEXT,card_is_top BOOLEAN,card_tip_url TEXT,card_end_time LONG,task_id LONG,task_seqno LONG,cmd_id INTEGER,conch_seqno INTEGER,card_title TEXT,card_icon TEXT)");
   }

   private void insertPluginCard(DatabaseSchema.Database db, PluginCardRow card) {
      // Each card becomes one literal statement, with text values wrapped in single quotes and
      // numeric values inlined.
      db.execSQL("insert into plugin_card(card_id,card_index,card_icon_res,card_name,card_exp_wording,card_tip_wording,card_type,card_pkg_name,card_apk_md5,card_func_id) values (" + card.id + "," + card.index + ",'" + card.iconSource + "','" + card.title + "','" + card.summary + "','" + card.actionText + "'," + card.cardType + ",'" + card.pkgName + "','" + card.apkMd5 + "'," + card.funcId + ")");
   }

   private void createMsgCenterTable(DatabaseSchema.Database db) {
      db.execSQL("CREATE TABLE IF NOT EXISTS msg_center (_id INTEGER PRIMARY KEY,msg_category INTEGER,msg_type INTEGER,unique_show INTEGER,msg_time LONG,msg_title TEXT,msg_content TEXT,jump_type INTEGER,jump_view_id INTEGER,jump_url TEXT,jump_param TEXT,read INTEGER,priority INTEGER,nt_bar INTEGER,guide INTEGER,enhanced_guide INTEGER,expire LONG,account_id LONG,task_id LONG,task_seqno LONG,conch_seqno LONG,msg_pic_url TEXT,isForceRead INTEGER)");
   }
}
