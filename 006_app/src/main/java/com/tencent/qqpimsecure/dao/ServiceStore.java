package com.tencent.qqpimsecure.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.server.base.QQSecureApplication;

import pelmelix.common.module.aresengine.SmsEntity;

/**
 * The phone's SMS store (content://sms) as SmsInterceptManager reads it: the newest message of a
 * box, and deleting one message by its row id.
 */
public class ServiceStore {
    private static final Uri SMS = Uri.parse("content://sms");

    /**
     * The message at position (0 = newest) among those of box type (1 = inbox, 0 = all boxes), or
     * null when there is none or the store cannot be read.
     */
    public SmsEntity querySms(int position, int type) {
        ContentResolver resolver = QQSecureApplication.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            String where = type > 0 ? "type=?" : null;
            String[] args = type > 0 ? new String[] { String.valueOf(type) } : null;
            cursor = resolver.query(SMS, new String[] { "_id", "address", "body", "date", "type" }, where, args,
                    "date DESC");
            if (cursor == null || !cursor.moveToPosition(position)) {
                return null;
            }
            SmsEntity sms = new SmsEntity();
            sms.id = cursor.getInt(0);
            sms.phonenum = cursor.getString(1);
            sms.address = sms.phonenum;
            sms.body = cursor.getString(2);
            sms.date = cursor.getLong(3);
            sms.type = cursor.getInt(4);
            return sms;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Deletes the message with this row id; returns the number of rows deleted. */
    public int deleteSms(long id) {
        try {
            return QQSecureApplication.getContext().getContentResolver().delete(SMS, "_id=?",
                    new String[] { String.valueOf(id) });
        } catch (Exception e) {
            return 0;
        }
    }

    /** The contact name of a number, or null when it is no contact or contacts cannot be read. */
    public String queryName(String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = QQSecureApplication.getContext().getContentResolver().query(uri,
                    new String[] { android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
