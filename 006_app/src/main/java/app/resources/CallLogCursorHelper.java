/*
 * Converts call log rows between database cursors, ContentValues and CallLogEntry objects, and
 * copies engine CallLogRecord objects into entries. readOne and toContentValues support a backup
 * layout that uses the column new instead of tagnew, and readOne also reads _id instead of id. In
 * backup mode the privacy flag is neither read nor written. readList and readOne close the cursor
 * they are given, so the caller must not use it afterwards.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.tencent.qqpimsecure.model.CallLogEntry;
import pelmelix.common.module.aresengine.CallLogRecord;

public abstract class CallLogCursorHelper {
	public static List<CallLogEntry> readList(Cursor cursor, boolean fromBackup) {
		List<CallLogEntry> list = new ArrayList<>();
		try {
			// Every column is required here, including id, tagnew and privateflag, even when
			// fromBackup is true. A missing column throws IllegalArgumentException, which is
			// caught, so the method returns an empty list.
			int columnId = cursor.getColumnIndexOrThrow("id");
			int columnPrivacy = cursor.getColumnIndexOrThrow("privateflag");
			int columnNumber = cursor.getColumnIndexOrThrow("number");
			int columnDate = cursor.getColumnIndexOrThrow("date");
			int columnDuration = cursor.getColumnIndexOrThrow("duration");
			int columnType = cursor.getColumnIndexOrThrow("type");
			int columnNumberType = cursor.getColumnIndexOrThrow("numbertype");
			int columnNew = cursor.getColumnIndexOrThrow("tagnew");
			int columnName = cursor.getColumnIndexOrThrow("name");
			int columnLabel = cursor.getColumnIndexOrThrow("numberlabel");
			// An empty cursor ends the loop at once because isAfterLast is already true, which
			// gives an empty list.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				CallLogEntry callLog = new CallLogEntry();
				callLog.id = cursor.getInt(columnId);
				callLog.address = cursor.getString(columnNumber);
				callLog.date = cursor.getLong(columnDate);
				callLog.duration = cursor.getInt(columnDuration);
				callLog.type = cursor.getInt(columnType);
				callLog.numberType = cursor.getInt(columnNumberType);
				callLog.tagNew = cursor.getInt(columnNew);
				callLog.numberLabel = cursor.getString(columnLabel);
				callLog.name = cursor.getString(columnName);
				if (!fromBackup) {
					// Only a stored value of exactly 1 counts as private; 0 or any other number
					// sets the flag to false.
					callLog.privateFlag = (cursor.getInt(columnPrivacy) == 1);
				}
				list.add(callLog);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including failures.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static CallLogEntry readOne(Cursor cursor, boolean fromBackup) {
		CallLogEntry callLog = null;
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndex returns -1 for a missing column instead of throwing, unlike
				// readList. Only the first row is read.
				int columnId = cursor.getColumnIndex(fromBackup ? "_id" : "id");
				int columnPrivacy = cursor.getColumnIndex("privateflag");
				int columnNumber = cursor.getColumnIndex("number");
				int columnDate = cursor.getColumnIndex("date");
				int columnDuration = cursor.getColumnIndex("duration");
				int columnType = cursor.getColumnIndex("type");
				int columnNumberType = cursor.getColumnIndex("numbertype");
				int columnNew = cursor.getColumnIndex(fromBackup ? "new" : "tagnew");
				int columnName = cursor.getColumnIndex("name");
				int columnLabel = cursor.getColumnIndex("numberlabel");
				// The entry is created before any field is read, so an exception while reading
				// leaves a partly filled entry as the result. An empty cursor returns null.
				callLog = new CallLogEntry();
				callLog.id = cursor.getInt(columnId);
				callLog.address = cursor.getString(columnNumber);
				callLog.date = cursor.getLong(columnDate);
				callLog.duration = cursor.getInt(columnDuration);
				callLog.type = cursor.getInt(columnType);
				callLog.numberType = cursor.getInt(columnNumberType);
				callLog.tagNew = cursor.getInt(columnNew);
				callLog.numberLabel = cursor.getString(columnLabel);
				callLog.name = cursor.getString(columnName);
				if (!fromBackup) {
					callLog.privateFlag = (cursor.getInt(columnPrivacy) == 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return callLog;
	}

	/**
	 * The privacy value comes from the privateFlag parameter, not from entry.privateFlag, and is
	 * written only outside backup mode. id is never written.
	 */
	public static ContentValues toContentValues(CallLogEntry entry, int privateFlag, boolean toBackup) {
		ContentValues cv = new ContentValues();
		cv.put("number", entry.address);
		cv.put("date", entry.date);
		// duration is widened to long, so it is stored through the Long overload of put.
		cv.put("duration", (long) entry.duration);
		cv.put("type", entry.type);
		cv.put("name", entry.name);
		cv.put("numbertype", entry.numberType);
		cv.put("numberlabel", entry.numberLabel);
		if (!toBackup) {
			cv.put("tagnew", entry.tagNew);
			cv.put("privateflag", privateFlag);
		} else {
			cv.put("new", entry.tagNew);
		}
		return cv;
	}

	public static List<CallLogEntry> convertList(List<CallLogRecord> list) {
		List<CallLogEntry> logList = new ArrayList<>();
		for (pelmelix.common.module.aresengine.CallLogRecord record : list) {
			logList.add(convertFromAresEngine(record));
		}
		return logList;
	}

	/**
	 * Only six fields are copied; every other field keeps the default set by CallLogEntry.
	 */
	public static CallLogEntry convertFromAresEngine(pelmelix.common.module.aresengine.CallLogRecord record) {
		CallLogEntry entry = new CallLogEntry();
		entry.id = record.id;
		entry.address = record.address;
		entry.date = record.date;
		entry.type = record.type;
		entry.duration = record.duration;
		entry.name = record.name;
		return entry;
	}
}
