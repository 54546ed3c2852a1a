/*
 * Declares what a plugin host offers for SMS: queries by thread or number with type filters and
 * paging, status records and conversations, adding, deleting and sending messages, and per-plugin
 * state keyed by a ForegroundPlugin owner argument. Listeners added through addSmsEventListener
 * hear about received and sent messages and about list changes.
 */
package app.resources;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.List;
import java.util.Set;

import meri.pluginsdk.ForegroundPlugin;
import pelmelix.common.module.aresengine.SmsColumns;
import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsStatusRecord;

public interface SmsManagerApi {
    int FILTER_ALL = 0;
    int FILTER_INBOX = 1;
    int FILTER_SENT = 2;
    int FILTER_OTHER = 3;
    String DEFAULT_TYPE = "SMS";
    /**
     * SIM slots are numbered from 1, not 0.
     */
    int SIM_PRIMARY = 1;
    int SIM_SECONDARY = 2;

    int markThreadsRead(Set<Long> threadIds, boolean read);

    /**
     * The thread query calls its paging origin start, while the number query calls it offset; both
     * pair it with a limit.
     */
    List<SmsColumns> querySmsByThread(long threadId, List<Integer> typeFilter, int start, int limit);

    List<SmsColumns> querySmsByNumber(String phoneNumber, List<Integer> typeFilter, int offset, int limit);

    SmsColumns getSms(int box, long smsId, String phoneNumber);

    int checkPlugin(ForegroundPlugin owner);

    SparseArray<Bitmap> loadAvatars(List<Integer> threadIds, boolean single);

    List<SmsStatusRecord> getRecords(int limit);

    List<ConversationInfo> getConversations(int page, int limit, String filter);

    List<SmsStatusRecord> getRecordsOrdered(int limit, boolean reverse);

    List<SmsStatusRecord> getRecordsByStatus(int limit, int status);

    SmsColumns getLatestSms(long threadId);

    void addSms(String address, String body);

    ConversationInfo getConversation(long threadId);

    long getThreadId(String address);

    Bitmap getLogo(int size, boolean greenStyle);

    void addSmsEventListener(SmsEventListener listener);

    void removeSmsEventListener(SmsEventListener listener);

    SmsStatusRecord getRecord(String key, int code);

    boolean isPluginActive(ForegroundPlugin owner);

    void releasePlugin(ForegroundPlugin owner);

    boolean addRecord(String threadId, String guid);

    boolean isReady();

    /** Opens the safe message box for the calling plugin. */
    void open(ForegroundPlugin owner);

    /**
     * subId is a plain int parameter, separate from the SIM_PRIMARY and SIM_SECONDARY constants
     * above.
     */
    void sendSms(Context context, int subId, String recipient, String message, String tag, PendingIntent sentIntent, PendingIntent deliveryIntent);

    boolean updateThreadType(long threadId, int type);

    void setAutoAdd(ForegroundPlugin owner, boolean enabled);

    boolean deleteSms(List<SmsColumns> list);

    void setCount(ForegroundPlugin owner, int count);

    void requestPermission(ForegroundPlugin owner);

    void setNoticeState(ForegroundPlugin owner, int state);

    boolean isEnabled();

    int getCount();

    /**
     * Single-message callbacks get the SmsEntity, while list-change callbacks carry no data, so a
     * listener learns what changed only by querying again through this interface.
     */
    interface SmsEventListener {
        void onSmsReceived(SmsEntity entity);

        void onSmsSent(SmsEntity entity);

        void onSmsListChanged();

        void onMmsListChanged();

        /** Contact names changed: the SMS list shows them, so it counts as a list change. */
        default void onContactsChanged() {
            onSmsListChanged();
        }
    }
}
