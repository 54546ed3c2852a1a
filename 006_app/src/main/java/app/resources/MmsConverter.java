/*
 * Converts between an SmsLog and the rows of the private message tables. One call builds the sms
 * row, which may carry the log's own id. For an MMS, two more calls take the sms row id as slId:
 * one builds a single header row, the other builds one row per part. Address arrays are stored as
 * one ';'-joined text column; toAddresses splits that text back into an array.
 */
package app.resources;

import android.content.ContentValues;

import com.tencent.qqpimsecure.model.MmsPart;
import com.tencent.qqpimsecure.model.SmsLog;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.module.aresengine.MmsNotificationInd;
import pelmelix.common.module.aresengine.MmsRetrieveConf;

/**
 * Turns a stored SMS/MMS into the rows of the private message tables (secure_sms_log,
 * secure_mms_pdu, secure_mms_parts) and back. Address lists are kept as one ';'-joined string.
 */
public final class MmsConverter {

    private MmsConverter() {
    }

    /** Splits a stored address list; empty entries are dropped. */
    public static String[] toAddresses(String joined) {
        // Both trailing and blank entries are dropped and each address is trimmed, so "a; ;b;"
        // yields ["a","b"]. The split is therefore not an exact inverse of joinAddresses.
        ArrayList<String> list = new ArrayList<>();
        for (String a : joined.split(";")) {
            if (a.trim().length() > 0) {
                list.add(a.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * A null array stays null so the column is stored as null, and an empty array gives "".
     * Example: {"a","b"} gives "a;b".
     */
    static String joinAddresses(String[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String a : addresses) {
            // The separator is decided by the builder's length, not the position in the array, so
            // leading empty entries add no ';'. Example: {"", "b"} gives "b".
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(a);
        }
        return sb.toString();
    }

    /** The secure_sms_log row of log; withId also stores log.id. */
    public static ContentValues toSmsContentValues(SmsLog log, boolean withId) {
        ContentValues v = new ContentValues();
        // Without withId the id column is left out of the row entirely.
        if (withId) {
            v.put("id", log.id);
        }
        v.put("thread_id", log.threadId);
        v.put("address", log.address);
        v.put("person", log.person);
        v.put("date", log.date);
        v.put("protocol", log.protocol);
        v.put("read", log.read);
        v.put("read_extend", log.readExtend);
        v.put("status", log.status);
        v.put("type", log.type);
        v.put("subject", log.subject);
        v.put("body", log.body);
        v.put("service_center", log.serviceCenter);
        v.put("displayName", log.name);
        return v;
    }

    /** The secure_mms_pdu row of an MMS under sms row slId; null when the log has no MMS header. */
    public static ContentValues toPduContentValues(SmsLog log, int slId) {
        if (log.mmsData == null) {
            return null;
        }
        ContentValues v = new ContentValues();
        v.put("sl_id", slId);
        v.put("f_c", log.fromAddress);
        MmsRetrieveConf conf = log.mmsData.retrieveConf;
        MmsNotificationInd ind = log.mmsData.notificationInd;
        // A retrieve-conf header wins when both headers are present. Only this branch stores the
        // to, cc and bcc lists, and only the notification branch stores ct_l and ct_cls.
        if (conf != null) {
            v.put("m_type", conf.messageType);
            v.put("pn_cs", conf.phoneNumberCharset);
            v.put("sub", conf.subject);
            v.put("sub_cs", conf.subjectCharset);
            v.put("m_cls", conf.messageClass);
            v.put("tr_id", conf.transactionId);
            v.put("v", conf.mmsVersion);
            v.put("m_id", conf.messageId);
            v.put("ct_t", conf.contentType);
            v.put("pri", conf.priority);
            v.put("rr", conf.readReport);
            v.put("rpt_a", conf.reportAllowed);
            v.put("retr_st", conf.retrieveStatus);
            v.put("retr_txt", conf.retrieveText);
            v.put("retr_txt_cs", conf.retrieveTextCharset);
            v.put("resp_st", conf.responseStatus);
            v.put("resp_txt", conf.responseText);
            v.put("exp", conf.expiry);
            v.put("m_size", conf.messageSize);
            v.put("d_tm", conf.deliveryTime);
            v.put("d_rpt", conf.deliveryReport);
            v.put("to_addr", joinAddresses(conf.to));
            v.put("cc_addr", joinAddresses(conf.cc));
            v.put("bcc_addr", joinAddresses(conf.bcc));
        } else if (ind != null) {
            v.put("m_type", ind.messageType);
            v.put("pn_cs", ind.phoneNumberCharset);
            v.put("sub", ind.subject);
            v.put("sub_cs", ind.subjectCharset);
            v.put("ct_l", ind.contentLocation);
            v.put("m_cls", ind.messageClass);
            v.put("tr_id", ind.transactionId);
            v.put("v", ind.mmsVersion);
            v.put("exp", ind.expiry);
            v.put("m_size", ind.messageSize);
            v.put("ct_cls", ind.contentClass);
            v.put("d_rpt", ind.deliveryReport);
        } else {
            // When neither header is set, no pdu row is built, even though mmsData exists.
            return null;
        }
        return v;
    }

    /** One secure_mms_parts row per part, in list order; seq counts from 0. Null without parts. */
    public static List<ContentValues> toPartContentValues(SmsLog log, int slId) {
        // log.mmsData itself must be set; only its parts list is checked here.
        if (log.mmsData.parts == null) {
            return null;
        }
        List<ContentValues> rows = new ArrayList<>();
        int seq = 0;
        for (MmsPart part : log.mmsData.parts) {
            ContentValues v = new ContentValues();
            v.put("sl_id", slId);
            // The position in the list becomes seq, so three parts get seq 0, 1 and 2.
            v.put("seq", Integer.valueOf(seq++));
            v.put("ct", part.contentType);
            v.put("name", part.name);
            v.put("chset", part.charset);
            v.put("cd", part.contentDisposition);
            v.put("fn", part.fileName);
            v.put("cid", part.contentId);
            v.put("cl", part.contentLocation);
            v.put("data", part.data);
            v.put("dp", part.filePath);
            rows.add(v);
        }
        return rows;
    }
}
