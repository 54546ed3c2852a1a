package com.tencent.qqpimsecure.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * The host's data store qqsecure.db (version 27): the spam lists (call log, contacts, keywords,
 * number marks), network usage, the private box (call log, contacts, SMS and MMS) and the
 * ignored software updates. schema creates the tables; an upgrade or downgrade adds the missing
 * ones and keeps the rows.
 */
public final class QQSecureProvider {

    private QQSecureProvider() {
    }

    public static final Schema schema = new Schema();

    public static final class Schema {
        private static final String[] TABLES = {
            "spam_calllog(id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date LONG, duration LONG, type INTEGER, tagnew INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)",
            "spam_contacts(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, type INTEGER, flag_for_call INTEGER, flag_for_sms INTEGER)",
            "spam_keyword(id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)",
            "numbermark(id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT, mark_type INTEGER, reported INTEGER)",
            "networK(id INTEGER PRIMARY KEY AUTOINCREMENT, date LONG, data LONG, imsi TEXT, type INTEGER, flag TEXT)",
            "secure_call_log(id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date LONG, duration LONG, type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, tagnew INTEGER, privateflag INTEGER)",
            "secure_contact(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, keep_call_logs INTEGER)",
            "secure_sms_log(id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date LONG, protocol INTEGER, read INTEGER, read_extend INTEGER, status INTEGER, type INTEGER, subject TEXT, body TEXT, service_center TEXT, displayName TEXT)",
            "secure_mms_pdu(id INTEGER PRIMARY KEY AUTOINCREMENT, sl_id INTEGER, f_c TEXT, m_type INTEGER, pn_cs INTEGER, sub TEXT, sub_cs INTEGER, ct_l BLOB, m_cls BLOB, tr_id BLOB, v INTEGER, m_id BLOB, ct_t BLOB, pri INTEGER, rr INTEGER, rpt_a INTEGER, retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, resp_st INTEGER, resp_txt TEXT, exp LONG, m_size LONG, d_tm LONG, d_rpt INTEGER, ct_cls INTEGER, to_addr TEXT, cc_addr TEXT, bcc_addr TEXT)",
            "secure_mms_parts(id INTEGER PRIMARY KEY AUTOINCREMENT, sl_id INTEGER, seq INTEGER, ct BLOB, name BLOB, chset INTEGER, cd BLOB, fn BLOB, cid BLOB, cl BLOB, data BLOB, dp TEXT)",
            "ignore_update_software_db(id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, pkg_ame TEXT)",
            "stars(_id INTEGER PRIMARY KEY, type INTEGER, priority INTEGER, name TEXT, iconUrl TEXT, dialogUrl TEXT, adId TEXT, adTitle TEXT, adSubTitle TEXT, adEntWord TEXT, jumpType INTEGER, viewId INTEGER, linkUrl TEXT, pkgName TEXT, pkgSign TEXT, endTime LONG, task_id LONG, task_seqno LONG, cmd_id INTEGER, conch_seqno INTEGER)",
        };

        public void onCreate(SQLiteDatabase db) {
            for (String table : TABLES) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
            }
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
