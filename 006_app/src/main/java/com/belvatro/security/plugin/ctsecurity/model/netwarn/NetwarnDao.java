/*
 * Stores net-warning entries and their detail rows in two tables of a database obtained from the
 * plugin's provider service. setPluginContext must run before the first getInstance, because the
 * constructor opens the database and sets up the tables only when a context is present. A schema
 * version held in DbVersionStore decides whether tables are created or onUpgrade runs. Each public
 * method runs its statement, then closes the shared handle. The query methods read cursor columns
 * by position, so they depend on the column order in createTables.
 */
package com.belvatro.security.plugin.ctsecurity.model.netwarn;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginContext;

import tcs.SecureDatabase;
import tcs.ProviderManager;
import tcs.DbVersionStore;
import tcs.NetwarnEntity;
import tcs.NetwarnDetailEntity;

public class NetwarnDao {
	/**
	 * The instance, the context and the database are all static. release() clears only the
	 * instance, so the next getInstance builds a new one and reruns table setup if a context is
	 * set.
	 */
	private static NetwarnDao mInstance = null;
	private static PluginContext pluginContext;
	private static SecureDatabase database;
	/**
	 * The schema version written to DbVersionStore. A stored value that differs from it, other
	 * than 0, sends construction to onUpgrade instead of createTables.
	 */
	public static final int mVersion = 1;

	public NetwarnDao() {
		if (pluginContext != null) {
			database = ((ProviderManager) pluginContext
					.getService(9))
					.getDatabase("QQSecureProvider");
			createOrUpdateTables();
		}
	}
	
	public static void setPluginContext(PluginContext pluginContext){
		NetwarnDao.pluginContext = pluginContext;
	}
	
	/**
	 * The instance is created on the first call. An instance created before setPluginContext runs
	 * does not set the database, and it stays cached until release().
	 */
	public static NetwarnDao getInstance() {
		if (mInstance == null) {
			mInstance = new NetwarnDao();
		}
		return mInstance;
	}

	private void createOrUpdateTables() {
		// Trace: a stored 0 writes 1 and creates the tables. A stored 1 calls createTables, which
		// does nothing when the tables already exist thanks to IF NOT EXISTS. Any other value, say
		// 2, calls onUpgrade(2, 1) and stores 1 without calling createTables.
		int oldVersion = DbVersionStore.getInstance().getVersion();
		String s = ("databaseUpdate oldVersion" + oldVersion);
		if (oldVersion == 0) {
			DbVersionStore.getInstance().setVersion(mVersion);
			createTables();
		} else if (oldVersion == mVersion) {
			createTables();
		} else {
			onUpgrade(oldVersion, mVersion);
			DbVersionStore.getInstance().setVersion(mVersion);
		}

	}

	private void createTables() {
		// The column order fixes the positional reads: queryNetwarn reads 0 as _id through 9 as
		// time, and never reads serverId at index 10. queryNetwarnDetail reads 1 as netwarnId, 2
		// as span and 3 as url.
		database.execSQL("CREATE TABLE IF NOT EXISTS netwarn (_id INTEGER PRIMARY KEY, title TEXT,"
				+ "summary TEXT, contentUrl TEXT, beginTime Long, endTime Long, imageUrl TEXT, "
				+ "isNew INTEGER, type INTEGER, time Long,"
				+ "serverId Long)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS netwarn_detail (_id INTEGER PRIMARY KEY, netwarnId Long, span TEXT,"
				+ "url TEXT )");
	}

	/**
	 * 清空资源
	 */
	public static void release() {
		mInstance = null;
	}

	public void onUpgrade(int arg1, int arg2) {
		String ss = ("onUpgrade arg1" + arg1);
		String ss1 = ("onUpgrade arg2" + arg2);
	}

	/**
	 * Rows come back newest first by time. An empty title, summary or URL column leaves the
	 * entity's field at its default. serverId is not filled in.
	 */
	public List<NetwarnEntity> queryNetwarn() {
		List<NetwarnEntity> netwarnList = new ArrayList<NetwarnEntity>();
		String sql = "select * from netwarn order by time desc";
		Cursor cursor = database.rawQuery(sql);
		if (cursor != null) {
			try {
				// The sleep happens before any row is read, so if it is interrupted the loop is
				// skipped and an empty list is returned.
				Thread.sleep(200);
				if (cursor.moveToFirst()) {
					do {
						NetwarnEntity netwarnEntity = new NetwarnEntity();
						netwarnEntity.id = cursor.getLong(0);
						String title = cursor.getString(1);
						if (!TextUtils.isEmpty(title)) {
							netwarnEntity.title = title;
						}
						String summary = cursor.getString(2);
						if (!TextUtils.isEmpty(summary)) {
							netwarnEntity.summary = summary;
						}
						String contentUrl = cursor.getString(3);
						if (!TextUtils.isEmpty(contentUrl)) {
							netwarnEntity.contentUrl = contentUrl;
						}
						netwarnEntity.beginTime = cursor.getLong(4);
						netwarnEntity.endTime= cursor.getLong(5);
						String imageUrl = cursor.getString(6);
						if (!TextUtils.isEmpty(imageUrl)) {
							netwarnEntity.imageUrl = imageUrl;
						}
						netwarnEntity.isNew = cursor.getInt(7);						
						netwarnEntity.type = cursor.getInt(8);
						netwarnEntity.time = cursor.getLong(9);
						netwarnList.add(netwarnEntity);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Closed even when rawQuery returned a null cursor.
		database.close();
		return netwarnList;
	}

	public void saveNetwarn(NetwarnEntity netwarnEntity) {
		try {
			ContentValues values = new ContentValues();
			// An id of 0 or less leaves _id out so the table assigns it; a positive id is written
			// as given.
			if (netwarnEntity.id > 0) {
				values.put("_id", Long.valueOf(netwarnEntity.id));
			}
			values.put("title", netwarnEntity.title);
			values.put("summary", netwarnEntity.summary);
			values.put("contentUrl", netwarnEntity.contentUrl);
			values.put("beginTime", Long.valueOf(netwarnEntity.beginTime));
			values.put("endTime", Long.valueOf(netwarnEntity.endTime));
			values.put("imageUrl", netwarnEntity.imageUrl);
			values.put("isNew", Integer.valueOf(netwarnEntity.isNew));
			values.put("type", Integer.valueOf(netwarnEntity.type));
			values.put("time", Long.valueOf(netwarnEntity.time));
			values.put("serverId", Long.valueOf(netwarnEntity.serverId));
			database.insert("netwarn", values);
			database.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same column mapping as saveNetwarn, but collects one insert per entity against the
	 * table URI and applies them in a single applyBatch. Unlike saveNetwarn, this has no catch, so
	 * exceptions reach the caller.
	 */
	public void saveNetwarnList(List<NetwarnEntity> list) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (NetwarnEntity netwarnEntity : list) {
			ContentValues values = new ContentValues();
			if (netwarnEntity.id > 0) {
				values.put("_id", Long.valueOf(netwarnEntity.id));
			}
			values.put("title", netwarnEntity.title);
			values.put("summary", netwarnEntity.summary);
			values.put("contentUrl", netwarnEntity.contentUrl);
			values.put("beginTime", Long.valueOf(netwarnEntity.beginTime));
			values.put("endTime", Long.valueOf(netwarnEntity.endTime));
			values.put("imageUrl", netwarnEntity.imageUrl);
			values.put("isNew", Integer.valueOf(netwarnEntity.isNew));
			values.put("type", Integer.valueOf(netwarnEntity.type));
			values.put("time", Long.valueOf(netwarnEntity.time));
			values.put("serverId", Long.valueOf(netwarnEntity.serverId));
			
			operations.add(ContentProviderOperation
					.newInsert(database.getTableUri("netwarn"))
					.withValues(values).build());	
		}
		database.applyBatch(operations);
		database.close();
	}

	/**
	 * An empty table gives 0, because max(_id) is NULL and getInt reads NULL as 0. Any exception
	 * gives -1.
	 */
	public long getMaxNetwarnId() {
		long maxOb = 0;
		try {
			Cursor c = database.rawQuery("select max(_id) from netwarn");
			if (c.moveToFirst())
				maxOb = c.getInt(0);
			c.close();
			database.close();
		} catch (Exception e) {
			maxOb = -1;
		}
		return maxOb;
	}

	/**
	 * Matches on serverId, not on the local _id. It returns true when at least one row has that
	 * serverId, and false on any exception.
	 */
	public boolean isExistNetwarn(long id) {
		String sql;
		boolean isExist = false;
		try {
			sql = "select * from netwarn where serverId = " + id;
			Cursor c = database.rawQuery(sql);
			if (c.getCount() > 0)
				isExist = true;
			c.close();
			database.close();
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * Counts rows with isNew equal to 1 by fetching them and taking the cursor's row count. A null
	 * cursor or an exception gives 0.
	 */
	public int getNetwarnUnreadCount() {
		int unReadCount = 0;
		try {
			Cursor c = database.rawQuery("select * from netwarn where isNew = 1 ");
			if (c != null) {
				unReadCount = c.getCount();
				c.close();			
			}
			database.close();
		} catch (Exception e) {
			unReadCount = 0;
		}	
		return unReadCount;
	}

	/**
	 * Clears the new flag for the one row with that local _id, which lowers getNetwarnUnreadCount
	 * by one if that row was unread.
	 */
	public void updateNetwarn(long id) {
		try {
			String sql = "update netwarn set isNew = 0  where _id = " + id;
			database.execSQL(sql);
			database.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Matches rows by serverId and rewrites only the text, URL and time-range columns. isNew,
	 * type, time and _id keep their stored values, so an edited entry keeps its read state.
	 */
	public void updateNetwarn(NetwarnEntity netwarnEntity) {
		try {
			ContentValues values = new ContentValues();		
			values.put("title", netwarnEntity.title);
			values.put("summary", netwarnEntity.summary);
			values.put("contentUrl", netwarnEntity.contentUrl);
			values.put("beginTime", Long.valueOf(netwarnEntity.beginTime));
			values.put("endTime", Long.valueOf(netwarnEntity.endTime));
			values.put("imageUrl", netwarnEntity.imageUrl);
			String whereClause = "serverId = ?";
			String serverId = String.valueOf(netwarnEntity.serverId);
			String[] whereArgs = {serverId};
			database.update("netwarn", values, whereClause, whereArgs);
			database.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Details are selected by netwarnId. Each detail row's own _id is not copied into the entity.
	 */
	public List<NetwarnDetailEntity> queryNetwarnDetail(long netwarnId) {
		List<NetwarnDetailEntity> netwarnDetailList = new ArrayList<NetwarnDetailEntity>();
		String sql = "select * from netwarn_detail where netwarnId = " + netwarnId;
		Cursor cursor = database.rawQuery(sql);
		if (cursor != null) {
			try {
				Thread.sleep(200);
				if (cursor.moveToFirst()) {
					do {
						NetwarnDetailEntity netwarnDetailEntity = new NetwarnDetailEntity();
						netwarnDetailEntity.netwarnId = cursor.getLong(1);
						String span = cursor.getString(2);
						if (!TextUtils.isEmpty(span)) {
							netwarnDetailEntity.span = span;
						}
						String url = cursor.getString(3);
						if (!TextUtils.isEmpty(url)) {
							netwarnDetailEntity.url = url;
						}
						netwarnDetailList.add(netwarnDetailEntity);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		database.close();
		return netwarnDetailList;
	}	
	
	public void saveNetwarnDetail(NetwarnDetailEntity netwarnDetailEntity) {
		try {
			ContentValues values = new ContentValues();
			values.put("netwarnId", Long.valueOf(netwarnDetailEntity.netwarnId));
			values.put("span", netwarnDetailEntity.span);
			values.put("url", netwarnDetailEntity.url);
			database.insert("netwarn_detail", values);
			database.close();
		} catch (Exception e) {
		}
	}	
	
	/**
	 * Each detail is inserted through its own saveNetwarnDetail call. Every insert therefore
	 * closes the database, and a failed row is swallowed there without stopping the rest of the
	 * list.
	 */
	public void saveNetwarnDetailList(List<NetwarnDetailEntity> list) {
		for (NetwarnDetailEntity netwarnDetailEntity : list) {
			saveNetwarnDetail(netwarnDetailEntity);
		}
	}
}
