/*
 * Keeps one row per message in the sub_sms_log table of the shared "QQSecureProvider" database,
 * grouped by a thread_id that matches the _id of a row in SmsThreadDao's sub_sms_thread table. The
 * constructor creates the table if it is missing, so the other methods can rely on it once an
 * instance exists. Single-value reads return -1 or null when there is no row, the cursor is null,
 * or an exception is caught, and every read closes its cursor in a finally block. Updates and
 * deletes match a row by _id or thread_id through bound "?" arguments, while the read queries
 * build integer ids straight into the SQL text.
 */
package com.belvatro.security.plugin.pictsms.base.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsubnumber.model.ContactHelper;
import com.belvatro.security.plugin.pictsms.core.data.model.SmsLogModel;
import com.belvatro.security.plugin.pictsms.util.TextUtil;
import com.belvatro.security.plugin.pictsms.compose.model.ComposeMessage;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginContext2;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;

public class SmsLogDao {

    /**
     * Set once in the constructor and used by every method; SmsThreadDao opens the same database
     * by the same name.
     */
    private DatabaseAccess db;

    public SmsLogDao(PluginContext2 pluginContext) {
        db = ((ProviderRegistry) pluginContext.getService(9)).getDatabase("QQSecureProvider");
        // CREATE TABLE IF NOT EXISTS makes repeated construction harmless. The integer codes in
        // type, read and status are set by callers; within this class, status 0 is what
        // getUnsentSms looks for, and type 0 with status 2 is what getRecentSubNumbers looks for.
        db.execSQL("CREATE TABLE IF NOT EXISTS sub_sms_log(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, num TEXT, date LONG, type INTEGER, read INTEGER, status INTEGER,body TEXT)");
    }

    /**
     * The model's id is not written, so AUTOINCREMENT assigns _id and insertRow's result is passed
     * back to the caller.
     */
    public long insertSms(SmsLogModel sms) {
        ContentValues values = new ContentValues();
        values.put("thread_id", sms.threadId);
        values.put("num", sms.address);
        values.put("date", sms.date);
        values.put("type", sms.type);
        values.put("read", sms.read);
        values.put("status", sms.status);
        values.put("body", sms.body);
        return db.insertRow("sub_sms_log", values);
    }

    public int findIdByThreadAndDate(int threadId, long date) {
        // Needs an exact date match. With no ORDER BY, if several rows share the thread and date,
        // any one of them may come first.
        Cursor c = db.queryTable("SELECT _id FROM sub_sms_log WHERE thread_id = " + threadId + " and date=" + date);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return -1;
    }

    public int findLatestIdByThread(int threadId) {
        // Sorting by _id descending puts the most recently inserted row of the thread first; the
        // result is -1 for a thread with no rows.
        Cursor c = db.queryRows("sub_sms_log", new String[] { "_id" }, "thread_id=" + threadId, null, "_id DESC");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return -1;
    }

    // Returns the newest date over all logged messages; the thread id is not used
    public long getLatestDate(int threadId) {
        // max() always yields one row, so moveToFirst succeeds even on an empty table; the NULL it
        // then holds reads as 0, not -1.
        Cursor c = db.queryTable("SELECT max(date) FROM sub_sms_log");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return -1;
    }

    public int getThreadIdById(int id) {
        // Returns -1 when no row has this _id.
        Cursor c = db.queryTable("SELECT thread_id FROM sub_sms_log WHERE _id=" + id);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return -1;
    }

    public SmsLogModel getSmsById(int id) {
        // Columns are read by name, so the order of columns in the table does not matter.
        Cursor c = db.queryTable("SELECT * FROM sub_sms_log WHERE _id=" + id);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    SmsLogModel item = new SmsLogModel();
                    item.id = c.getInt(c.getColumnIndex("_id"));
                    item.threadId = c.getInt(c.getColumnIndex("thread_id"));
                    item.address = c.getString(c.getColumnIndex("num"));
                    item.date = c.getLong(c.getColumnIndex("date"));
                    item.type = c.getInt(c.getColumnIndex("type"));
                    item.read = c.getInt(c.getColumnIndex("read"));
                    item.status = c.getInt(c.getColumnIndex("status"));
                    item.body = c.getString(c.getColumnIndex("body"));
                    return item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return null;
    }

    public List<SmsLogModel> getSmsByThreadId(int threadId) {
        // Oldest first, since rows are sorted by date ascending. The result is never null: it is
        // empty when nothing matches, and if an exception is caught partway through, the rows read
        // before it are still returned.
        Cursor c = db.queryTable("SELECT * FROM sub_sms_log WHERE thread_id=" + threadId + " ORDER BY date ASC");
        List<SmsLogModel> threads = new ArrayList<SmsLogModel>();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        SmsLogModel item = new SmsLogModel();
                        item.id = c.getInt(c.getColumnIndex("_id"));
                        item.threadId = c.getInt(c.getColumnIndex("thread_id"));
                        item.address = c.getString(c.getColumnIndex("num"));
                        item.date = c.getLong(c.getColumnIndex("date"));
                        item.type = c.getInt(c.getColumnIndex("type"));
                        item.read = c.getInt(c.getColumnIndex("read"));
                        item.status = c.getInt(c.getColumnIndex("status"));
                        item.body = c.getString(c.getColumnIndex("body"));
                        MyLog.D("sms", "getSmsesByThreadId " + threadId + "|" + item.toString());
                        threads.add(item);
                    } while (c.moveToNext());
                    return threads;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return threads;
    }

    public SmsLogModel getUnsentSms(int threadId) {
        // With no ORDER BY, only one row with status 0 is returned even if the thread has several,
        // and which one is not fixed.
        Cursor c = db.queryTable("SELECT * FROM sub_sms_log WHERE thread_id=" + threadId + " AND status=0");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    SmsLogModel item = new SmsLogModel();
                    item.id = c.getInt(c.getColumnIndex("_id"));
                    item.threadId = c.getInt(c.getColumnIndex("thread_id"));
                    item.address = c.getString(c.getColumnIndex("num"));
                    item.date = c.getLong(c.getColumnIndex("date"));
                    item.type = c.getInt(c.getColumnIndex("type"));
                    item.read = c.getInt(c.getColumnIndex("read"));
                    item.status = c.getInt(c.getColumnIndex("status"));
                    item.body = c.getString(c.getColumnIndex("body"));
                    return item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return null;
    }

    public void setStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Only the status column changes; the other fields of the row are kept.
        db.update("sub_sms_log", values, "_id=?", new String[] { String.valueOf(id) });
    }

    public void updateSmsContent(int id, String address, String body) {
        ContentValues values = new ContentValues();
        // A blank body leaves the stored text as it was, but the number is always overwritten and
        // the date is reset to now, which moves the row to the end of getSmsByThreadId's date
        // order.
        if (!TextUtil.isBlank(body)) {
            values.put("body", body);
        }
        values.put("num", address);
        values.put("date", System.currentTimeMillis());
        db.update("sub_sms_log", values, "_id=?", new String[] { String.valueOf(id) });
    }

    /**
     * Rewrites the row named by sms.id with the composed body and number, a fresh date, and fixed
     * codes status 1, type 0 and read 1.
     */
    public void resendSms(ComposeMessage sms) {
        ContentValues values = new ContentValues();
        values.put("body", sms.body);
        values.put("num", sms.address);
        values.put("date", System.currentTimeMillis());
        values.put("status", 1);
        values.put("type", 0);
        values.put("read", 1);
        db.update("sub_sms_log", values, "_id=?", new String[] { String.valueOf(sms.id) });
    }

    public int markThreadRead(int threadId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only rows still at read=0 are touched, so the return value is the number of rows that
        // changed; it is 0 if the thread was already fully read.
        return db.update("sub_sms_log", values, "thread_id =? and read =?", new String[] { String.valueOf(threadId), "0" });
    }

    public void deleteSms(int id) {
        db.delete("sub_sms_log", "_id=?", new String[] { String.valueOf(id) });
    }

    public void deleteByThread(int threadId) {
        // Removes only the message rows; the matching sub_sms_thread row has to be deleted
        // separately through SmsThreadDao.deleteThread.
        db.delete("sub_sms_log", "thread_id=?", new String[] { String.valueOf(threadId) });
    }

    public void clearAllSms() {
        // Removes every row. AUTOINCREMENT keeps its counter, so new _id values do not repeat
        // earlier ones.
        db.execSQL("DELETE FROM sub_sms_log");
    }

    /**
     * Goes newest first through rows with type 0 and status 2, and keeps each distinct number that
     * ContactHelper resolves to a contact. For example, with maxNumber 2 and rows A, A, B, C that
     * are all contacts, the result is A, then the second A is skipped, then B, and the loop stops
     * at size 2, giving [A, B].
     */
    public ArrayList<String> getRecentSubNumbers(int maxNumber) {
        Cursor c = db.queryTable("SELECT * FROM sub_sms_log WHERE type=0 AND status = 2 ORDER BY date DESC");
        ArrayList<String> numbers = new ArrayList<String>();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        String num = c.getString(c.getColumnIndex("num"));
                        if (ContactHelper.getContactByPhone(num) != null) {
                            if (!numbers.contains(num)) {
                                numbers.add(num);
                            }
                        }
                    } while (c.moveToNext() && numbers.size() < maxNumber);
                    return numbers;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return numbers;
    }

}
