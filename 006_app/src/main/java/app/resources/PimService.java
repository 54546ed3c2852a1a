package app.resources;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.server.base.BaseHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import meri.pluginsdk.ForegroundPlugin;
import pelmelix.common.module.aresengine.SmsColumns;
import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsStatusRecord;
import pelmelix.common.module.aresengine.f;

/**
 * Host service 16: the phone's SMS store (Telephony provider) and SMS sending, for the SMS
 * plugins, and the phone's contacts (avk, through a ContactCache). Each plugin (ForegroundPlugin)
 * that uses the safe message box is kept with its settings; listeners hear of changes of the SMS
 * store through a content observer, and of the contacts through the cache.
 */
public class PimService implements SmsManagerApi, avk {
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

    /** What the service keeps for a plugin: active, auto add, its count and notice state. */
    private static final class PluginState {
        boolean active;
        boolean autoAdd;
        int count;
        int noticeState;
    }

    private final Map<ForegroundPlugin, PluginState> plugins = new HashMap<>();
    private final List<SmsStatusRecord> records = new ArrayList<>();
    private final List<SmsEventListener> listeners = new CopyOnWriteArrayList<>();
    private ContentObserver observer;

    private synchronized PluginState state(ForegroundPlugin owner) {
        PluginState st = plugins.get(owner);
        if (st == null) {
            st = new PluginState();
            plugins.put(owner, st);
        }
        return st;
    }

    private static String in(List<Integer> types) {
        if (types == null || types.isEmpty()) {
            return "";
        }
        StringBuilder b = new StringBuilder(" AND " + Telephony.Sms.TYPE + " IN (");
        for (int i = 0; i < types.size(); i++) {
            b.append(i == 0 ? "?" : ",?");
        }
        return b.append(')').toString();
    }

    private static List<SmsColumns> query(String where, List<String> args, List<Integer> types, int offset, int limit) {
        List<String> all = new ArrayList<>(args);
        if (types != null) {
            for (Integer t : types) {
                all.add(String.valueOf(t));
            }
        }
        List<SmsColumns> list = new ArrayList<>();
        try (Cursor c = context().getContentResolver().query(Telephony.Sms.CONTENT_URI, null, where + in(types),
                all.toArray(new String[0]), Telephony.Sms.DATE + " DESC")) {
            if (c == null || !c.moveToPosition(Math.max(offset, 0))) {
                return list;
            }
            do {
                SmsColumns sms = new SmsColumns();
                sms.id = c.getLong(c.getColumnIndexOrThrow(Telephony.Sms._ID));
                sms.threadId = c.getLong(c.getColumnIndexOrThrow(Telephony.Sms.THREAD_ID));
                sms.address = sms.phonenum = c.getString(c.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
                sms.body = c.getString(c.getColumnIndexOrThrow(Telephony.Sms.BODY));
                sms.date = c.getLong(c.getColumnIndexOrThrow(Telephony.Sms.DATE));
                sms.type = c.getInt(c.getColumnIndexOrThrow(Telephony.Sms.TYPE));
                list.add(sms);
            } while ((limit <= 0 || list.size() < limit) && c.moveToNext());
        } catch (Exception e) {
        }
        return list;
    }

    @Override
    public List<SmsColumns> querySmsByThread(long threadId, List<Integer> typeFilter, int start, int limit) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(threadId));
        return query(Telephony.Sms.THREAD_ID + "=?", args, typeFilter, start, limit);
    }

    @Override
    public List<SmsColumns> querySmsByNumber(String phoneNumber, List<Integer> typeFilter, int offset, int limit) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(phoneNumber));
        return query(Telephony.Sms.ADDRESS + "=?", args, typeFilter, offset, limit);
    }

    @Override
    public SmsColumns getSms(int box, long smsId, String phoneNumber) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(smsId));
        List<Integer> types = new ArrayList<>();
        if (box != FILTER_ALL) {
            types.add(box);
        }
        List<SmsColumns> list = query(Telephony.Sms._ID + "=?", args, types, 0, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public SmsColumns getLatestSms(long threadId) {
        List<SmsColumns> list = querySmsByThread(threadId, null, 0, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public boolean deleteSms(List<SmsColumns> list) {
        int deleted = 0;
        for (SmsColumns sms : list) {
            try {
                deleted += context().getContentResolver().delete(Telephony.Sms.CONTENT_URI, Telephony.Sms._ID + "=?",
                        new String[]{String.valueOf(sms.id)});
            } catch (Exception e) {
            }
        }
        return deleted == list.size();
    }

    @Override
    public List<ConversationInfo> getConversations(int page, int limit, String filter) {
        List<ConversationInfo> list = new ArrayList<>();
        for (final long id : threadIds(filter)) {
            ConversationInfo info = getConversation(id);
            if (info != null) {
                list.add(info);
            }
        }
        int from = Math.min(list.size(), Math.max(page, 0) * limit);
        return limit <= 0 ? list : list.subList(from, Math.min(list.size(), from + limit));
    }

    private static List<Long> threadIds(String filter) {
        List<Long> ids = new ArrayList<>();
        String where = TextUtils.isEmpty(filter) ? null : Telephony.Sms.ADDRESS + " LIKE ? OR " + Telephony.Sms.BODY + " LIKE ?";
        String[] args = where == null ? null : new String[]{"%" + filter + "%", "%" + filter + "%"};
        try (Cursor c = context().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.THREAD_ID}, where, args, Telephony.Sms.DATE + " DESC")) {
            while (c != null && c.moveToNext()) {
                if (!ids.contains(c.getLong(0))) {
                    ids.add(c.getLong(0));
                }
            }
        } catch (Exception e) {
        }
        return ids;
    }

    @Override
    public ConversationInfo getConversation(final long threadId) {
        final List<SmsColumns> all = querySmsByThread(threadId, null, 0, 0);
        if (all.isEmpty()) {
            return null;
        }
        int unread = 0;
        try (Cursor c = context().getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms._ID},
                Telephony.Sms.THREAD_ID + "=? AND " + Telephony.Sms.READ + "=0", new String[]{String.valueOf(threadId)}, null)) {
            unread = c == null ? 0 : c.getCount();
        } catch (Exception e) {
        }
        final SmsColumns last = all.get(0);
        final int unreadCount = unread;
        return new ConversationInfo() {
            public long getId() { return threadId; }
            public int getMessageCount() { return all.size(); }
            public String getRecipientIds() { return last.address; }
            public String getSnippet() { return last.body; }
            public long getDate() { return last.date; }
            public int getError() { return 0; }
            public int getStatus() { return 0; }
            public int getType() { return last.type; }
            public int getUnreadCount() { return unreadCount; }
            public int getSubscriptionId() { return -1; }
            public int getAttachmentCount() { return 0; }
            public boolean hasAttachment() { return false; }
            public int getAttachmentInfo() { return 0; }
        };
    }

    @Override
    public SparseArray<Bitmap> loadAvatars(List<Integer> threadIds, boolean single) {
        SparseArray<Bitmap> avatars = new SparseArray<>();
        for (Integer id : threadIds) {
            SmsColumns last = getLatestSms(id);
            Bitmap photo = last == null ? null : contactPhoto(last.address);
            if (photo != null) {
                avatars.put(id, photo);
                if (single) {
                    break;
                }
            }
        }
        return avatars;
    }

    private static Bitmap contactPhoto(String number) {
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(String.valueOf(number)));
        try (Cursor c = context().getContentResolver().query(lookup, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(c.getLong(0)));
            try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context().getContentResolver(), contact)) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Bitmap getLogo(int size, boolean greenStyle) {
        Bitmap logo = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        logo.eraseColor(greenStyle ? 0xFF2BB24C : 0xFF3D8BE8);
        return logo;
    }

    @Override
    public synchronized List<SmsStatusRecord> getRecords(int limit) {
        return getRecordsOrdered(limit, false);
    }

    @Override
    public synchronized List<SmsStatusRecord> getRecordsOrdered(int limit, boolean reverse) {
        List<SmsStatusRecord> list = new ArrayList<>(records);
        if (reverse) {
            java.util.Collections.reverse(list);
        }
        return limit > 0 && list.size() > limit ? list.subList(0, limit) : list;
    }

    @Override
    public synchronized List<SmsStatusRecord> getRecordsByStatus(int limit, int status) {
        List<SmsStatusRecord> list = new ArrayList<>();
        for (SmsStatusRecord r : records) {
            if (r.status == status && (limit <= 0 || list.size() < limit)) {
                list.add(r);
            }
        }
        return list;
    }

    @Override
    public synchronized SmsStatusRecord getRecord(String key, int code) {
        for (SmsStatusRecord r : records) {
            if (TextUtils.equals(r.key, key) && r.status == code) {
                return r;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean addRecord(String threadId, String guid) {
        SmsStatusRecord r = new SmsStatusRecord();
        r.key = threadId;
        r.name = guid;
        r.time = System.currentTimeMillis();
        return records.add(r);
    }

    @Override
    public void addSmsEventListener(SmsEventListener listener) {
        listeners.add(listener);
        synchronized (this) {
            if (observer == null) {
                observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        for (SmsEventListener l : listeners) {
                            l.onSmsListChanged();
                        }
                    }
                };
                context().getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, observer);
            }
        }
    }

    /** An SMS came in (the SMS receiver hands it over): the listeners hear of it. */
    public void onSmsReceived(SmsEntity sms) {
        for (SmsEventListener l : listeners) {
            l.onSmsReceived(sms);
        }
    }

    @Override
    public void removeSmsEventListener(SmsEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int checkPlugin(ForegroundPlugin owner) {
        return state(owner).active ? 1 : 0;
    }

    @Override
    public boolean isPluginActive(ForegroundPlugin owner) {
        return state(owner).active;
    }

    @Override
    public void open(ForegroundPlugin owner) {
        state(owner).active = true;
    }

    @Override
    public synchronized void releasePlugin(ForegroundPlugin owner) {
        plugins.remove(owner);
    }

    @Override
    public void setAutoAdd(ForegroundPlugin owner, boolean enabled) {
        state(owner).autoAdd = enabled;
    }

    @Override
    public void setCount(ForegroundPlugin owner, int count) {
        state(owner).count = count;
        this.count = count;
    }

    @Override
    public void requestPermission(ForegroundPlugin owner) {
        android.content.Intent intent = new android.content.Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context().getPackageName())
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    @Override
    public void setNoticeState(ForegroundPlugin owner, int state) {
        state(owner).noticeState = state;
    }

    private ContactCache contacts;

    private synchronized ContactCache contacts() {
        if (contacts == null) {
            contacts = new ContactCache();
            for (SmsEventListener l : listeners) {
                contacts.addListener(l);
            }
        }
        return contacts;
    }

    /** A contact entry of the cache as the contact record the plugins read. */
    private static f contact(SmsStatusRecord r) {
        if (r == null) {
            return null;
        }
        f c = new f();
        c.id = r.priority;
        c.dzA = r.id;
        c.dzB = r.priority;
        c.Zg = r.address;
        c.name = r.name;
        return c;
    }

    private static List<f> contacts(List<SmsStatusRecord> records) {
        if (records == null) {
            return null;
        }
        List<f> list = new ArrayList<>();
        for (SmsStatusRecord r : records) {
            list.add(contact(r));
        }
        return list;
    }

    @Override
    public List<f> nq(int source) {
        return contacts(contacts().getAllContacts(0, false));
    }

    @Override
    public List<f> p(int source, boolean force) {
        return contacts(contacts().getAllContacts(0, force));
    }

    @Override
    public f K(String number, int source) {
        return contact(contacts().getContactByNumber(number, 0));
    }

    @Override
    public void o(String name, String number) {
        contacts().addContact(number, name);
    }

    @Override
    public List<f> W(int contactId, int source) {
        return contacts(contacts().getContactsById(contactId, 0));
    }

    @Override
    public SparseArray<Bitmap> e(List<Integer> contactIds, boolean big) {
        return contacts().loadPhotos(contactIds, big);
    }

    @Override
    public Bitmap h(int contactId, boolean big) {
        return contacts().getContactPhoto(contactId, big);
    }
}
