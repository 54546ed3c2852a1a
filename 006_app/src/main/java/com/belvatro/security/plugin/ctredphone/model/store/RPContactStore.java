/*
 * Stores a list of RPContactBean rows in the rp_contact table of a database from the provider
 * registry, creating the table on construction. loadContacts reads every row back into beans and
 * sorts them with mAscComparator. saveContacts replaces the whole table with the given list.
 * clearContacts empties the table.
 */
package com.belvatro.security.plugin.ctredphone.model.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvatro.security.plugin.ctredphone.model.entity.RPContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import meri.pluginsdk.PluginContext2;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;

public class RPContactStore {
	private DatabaseAccess mDatabase;

	public RPContactStore(PluginContext2 context) {
		// The service with id 9 is cast to ProviderRegistry to open the named database.
		mDatabase = ((ProviderRegistry) context
				.getService(9))
				.getDatabase("QQSecureProvider");
		// The IF NOT EXISTS clause makes building more than one store harmless; the _id column is
		// never read back into beans.
		mDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS rp_contact(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, name TEXT, phone"
						+ " TEXT, attribution TEXT, pinyin TEXT)");
	}

	public ArrayList<RPContactBean> loadContacts() {
		ArrayList<RPContactBean> contacts = new ArrayList<RPContactBean>();
		Cursor cursor = mDatabase.queryTable("SELECT * FROM rp_contact");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						RPContactBean contact = new RPContactBean();
						contact.mContactId = cursor.getInt(cursor
								.getColumnIndex("contact_id"));
						contact.mName = cursor.getString(cursor
								.getColumnIndex("name"));
						contact.mPhone = cursor.getString(cursor
								.getColumnIndex("phone"));
						contact.mAttribution = cursor.getString(cursor
								.getColumnIndex("attribution"));
						contact.mPinyin = cursor.getString(cursor
								.getColumnIndex("pinyin"));
						contacts.add(contact);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Rows come back in the comparator's order, not in insertion order.
		if (contacts.size() > 0)
			Collections.sort(contacts, RPContactBean.mAscComparator);
		return contacts;
	}

	public void saveContacts(ArrayList<RPContactBean> contacts) {
		// The old rows are deleted first, then each bean is inserted as a new row, so an empty
		// list leaves the table empty.
		mDatabase.execSQL("DELETE FROM rp_contact");
		Iterator<RPContactBean> it = contacts.iterator();
		while (it.hasNext()) {
			RPContactBean contact = it.next();
			ContentValues cv = new ContentValues();
			cv.put("contact_id", contact.mContactId);
			cv.put("name", contact.mName);
			cv.put("phone", contact.mPhone);
			cv.put("attribution", contact.mAttribution);
			cv.put("pinyin", contact.mPinyin);
			mDatabase.insertRow("rp_contact", cv);
		}
	}

	public void clearContacts() {
		mDatabase.execSQL("DELETE FROM rp_contact");
	}

}
