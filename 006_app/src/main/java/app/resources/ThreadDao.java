/*
 * Keeps one record per thread in the rqd_thread table, reached through a DatabaseAccess that each
 * instance takes from a provider registry when it is created. saveThread finds a row by mid and
 * name, then updates it or inserts a new one, so that pair serves as the row's key. getAllThreads
 * returns every row ordered by ct, highest first. The insert, update, delete, list and clear paths
 * close the provider after their call.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

public class ThreadDao {

	/**
	 * Column order matters: readThread reads by position, mid at 1, name at 2, ut at 3 and ct at
	 * 4, with _id at 0 not read.
	 */
	private String columns = String.format("%s, %s, %s, %s, %s",
			"_id", "mid", "name", "ut", "ct");
	private DatabaseAccess provider = null;

	{
		// Runs for every new ThreadDao before any constructor body; the cast throws
		// ClassCastException if that service is not a ProviderRegistry.
		provider = ((ProviderRegistry) ServiceCache
				.getBaseService(9))
				.getProviderAccess("MeriExtProvider");
	}

	public boolean insertThread(ThreadRecord record) {
		long retval = -1;
		retval = provider.insertRow("rqd_thread", toContentValues(record));
		provider.close();
		// The row id must be positive to count as success; an id of 0 or less, such as -1, returns
		// false.
		return retval > 0;
	}

	public boolean deleteThread(long mid, String threadName) {
		int retval = provider.delete("rqd_thread", "mid=? AND name=?", new String[] {
				Long.toString(mid), threadName });
		provider.close();
		return retval>0;
	}

	public boolean saveThread(ThreadRecord record) {
		boolean retval = false;
		if (record == null)
			return retval;
		// Example: a record with mid 7 and name "w" and no row yet is inserted, and with a row it
		// is updated. A record with mid 0 or a null name always takes the insert path, since
		// findThread returns null for those without querying.
		retval = findThread(record.mid, record.mName) == null ? insertThread(record) : updateThread(record);
		return retval;
	}

	private boolean updateThread(ThreadRecord record) {
		int retval = -1;
		retval = provider.update("rqd_thread", toContentValues(record), "mid=? AND name=?", new String[] {
				Long.toString(record.mid), record.mName });
		provider.close();
		return retval > 0;
	}

	public ThreadRecord findThread(long mid, String threadName) {
		Cursor cursor = null;
		ThreadRecord result = null;
		if (0==mid || threadName==null) {
			return result;
		}
		try {
			// quotes in the name are doubled so they stay inside the SQL literal
			cursor = provider.queryRows("rqd_thread", null,
					String.format("%s='%s' and %s='%s'",
							"mid", mid,
							"name", threadName.replace("'", "''")), null, null);
			if (cursor != null && cursor.moveToNext()) {
				result = readThread(cursor);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public ArrayList<ThreadRecord> getAllThreads() {
		Cursor cursor = null;
		ArrayList<ThreadRecord> threads = new ArrayList<ThreadRecord>();
		try {
			cursor = provider.queryTable("SELECT "+this.columns+" FROM rqd_thread order by ct desc");
			// no cursor means no list at all, unlike an empty table
			if (cursor == null) {
				return null;
			}
			// An empty table makes moveToFirst false, so the result is an empty list rather than
			// null.
			if (cursor.moveToFirst()) {
				while(!cursor.isAfterLast()) {
					threads.add(readThread(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			provider.close();
		}
		return threads;
	}
	
	public void clear() {
		provider.delete("rqd_thread", null, null);
		provider.close();
	}
	
	private ThreadRecord readThread(Cursor cursor) {
		ThreadRecord record = new ThreadRecord();
		record.mid = cursor.getLong(1);
		record.mName = cursor.getString(2);
		record.usedTime = cursor.getLong(3);
		record.cpuTime = cursor.getLong(4);
		return record;
	}

	private ContentValues toContentValues(ThreadRecord record) {
		ContentValues values = new ContentValues();
		values.put("mid", record.mid);
		values.put("name", record.mName);
		values.put("ut", record.usedTime);
		values.put("ct", record.cpuTime);
		return values;
	}

	public static class ThreadRecord {
		public long rowId;
		public long mid;
		public String mName;
		public long usedTime;
		public long cpuTime;
		
		@Override
		public String toString() {
			// A record without a name prints just "null", whatever its numbers.
			if (mName == null) return "null";
			return new StringBuilder("mMid: ").append(mid).append(" mName: ").append(mName).append(" mUsedTime: ").append(usedTime).append(" mCpuTime: ").append(cpuTime).toString();
		}
	}
}
