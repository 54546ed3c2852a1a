/*
 * Keeps one summary row per conversation in the sub_sms_thread table: the number, the message
 * count, the unread count, a "last" value and a date. It shares its database with SmsLogDao, whose
 * message rows point here through thread_id. The counts are not worked out from the message table;
 * callers have to write them through setCount, setUnreadCount or updateThreadStats. Reads return
 * -1, 0 or null when no row matches, and every cursor is closed in a finally block.
 */
package com.belvatro.security.plugin.pictsms.base.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.pictsms.core.data.model.SmsConversationModel;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginContext2;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;

public class SmsThreadDao {
    /**
     * Set once in the constructor; it points at the same database SmsLogDao uses.
     */
    private DatabaseAccess db;

    public SmsThreadDao(PluginContext2 pluginContext) {
        db = ((ProviderRegistry) pluginContext.getService(9)).getDatabase("QQSecureProvider");
        // No column has a default value, so a row from insertThread holds NULL in count, count_ur,
        // last and date until it is updated; Cursor.getInt and getLong read those NULLs as 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS sub_sms_thread(_id INTEGER PRIMARY KEY AUTOINCREMENT, num TEXT, count INTEGER, count_ur INTEGER, last INTEGER,date LONG)");
    }

    public SmsConversationModel findByNum(String num) {
        // The number is quoted by sqlEscapeString. A null number becomes "num=NULL", which never
        // matches in SQL, so a null number always returns null.
        Cursor c = db.queryTable("SELECT * FROM sub_sms_thread WHERE num=" + (num == null ? "NULL" : DatabaseUtils.sqlEscapeString(num)));
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    SmsConversationModel item = new SmsConversationModel();
                    item.id = c.getInt(c.getColumnIndex("_id"));
                    item.number = c.getString(c.getColumnIndex("num"));
                    item.count = c.getInt(c.getColumnIndex("count"));
                    item.unreadCount = c.getInt(c.getColumnIndex("count_ur"));
                    item.lastSmsId = c.getInt(c.getColumnIndex("last"));
                    item.time = c.getLong(c.getColumnIndex("date"));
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

    public List<SmsConversationModel> getAllThreads() {
        // Newest conversation first. Unlike SmsLogDao.getSmsByThreadId, this returns null rather
        // than an empty list when there are no rows.
        Cursor c = db.queryTable("SELECT * FROM sub_sms_thread ORDER BY date DESC");
        List<SmsConversationModel> threads;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    threads = new ArrayList<SmsConversationModel>();
                    do {
                        SmsConversationModel item = new SmsConversationModel();
                        item.id = c.getInt(c.getColumnIndex("_id"));
                        item.number = c.getString(c.getColumnIndex("num"));
                        item.count = c.getInt(c.getColumnIndex("count"));
                        item.unreadCount = c.getInt(c.getColumnIndex("count_ur"));
                        item.lastSmsId = c.getInt(c.getColumnIndex("last"));
                        item.time = c.getLong(c.getColumnIndex("date"));
                        MyLog.D("sms", "getAllConversations:" + item.toString());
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
        return null;
    }

    /**
     * Changes only last and date; the two counts are kept.
     */
    public void updateLastAndDate(int id, int last, long date) {
        ContentValues values = new ContentValues();
        values.put("last", last);
        values.put("date", date);
        db.update("sub_sms_thread", values, "_id=?", new String[] { String.valueOf(id) });
    }

    /**
     * Writes all four summary columns in one update, so the row cannot be left with the new last
     * value but the old counts.
     */
    public void updateThreadStats(int id, int last, long date, int count, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("last", last);
        values.put("date", date);
        values.put("count", Integer.valueOf(count));
        values.put("count_ur", Integer.valueOf(unreadCount));
        db.update("sub_sms_thread", values, "_id=?", new String[] { String.valueOf(id) });
    }

    public void setUnreadCount(int threadId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("count_ur", unreadCount);
        db.update("sub_sms_thread", values, "_id=?", new String[] { String.valueOf(threadId) });
    }

    public void setCount(int threadId, int count) {
        ContentValues values = new ContentValues();
        values.put("count", count);
        db.update("sub_sms_thread", values, "_id=?", new String[] { String.valueOf(threadId) });
    }

    /**
     * Returns the "last" column, the same value findByNum reads into lastSmsId; it is -1 when no
     * row has this _id.
     */
    public int getLastTime(int threadId) {
        Cursor c = db.queryTable("SELECT last FROM sub_sms_thread WHERE _id=" + threadId);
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

    /**
     * Gives 0 both when the row is missing and when count is still NULL after insertThread.
     */
    public int getCount(int threadId) {
        int count = 0;
        Cursor c = db.queryTable("SELECT count FROM sub_sms_thread WHERE _id=" + threadId);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return count;
    }

    public int getUnreadCount(int threadId) {
        int count = 0;
        Cursor c = db.queryTable("SELECT count_ur FROM sub_sms_thread WHERE _id=" + threadId);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return count;
    }

    /**
     * Adds up count_ur across all threads. An empty table gives a NULL sum, which is read as 0.
     */
    public int getTotalUnread() {
        int count = 0;
        Cursor c = db.queryTable("SELECT sum(count_ur) FROM sub_sms_thread");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return count;
    }

    /**
     * Only num is set. Nothing stops two rows from sharing a number, and findByNum returns
     * whichever comes first. The new _id is cast to int.
     */
    public int insertThread(String num) {
        ContentValues values = new ContentValues();
        values.put("num", num);
        return (int) db.insertRow("sub_sms_thread", values);
    }

    /**
     * Removes only the summary row; the thread's messages stay in sub_sms_log until
     * SmsLogDao.deleteByThread removes them.
     */
    public void deleteThread(int threadId) {
        db.delete("sub_sms_thread", "_id=?", new String[] { String.valueOf(threadId) });
    }

    public void clearAll() {
        // Empties the table. AUTOINCREMENT still keeps new thread ids from repeating old ones.
        db.execSQL("DELETE FROM sub_sms_thread");
    }

}
