/*
 * Stores contact names in the sub_num_contact table, one row per contact with an autoincrement
 * _id, a first name and a last name. It creates the table on construction, reads rows back into
 * SNContact objects marked as saved, and writes names by id. Phone numbers are not touched here;
 * they live in a separate table keyed by this _id.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import meri.pluginsdk.PluginContext2;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;

/**
 * 联系人表
 */
public class ContactTable {

	public static String ID = "_id";

	public static String nameColumn = "name";

	public static String lastNameColumn = "lastname";

	/**
	 * 创建联系人表的sql
	 */
	static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + "sub_num_contact"
			+ "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + nameColumn
			+ " TEXT, " + lastNameColumn + " TEXT )";

	DatabaseAccess db;

	public ContactTable(PluginContext2 pluginContext2) {
		ProviderRegistry provider = (ProviderRegistry) pluginContext2
				.getPluginService(9);
		db = provider.getProviderA("QQSecureProvider");

		// Only creates the table when it is missing, so existing contacts survive every new
		// instance.
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * 获得所有联系人
	 */
	public ArrayList<SNContact> getAll() {
		Cursor cursor = db.queryTable("SELECT * FROM " + "sub_num_contact");
		ArrayList<SNContact> list = null;
		if (cursor != null) {
			try {
				// The list is created only when at least one row exists, so null means either an
				// empty table or a failed read, and callers cannot tell these apart.
				if (cursor.moveToFirst()) {
					list = new ArrayList<SNContact>();
					do {
						SNContact contact = new SNContact();
						// Columns are looked up by name, so the column order of SELECT * does not
						// matter; numbers stay null for the caller to fill.
						contact.id = cursor.getInt(cursor.getColumnIndex(ID));
						contact.name = cursor.getString(cursor.getColumnIndex(nameColumn));
						contact.lastName = cursor.getString(cursor
								.getColumnIndex(lastNameColumn));
						// Rows read from the table are marked saved, which tells them apart from
						// contacts built in memory.
						contact.saved = true;
						list.add(contact);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during the read drops the partial list and returns null.
				list = null;
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 根据Id获得SNContact
	 */
	public SNContact getById(int id) {
		// id is an int, so concatenating it into the SQL cannot add quotes or clauses.
		Cursor cursor = db.queryTable("SELECT * FROM " + "sub_num_contact" + " WHERE " + ID
				+ "=" + id);
		SNContact contact = null;
		if (cursor != null) {
			try {
				// Only the first row is read; with _id as primary key at most one matches. A
				// missing row or a read error returns null.
				if (cursor.moveToFirst()) {
					contact = new SNContact();
					contact.id = cursor.getInt(cursor.getColumnIndex(ID));
					contact.name = cursor.getString(cursor.getColumnIndex(nameColumn));
					contact.lastName = cursor.getString(cursor.getColumnIndex(lastNameColumn));
					contact.saved = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				contact = null;
			} finally {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * 插入一条数据
	 */
	public int insert(SNContact contact) {
		ContentValues values = new ContentValues();
		values.put(nameColumn, contact.name);
		values.put(lastNameColumn, contact.lastName);
		// The new row id comes back as a long and is narrowed to int for SNContact.id.
		long id = db.insertRow("sub_num_contact", values);
		return (int) id;
	}

	/**
	 * 更新联系人
	 */
	public void update(SNContact contact) {
		ContentValues values = new ContentValues();
		values.put(nameColumn, contact.name);
		values.put(lastNameColumn, contact.lastName);
		// Only the two name columns change, in the row whose _id equals contact.id; numbers are
		// updated separately.
		db.update("sub_num_contact", values, ID + " =?",
				new String[] { String.valueOf(contact.id) });
	}

	/**
	 * 删除一个
	 */
	public void delete(int id) {
		db.delete("sub_num_contact", ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * 删除全部数据
	 */
	public void deleteAll() {
		// Deletes rows only. In SQLite an AUTOINCREMENT table keeps its sequence after DELETE, so
		// new ids continue past the old ones.
		db.execSQL("DELETE FROM " + "sub_num_contact");
	}
}
