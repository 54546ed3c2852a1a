package pelmelix.common.module.aresengine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

/**
 * The phone's call log and contacts as the interception rules use them: whether a number is a
 * contact (the "contacts" rule of calls and SMS), the newest call-log row (the call watcher), and
 * deleting the call-log row of a call the policy took.
 */
public class EngineSettings implements SmsStore, CallerList {
    final Context context;

    EngineSettings(Context context) {
        this.context = context;
    }

    /** True when the number belongs to a contact. */
    @Override
    public boolean contains(String number) {
        if (number == null || number.length() == 0) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup._ID}, null, null, null);
            return c != null && c.getCount() > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public SmsRecord getLastRecord() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                    null, null, CallLog.Calls.DATE + " DESC");
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            SmsRecord r = new SmsRecord();
            r.id = c.getInt(0);
            r.address = c.getString(1);
            r.type = c.getInt(2);
            r.date = c.getLong(3);
            return r;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Deletes the record's call-log row (by id, else by number and time). */
    @Override
    public boolean delete(SmsRecord record) {
        if (record == null) {
            return false;
        }
        ContentResolver cr = context.getContentResolver();
        try {
            if (record.id > 0) {
                return cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
                        new String[] {String.valueOf(record.id)}) > 0;
            }
            if (record.address == null) {
                return false;
            }
            return cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DATE + ">=?",
                    new String[] {record.address, String.valueOf(record.date)}) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Writes an SMS that passed interception into the phone's inbox (this app is the default SMS
     * app then, so the system does not write it). Returns the new row id, or -1.
     */
    public long dispatch(SmsEntity entity) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(android.provider.Telephony.Sms.ADDRESS, entity.address);
        v.put(android.provider.Telephony.Sms.BODY, entity.body);
        v.put(android.provider.Telephony.Sms.DATE, entity.date > 0 ? entity.date : System.currentTimeMillis());
        v.put(android.provider.Telephony.Sms.READ, 0);
        v.put(android.provider.Telephony.Sms.TYPE, android.provider.Telephony.Sms.MESSAGE_TYPE_INBOX);
        if (entity.serviceCenter != null) {
            v.put(android.provider.Telephony.Sms.SERVICE_CENTER, entity.serviceCenter);
        }
        try {
            Uri uri = context.getContentResolver().insert(android.provider.Telephony.Sms.Inbox.CONTENT_URI, v);
            return uri == null ? -1 : android.content.ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
