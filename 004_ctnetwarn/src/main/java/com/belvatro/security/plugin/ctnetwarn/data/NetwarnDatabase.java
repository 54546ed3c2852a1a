/*
 * Stores network warning entries and their detail rows in two SQL tables, reached through a
 * provider that the host hands out via the plugin context. setPluginContext must run before the
 * first getInstance, because only then does the constructor fetch the shared db handle and create
 * or migrate the tables using the version kept in NetwarnPrefs. Each read or write runs one
 * statement and then closes db. Table columns are filled from NetStats and SummaryStats fields
 * that are reused for them, so load, insert and update must keep the same field-to-column pairing.
 */
package com.belvatro.security.plugin.ctnetwarn.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginContext2;
import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;

public class NetwarnDatabase {
	private static NetwarnDatabase instance = null;
	/**
	 * Static, so every instance shares this handle; it stays null if no plugin context was set
	 * when the singleton was built.
	 */
	private static DatabaseAccess db;
	private static PluginContext2 pluginContext;

	public static void setPluginContext(PluginContext2 p) {
		pluginContext = p;
	}

	/**
	 * The first call creates and caches the instance; if pluginContext is still null at that
	 * moment, the constructor skips all setup and later calls keep returning that same instance.
	 */
	public static NetwarnDatabase getInstance() {
		if (instance == null) {
			instance = new NetwarnDatabase();
		}
		return instance;
	}

	public NetwarnDatabase() {
		if (pluginContext != null) {
			db = ((ProviderRegistry) pluginContext
					.getService(9)).getProvider("QQSecureProvider");
			updateDatabase();
		}
	}

	private void updateDatabase() {
		int oldVersion = NetwarnPrefs.getInstance().getVersion();
		MyLog.D("Netwarn", "databaseUpdate oldVersion" + oldVersion);
		// A stored version of 0 means none was saved yet, so 1 is saved and the tables are
		// created; at version 1 createTables runs again without harm because both statements use
		// IF NOT EXISTS. Any other value, e.g. 3, goes to onUpgrade(3, 1) and is reset to 1, and
		// createTables does not run in that branch.
		if (oldVersion == 0) {
			NetwarnPrefs.getInstance().setVersion(1);
			createTables();
		} else if (oldVersion == 1) {
			createTables();
		} else {
			int newVersion = 1;
			onUpgrade(oldVersion, newVersion);
			NetwarnPrefs.getInstance().setVersion(newVersion);
		}
	}

	private void createTables() {
		String sql = "CREATE TABLE IF NOT EXISTS netwarn ("
				+ "_id INTEGER PRIMARY KEY, " + "title TEXT,"
				+ "summary TEXT, contentUrl TEXT, " + "beginTime Long, "
				+ "endTime Long, " + "imageUrl TEXT, " + "isNew INTEGER, "
				+ "type INTEGER, " + "time Long," + "serverId Long" + ")";
		db.execSQL(sql);
		String detailSql = "CREATE TABLE IF NOT EXISTS netwarn_detail ("
				+ "_id INTEGER PRIMARY KEY, " + "netwarnId Long, "
				+ "span TEXT,url TEXT " + ")";
		db.execSQL(detailSql);
	}

	/**
	 * Only logs; the inner log needs arg1 to be 1 and arg2 to be larger, which updateDatabase
	 * never passes because it calls this only for versions other than 0 and 1.
	 */
	public void onUpgrade(int arg1, int arg2) {
		MyLog.D("Netwarn", "onUpgrade arg1" + arg1);
		MyLog.D("Netwarn", "onUpgrade arg2" + arg2);
		if (arg2 > arg1) {
			if (1 == arg1) {
				MyLog.D("Netwarn", "onUpgrade");
			}
		}
	}

	/**
	 * Reads every netwarn row, newest time first, by column position in the declared order: _id to
	 * lastUpdate, title to appName, summary to packageName, contentUrl to label, beginTime to
	 * startTime, endTime to elapsedTime, imageUrl to detail, isNew to uid, type to category, time
	 * to endTime; empty strings leave the item's field untouched.
	 */
	public List<NetStats> loadNetwarns() {
		String sql = "select * from " + "netwarn " + "order by time desc";
		List<NetStats> mNetStatsList = new ArrayList<NetStats>();
		Cursor cursor = db.queryTable(sql);
		if (cursor != null) {
			try {
				// The 200 ms pause comes before any row is read; if the thread is interrupted, the
				// row loop is skipped and an empty list is returned.
				Thread.sleep(200);
				if (cursor.moveToFirst()) {
					do {
						NetStats item = new NetStats();
						item.lastUpdate = cursor.getLong(0);
						String appName = cursor.getString(1);
						if (!TextUtils.isEmpty(appName)) {
							item.appName = appName;
						}
						String packageName = cursor.getString(2);
						if (!TextUtils.isEmpty(packageName)) {
							item.packageName = packageName;
						}
						String label = cursor.getString(3);
						if (!TextUtils.isEmpty(label)) {
							item.label = label;
						}
						item.startTime = cursor.getLong(4);
						item.elapsedTime = cursor.getLong(5);
						String detail = cursor.getString(6);
						if (!TextUtils.isEmpty(detail)) {
							item.detail = detail;
						}
						item.uid = cursor.getInt(7);
						item.category = cursor.getInt(8);
						item.endTime = cursor.getLong(9);
						mNetStatsList.add(item);
					} while (cursor.moveToNext());
				}
				cursor.close();// 要记得关闭
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		db.close();
		return mNetStatsList;
	}

	/**
	 * Writes the same pairing that loadNetwarns reads, plus firstSeen into serverId. _id is set
	 * only when lastUpdate is positive; otherwise SQLite assigns the next row id because _id is
	 * INTEGER PRIMARY KEY. Any failure is swallowed.
	 */
	public void insertNetwarn(NetStats item) {
		try {
			ContentValues cv = new ContentValues();
			if (item.lastUpdate > 0) {
				cv.put("_id", item.lastUpdate);
			}
			cv.put("title", item.appName);
			cv.put("summary", item.packageName);
			cv.put("contentUrl", item.label);
			cv.put("beginTime", item.startTime);
			cv.put("endTime", item.elapsedTime);
			cv.put("imageUrl", item.detail);
			cv.put("isNew", item.uid);
			cv.put("type", item.category);
			cv.put("time", item.endTime);
			cv.put("serverId", item.firstSeen);
			db.insertRow("netwarn", cv);
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Same column pairing as insertNetwarn, but the rows go as one applyBatch of insert operations
	 * on the table's URI, and exceptions are not caught here, so they reach the caller.
	 */
	public void insertNetwarns(List<NetStats> list) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (NetStats item : list) {
			ContentValues cv = new ContentValues();
			if (item.lastUpdate > 0) {
				cv.put("_id", item.lastUpdate);
			}
			cv.put("title", item.appName);
			cv.put("summary", item.packageName);
			cv.put("contentUrl", item.label);
			cv.put("beginTime", item.startTime);
			cv.put("endTime", item.elapsedTime);
			cv.put("imageUrl", item.detail);
			cv.put("isNew", item.uid);
			cv.put("type", item.category);
			cv.put("time", item.endTime);
			cv.put("serverId", item.firstSeen);
			ops.add(ContentProviderOperation.newInsert(
					db.buildTableUri("netwarn")).withValues(cv).build());
		}
		db.applyBatch(ops);
		db.close();
	}

	/**
	 * @return the largest _id in the netwarn table, 0 if it is empty, -1 on error
	 */
	public long getMaxId() {
		String sql = "select max(_id) from " + "netwarn";
		long maxId = 0;
		try {
			Cursor cursor = db.queryTable(sql);
			if (cursor.moveToFirst()) {
				// max(_id) is read as an int and widened to long.
				maxId = cursor.getInt(0);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			maxId = -1;
		}
		return maxId;
	}

	/**
	 * Tests for any row whose serverId equals the argument; any exception, including one from a
	 * null cursor, yields false.
	 */
	public boolean existsServerId(long serverId) {
		boolean flag = false;
		try {
			String sql = "select * from " + "netwarn " + "where serverId = "
					+ serverId;
			Cursor cursor = db.queryTable(sql);
			flag = cursor.getCount() > 0;
			cursor.close();
			db.close();
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Counts rows with isNew = 1, the column insertNetwarn fills from NetStats.uid; a null cursor
	 * or any error gives 0.
	 */
	public int getNewCount() {
		int count = 0;
		try {
			String sql = "select * from " + "netwarn " + "where isNew = 1 ";
			Cursor cursor = db.queryTable(sql);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Clears isNew on the row with this _id; an unknown id changes nothing, and errors are
	 * dropped.
	 */
	public void markAsRead(long id) {
		try {
			String sql = "update " + "netwarn " + "set isNew = 0 " + " where "
					+ "_id = " + id;
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Matches rows by serverId equal to item.firstSeen, the field insertNetwarn stores there, and
	 * rewrites only the six text and time columns; _id, isNew, type, time and serverId keep their
	 * values, and no match means no change.
	 */
	public void updateNetwarn(NetStats item) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("title", item.appName);
			cv.put("summary", item.packageName);
			cv.put("contentUrl", item.label);
			cv.put("beginTime", item.startTime);
			cv.put("endTime", item.elapsedTime);
			cv.put("imageUrl", item.detail);
			String selection = "serverId = ?";
			String[] selectionArgs = { String.valueOf(item.firstSeen) };
			db.update("netwarn", cv, selection, selectionArgs);
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the detail rows of one netwarn id, skipping column 0 (_id): netwarnId to totalBytes,
	 * span to subtitle, url to caption. The pause and interrupt behaviour match loadNetwarns, and
	 * the list is new, so it is empty rather than null when nothing matches.
	 */
	public List<SummaryStats> loadDetails(long netwarnId) {
		List<SummaryStats> mNetStatsList = new ArrayList<SummaryStats>();
		String sql = "select * from " + "netwarn_detail " + "where netwarnId = "
				+ netwarnId;
		Cursor cursor = db.queryTable(sql);
		if (cursor != null) {
			try {
				Thread.sleep(200);
				if (cursor.moveToFirst()) {
					do {
						SummaryStats item = new SummaryStats();
						item.totalBytes = cursor.getLong(1);
						String subtitle = cursor.getString(2);
						if (!TextUtils.isEmpty(subtitle)) {
							item.subtitle = subtitle;
						}
						String caption = cursor.getString(3);
						if (!TextUtils.isEmpty(caption)) {
							item.caption = caption;
						}
						mNetStatsList.add(item);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		db.close();
		return mNetStatsList;
	}

	public void insertDetail(SummaryStats item) {
		try {
			ContentValues cv = new ContentValues();
			// totalBytes carries the owning netwarn id, the same pairing that loadDetails reads
			// back.
			cv.put("netwarnId", item.totalBytes);
			cv.put("span", item.subtitle);
			cv.put("url", item.caption);
			db.insertRow("netwarn_detail", cv);
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * One insert per item, each closing db; a failing item is dropped silently and the rest are
	 * still inserted.
	 */
	public void insertDetails(List<SummaryStats> list) {
		for (SummaryStats item : list) {
			insertDetail(item);
		}
	}

	/**
	 * Removes the netwarn rows of one type; errors are dropped like the other writes.
	 */
	public void deleteByType(int type) {
		try {
			db.delete("netwarn", "type = ?", new String[] { String.valueOf(type) });
			db.close();
		} catch (Exception e) {
		}
	}
}
