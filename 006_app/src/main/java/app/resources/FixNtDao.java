/*
 * Keeps the settings for a fixed notification in two stores: a preference file holds the chosen
 * type, the intercepted SMS and call counts, a switch mode, an extension switch and a clear-gray
 * flag, while a fix_nt table holds one row per type (1, 2 or 5) with an availability flag, a title
 * and a marshalled Intent. The constructor creates the table and upgrades stored data step by step
 * to version 3. updateFixNt writes the preferences and then inserts or updates the three rows in
 * one batch. loadFixNt reads the available rows back into the caller's sparse arrays.
 */
package app.resources;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.util.SparseArray;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.service.AdaptManager;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.fore.QuickLoadActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class FixNtDao {
	/**
	 * Single instance, created on the first getInstance call and reused after that.
	 */
	private static FixNtDao instance = null;
	private final String TAG = "--FixNtDao--";

	private final String prefFileName = "fixnt";
	private final String keyRedType = "redType";
	private final String keyInterceptSmsNum = "intercept_sms_num";
	private final String keyInterceptCallNum = "intercept_call_num";
	private final String keySwitchMode = "switch_mode";
	private final String keyExtSwitch = "ext.switch";
	private final String keyDbVersion = "DB_VER";
	/**
	 * Target data version; the constructor compares the stored DB_VER with this and upgrades when
	 * they differ.
	 */
	private final int DB_VERSION = 3;

	private final String keyClearGray = "clear_gray";

	private ProviderRegistry prefStore;
	private DatabaseAccess secureProvider;

	private final String keyOpenStatus = "open_status";

	private FixNtDao() {
		super();
		prefStore = (ProviderRegistry) ServiceCache.getBaseService(9);
		// Every table operation in this class goes through this database handle.
		secureProvider = prefStore.getDatabase("QQSecureProvider");
		// Creating the table when it is absent means the later queries, updates and deletes always
		// find it; rows are matched by the type column, not by _id.
		secureProvider.execSQL("CREATE TABLE IF NOT EXISTS fix_nt (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, avail INTEGER, title TEXT, intent BLOB)");
		
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);

		// A missing version reads as 1, so an install with no stored version runs both upgrade
		// steps.
		int dbVersion = fixNtSp.getInt(keyDbVersion, 1);
		
		// 逐级升级旧版本数据
		if (dbVersion != DB_VERSION) {
			if (dbVersion == 1) {
				// Version 1 kept a boolean open flag, defaulting to whether notifications are
				// enabled; it becomes switch mode 1 for true and 2 for false.
				boolean openStatus = fixNtSp.getBoolean(keyOpenStatus, AdaptManager.getInstance().isNotificationEnabled());
				fixNtSp.putInt(keySwitchMode, openStatus ? 1 : 2);
				dbVersion = 2;
			}
			// Not an else branch, so data just raised from version 1 also passes through this
			// step.
			if (dbVersion == 2) {
				int intType = fixNtSp.getInt(keyRedType, 5);
				int intInterceptSmsNum = fixNtSp.getInt(keyInterceptSmsNum, 0);
				int intInterceptCallNum = fixNtSp.getInt(keyInterceptCallNum, 0);
				
				// Any stored type other than 5, 2 or 1 is replaced, and calls take precedence over
				// SMS: type 3 with 4 calls becomes 2, with 0 calls and 7 SMS it becomes 1, and
				// with both counts 0 it becomes 5.
				if (intType != 5 && intType != 2 && intType != 1) {
					intType = 5;
					if (intInterceptCallNum != 0) {
						intType = 2;
					} else if (intInterceptSmsNum != 0) {
						intType = 1;
					}
					fixNtSp.putInt(keyRedType, intType);
				}
				
				// Expands to "type != 5 and type != 2 and type != 1", which removes rows of every
				// other type.
				String where = String.format("%s != %d and %s != %d and %s != %d", "type", 5, "type", 2, "type", 1);
				secureProvider.delete("fix_nt", where, null);
			}
			// The version is written after the steps, so a later construction skips the upgrade.
			fixNtSp.putInt(keyDbVersion, DB_VERSION);
		}
	}

	public static FixNtDao getInstance() {
		if (instance == null)
			instance = new FixNtDao();
		return instance;
	}

	/**
	 * Preference values are committed in one transaction first; the table is then read to learn
	 * which types already have rows, so that buildOperation can choose between update and insert.
	 */
	public void updateFixNt(int intType, int intInterceptSmsNum, int intInterceptCallNum, SparseArray<String> mapTitle,
			SparseArray<Intent> mapIntent) {
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);
		fixNtSp.beginTransaction();
		fixNtSp.putInt(keyRedType, intType);
		fixNtSp.putInt(keyInterceptSmsNum, intInterceptSmsNum);
		fixNtSp.putInt(keyInterceptCallNum, intInterceptCallNum);
		fixNtSp.commit();

		// Types that already have a row in fix_nt.
		Set<Integer> availableRed = new HashSet<Integer>();
		Cursor c = secureProvider.queryRows("fix_nt", new String[] {"type" }, null, null, null);
		if (c != null) {
			try {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
					availableRed.add(c.getInt(0));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}
		}

		// Exactly three operations are built, for types 1, 2 and 5, and applied together.
		ArrayList<ContentProviderOperation> lstOperation = new ArrayList<ContentProviderOperation>();
		buildOperation(1, availableRed, mapTitle, mapIntent, lstOperation);
		buildOperation(2, availableRed, mapTitle, mapIntent, lstOperation);
		buildOperation(5, availableRed, mapTitle, mapIntent, lstOperation);
		secureProvider.applyBatch(lstOperation);
	}

	/**
	 * Builds the values for one type. When mapIntent has no entry, only type and avail=0 are set,
	 * so an update leaves the old title and intent bytes in place, and an insert leaves them
	 * empty.
	 */
	private void buildOperation(int intType, Set<Integer> availableRed, SparseArray<String> mapTitle,
			SparseArray<Intent> mapIntent,
			ArrayList<ContentProviderOperation> lstOperations) {
		ContentValues values = new ContentValues();
		values.put("type", intType);
		if (mapIntent.get(intType) != null) {
			values.put("avail", 1);
			values.put("title", mapTitle.get(intType));
			// The Intent is flattened to bytes for the BLOB column; loadFixNt reverses this with
			// unmarshall.
			Parcel parcel = Parcel.obtain();
			mapIntent.get(intType).writeToParcel(parcel, 0);
			byte[] data = parcel.marshall();
			parcel.recycle();
			values.put("intent", data);
		} else
			values.put("avail", 0);
		ContentProviderOperation operation;
		// An existing row of this type is updated; otherwise a new row is inserted.
		if (availableRed.contains(intType)) {
			// For type 2 this gives "type = 2".
			String where = String.format("%s = %d", "type", intType);
			operation = ContentProviderOperation.newUpdate(secureProvider.getUriForTable("fix_nt")).withValues(values).withSelection(where, null)
					.build();
		} else {
			operation = ContentProviderOperation.newInsert(secureProvider.buildTableUri("fix_nt")).withValues(values).build();
		}
		lstOperations.add(operation);
	}

	public int getRedType() {
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);
		// Defaults to 5 when unset, the same default the upgrade step uses.
		return fixNtSp.getInt(keyRedType, 5);
	}

	public int getInterceptSmsNum() {
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);
		return fixNtSp.getInt(keyInterceptSmsNum, 0);
	}

	public int getInterceptCallNum() {
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);
		return fixNtSp.getInt(keyInterceptCallNum, 0);
	}

	/**
	 * Returns -9 if either array is null, -999 if reading fails with any Exception or Error, and 0
	 * otherwise. Only rows with avail=1 and a type of 1, 2 or 5 are put into the arrays, keyed by
	 * type, and entries added before a failure stay in them.
	 */
	public int loadFixNt(SparseArray<String> mapTitle, SparseArray<Intent> mapIntent) {
		if (mapTitle == null || mapIntent == null)
			return -9;

		Set<Integer> validType = new HashSet<Integer>();
		validType.add(2);
		validType.add(1);
		validType.add(5);
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = secureProvider.queryRows("fix_nt", null, null, null, null);
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					int avaliable = cursor.getInt(cursor.getColumnIndex("avail"));
					if (avaliable == 1) {
						int redType = cursor.getInt(cursor.getColumnIndex("type"));
						if (validType.contains(redType)) {
							String title = cursor.getString(cursor.getColumnIndex("title"));
							byte[] data = cursor.getBlob(cursor.getColumnIndex("intent"));
							Parcel parcel = Parcel.obtain();
							// The read position must be reset to 0 after unmarshall, or
							// readFromParcel would start at the end of the data.
							parcel.unmarshall(data, 0, data.length);
							parcel.setDataPosition(0);
							Intent intent = new Intent();
							intent.readFromParcel(parcel);
							
							// A stored action equal to this string is cleared. After that, every
							// loaded intent is pointed at QuickLoadActivity, whatever component it
							// was stored with.
							if("com.tencent.server.base.QuickLoadActivity".equals(intent.getAction())){
								intent.setAction("");
							}
							intent.setClassName(BaseHelper.getContext(), QuickLoadActivity.class.getName());
							
							mapTitle.put(redType, title);
							mapIntent.put(redType, intent);
							parcel.recycle();
						}
					}
				}
			}
		} catch (Exception e) {
			// Error is caught as well, so a damaged BLOB still yields -999 instead of propagating.
			result = -999;
		} catch (Error e) {
			result = -999;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Restores the getter defaults and deletes every table row; switch mode, the extension switch
	 * and the clear-gray flag are left unchanged.
	 */
	public void reset() {
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);
		fixNtSp.beginTransaction();
		fixNtSp.putInt(keyRedType, 5);
		fixNtSp.putInt(keyInterceptSmsNum, 0);
		fixNtSp.putInt(keyInterceptCallNum, 0);
		fixNtSp.commit();
		secureProvider.delete("fix_nt", null, null);
	}

	public void setStatus(int status) {
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);
		fixNtSp.putInt(keySwitchMode, status);
	}

	public int getStatus() {
		// The default uses the same mapping as the version 1 upgrade: 1 when notifications are
		// enabled, otherwise 2.
		int defaultStatus = AdaptManager.getInstance().isNotificationEnabled() ? 1 : 2;
		PrefsStore fixNtSp = prefStore.getPreferences(prefFileName);
		return fixNtSp.getInt(keySwitchMode, defaultStatus);
	}

	public int getExtSwitch() {
		PrefsStore prefs = prefStore.getPreferences(prefFileName);
		// Reads 1 when the value has never been set.
		return prefs.getInt(keyExtSwitch, 1);
	}

	public void setExtSwitch(int stat) {
		PrefsStore prefs = prefStore.getPreferences(prefFileName);
		prefs.putInt(keyExtSwitch, stat);
	}

	public boolean isClearGray() {
		PrefsStore prefs = prefStore.getPreferences(prefFileName);
		return prefs.getBoolean(keyClearGray, false);
	}

	public void setClearGray(boolean clear) {
		PrefsStore prefs = prefStore.getPreferences(prefFileName);
		prefs.putBoolean(keyClearGray, clear);
	}
}
