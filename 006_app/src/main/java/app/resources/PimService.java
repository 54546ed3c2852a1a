package app.resources;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * Host service 16: the phone's SMS store (Telephony provider) and SMS sending, for the SMS
 * plugins. The members here have the shapes of SmsManagerApi; the rest of that interface (and the
 * "implements") waits for pelmelix.common.module.aresengine.SmsEntity/SmsColumns/SmsStatusRecord.
 */
public class PimService {
    private final long tag;
    private int count;

    public PimService(long tag) {
        this.tag = tag;
    }

    private static Context context() {
        return BaseHelper.getContext();
    }

    /** The SMS store can be read: the app holds READ_SMS. */
    public boolean isReady() {
        return context().checkCallingOrSelfPermission(android.Manifest.permission.READ_SMS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** This app is the default SMS app, so it may write the store. */
    public boolean isEnabled() {
        return context().getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context()));
    }

    /** Messages sent through this service since the process started. */
    public int getCount() {
        return count;
    }

    /** Marks all messages of the threads read or unread; answers the rows changed. */
    public int markThreadsRead(Set<Long> threadIds, boolean read) {
        if (threadIds == null || threadIds.isEmpty()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        int changed = 0;
        for (Long id : threadIds) {
            try {
                changed += context().getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                        Telephony.Sms.THREAD_ID + "=?", new String[]{String.valueOf(id)});
            } catch (Exception e) {
                // not the default SMS app: the store is read-only
            }
        }
        return changed;
    }

    /** The thread of the address, made when none exists. */
    public long getThreadId(String address) {
        try {
            return Telephony.Threads.getOrCreateThreadId(context(), address);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Puts a received message into the inbox (only the default SMS app may). */
    public void addSms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 0);
        try {
            context().getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
        } catch (Exception e) {
            // not the default SMS app
        }
    }

    /** Sets the message type (box) of every message of the thread. */
    public boolean updateThreadType(long threadId, int type) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.TYPE, type);
        try {
            return context().getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                    Telephony.Sms.THREAD_ID + "=?", new String[]{String.valueOf(threadId)}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends the message on the SIM of subId (the default one when subId is below 0), in parts when long. */
    public void sendSms(Context ctx, int subId, String recipient, String message, String tag,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (recipient == null || message == null) {
            return;
        }
        SmsManager sms;
        if (subId >= 0) {
            sms = Build.VERSION.SDK_INT >= 31 ? ctx.getSystemService(SmsManager.class).createForSubscriptionId(subId)
                    : SmsManager.getSmsManagerForSubscriptionId(subId);
        } else {
            sms = Build.VERSION.SDK_INT >= 31 ? ctx.getSystemService(SmsManager.class) : SmsManager.getDefault();
        }
        ArrayList<String> parts = sms.divideMessage(message);
        if (parts.size() > 1) {
            ArrayList<PendingIntent> sent = new ArrayList<>();
            ArrayList<PendingIntent> delivered = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                sent.add(i == parts.size() - 1 ? sentIntent : null);
                delivered.add(i == parts.size() - 1 ? deliveryIntent : null);
            }
            sms.sendMultipartTextMessage(recipient, null, parts, sent, delivered);
        } else {
            sms.sendTextMessage(recipient, null, message, sentIntent, deliveryIntent);
        }
        count++;
    }
}
