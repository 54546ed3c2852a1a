/*
 * Stores message-center messages in table msg_center of a database reached through the plugin's
 * ProviderRegistry. The singleton needs a plugin: register sets one, and getInstance falls back to
 * PiMain.getInstance() before opening the database. destroy drops both, so the next getInstance
 * starts afresh. addMessage writes a CenterMessage as a row, and getMessages reads the shown rows
 * back through fromCursor as MessageCenterManager.MessageData. The push handlers turn a tip push
 * into a category 3 message, or delete the message a later push names, and report the outcome to
 * the ConchService.
 */
package com.tencent.qqpimsecure.plugin.main.msgcenter;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import java.util.ArrayList;
import java.util.List;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;
import meri.service.ConchService;

/**
 * The message center's messages, kept in table msg_center of "QQSecureProvider" (made by
 * PluginDbSchema). Messages come from other plugins (PiMain todo 7799052) and from push 710.
 */
public class MessageCenterModel {
    private static MessageCenterModel sInstance;
    private static PiMain sPlugin;
    /**
     * Opened once in the constructor; all row access goes through it.
     */
    private DatabaseAccess database;

    /** Where a message leads when opened. */
    public static class MessageExtra {
        public int jumpType;
        public int jumpViewId;
        /**
         * Stored in column priority; getMessages orders by msg_time only.
         */
        public int priority;
        public String jumpUrl;
        public String jumpParam;

        public MessageExtra(int jumpType, int jumpViewId, int priority, String jumpUrl, String jumpParam) {
            this.jumpType = jumpType;
            this.jumpViewId = jumpViewId;
            this.priority = priority;
            this.jumpUrl = jumpUrl;
            this.jumpParam = jumpParam;
        }
    }

    /** One message. Shown while visible and the time lies in [startTime, endTime]. */
    public static class CenterMessage {
        public long id;
        public int category;
        public int type;
        public boolean highlight;
        public String title;
        public String content;
        public MessageExtra extra;
        public String imageUrl;
        public long startTime;
        public long endTime;
        public long time;
        /**
         * Saved as nt_bar; getMessages returns only rows with nt_bar=1.
         */
        public boolean visible = true;
        public boolean read;
        /** True for pushed messages: opening one is reported back to the push. */
        public boolean needsReport;
        public String actionText;
        public long taskId;
        public long taskSeqno;
        /**
         * Nonzero marks a pushed message: fromCursor derives needsReport from it, and
         * handleConchPush deletes by it.
         */
        public int conchSeqno;

        public CenterMessage(int category, int type, boolean highlight, String title, String content,
                             MessageExtra extra, String imageUrl) {
            this.category = category;
            this.type = type;
            this.highlight = highlight;
            this.title = title;
            this.content = content;
            // A null extra becomes one with zero jump type and view id and no URL or parameter, so
            // readers can use extra without a null check.
            this.extra = extra != null ? extra : new MessageExtra(0, 0, 0, null, null);
            this.imageUrl = imageUrl;
            // startTime and time both begin as now; fromCursor overwrites them with the stored
            // msg_time.
            this.startTime = this.time = System.currentTimeMillis();
        }
    }

    private MessageCenterModel() {
        // Needs sPlugin already set, which getInstance ensures before calling it.
        ProviderRegistry registry = (ProviderRegistry) sPlugin.getContext().getService(9);
        database = registry.getDatabase(ProviderRegistry.QQ_SECURE_PROVIDER);
    }

    /** Called by PiMain.attach: the model works for that plugin from now on. */
    public static synchronized void register(PiMain plugin) {
        // An existing instance is kept; it keeps its database until destroy.
        sPlugin = plugin;
    }

    public static synchronized void destroy() {
        sInstance = null;
        sPlugin = null;
    }

    public static synchronized MessageCenterModel getInstance() {
        if (sInstance == null) {
            // With no registered plugin the model binds to the PiMain singleton.
            if (sPlugin == null) {
                sPlugin = PiMain.getInstance();
            }
            sInstance = new MessageCenterModel();
        }
        return sInstance;
    }

    /**
     * Stores the message. A message whose window has already ended is refused (false). With
     * replace set, an earlier message of the same category and type is dropped first.
     */
    public synchronized boolean addMessage(CenterMessage message, boolean replace) {
        // An endTime of 0 means no end and passes the check, while an endTime 1 ms in the past is
        // refused.
        if (message == null || (message.endTime > 0 && message.endTime < System.currentTimeMillis())) {
            return false;
        }
        if (replace) {
            // The delete runs before the insert, so it never removes the new row.
            database.delete("msg_center", "msg_category=? AND msg_type=?",
                    new String[]{String.valueOf(message.category), String.valueOf(message.type)});
        }
        ContentValues v = new ContentValues();
        v.put("msg_category", message.category);
        v.put("msg_type", message.type);
        v.put("unique_show", message.highlight ? 1 : 0);
        // Only startTime is stored as msg_time, and getMessages shows the row only once msg_time
        // is not after now.
        v.put("msg_time", message.startTime);
        v.put("msg_title", message.title);
        v.put("msg_content", message.content);
        v.put("jump_type", message.extra.jumpType);
        v.put("jump_view_id", message.extra.jumpViewId);
        v.put("jump_url", message.extra.jumpUrl);
        v.put("jump_param", message.extra.jumpParam);
        v.put("read", message.read ? 1 : 0);
        v.put("priority", message.extra.priority);
        v.put("nt_bar", message.visible ? 1 : 0);
        v.put("expire", message.endTime);
        v.put("task_id", message.taskId);
        v.put("task_seqno", message.taskSeqno);
        v.put("conch_seqno", message.conchSeqno);
        v.put("msg_pic_url", message.imageUrl);
        // The new row id is written back so markRead can find the row; success means an id of 0 or
        // more.
        long id = database.insertRow("msg_center", v);
        message.id = id;
        return id >= 0;
    }

    /** The visible, unexpired messages of one category, newest first. */
    public synchronized List<CenterMessage> getMessages(int category) {
        List<CenterMessage> list = new ArrayList<CenterMessage>();
        long now = System.currentTimeMillis();
        // Selects rows that are visible (nt_bar=1), already started and not expired, where expire
        // 0 means never, newest msg_time first. Both time arguments share one timestamp.
        Cursor c = database.queryRows("msg_center", null, "msg_category=? AND nt_bar=1 AND msg_time<=? AND (expire=0 OR expire>=?)",
                new String[]{String.valueOf(category), String.valueOf(now), String.valueOf(now)}, "msg_time DESC");
        // A null cursor gives an empty list, not null.
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Builds MessageData in every case, which MessageCenterManager.loadNow relies on when it casts
     * each message.
     */
    private static CenterMessage fromCursor(Cursor c) {
        MessageExtra extra = new MessageExtra(c.getInt(c.getColumnIndex("jump_type")),
                c.getInt(c.getColumnIndex("jump_view_id")), c.getInt(c.getColumnIndex("priority")),
                c.getString(c.getColumnIndex("jump_url")), c.getString(c.getColumnIndex("jump_param")));
        CenterMessage m = new MessageCenterManager.MessageData(c.getInt(c.getColumnIndex("msg_category")),
                c.getInt(c.getColumnIndex("msg_type")), c.getInt(c.getColumnIndex("unique_show")) != 0,
                c.getString(c.getColumnIndex("msg_title")), c.getString(c.getColumnIndex("msg_content")),
                extra, c.getString(c.getColumnIndex("msg_pic_url")));
        m.id = c.getLong(c.getColumnIndex("_id"));
        m.startTime = m.time = c.getLong(c.getColumnIndex("msg_time"));
        m.endTime = c.getLong(c.getColumnIndex("expire"));
        m.read = c.getInt(c.getColumnIndex("read")) != 0;
        m.taskId = c.getLong(c.getColumnIndex("task_id"));
        m.taskSeqno = c.getLong(c.getColumnIndex("task_seqno"));
        m.conchSeqno = c.getInt(c.getColumnIndex("conch_seqno"));
        // Any row stored with a nonzero conch_seqno counts as pushed and is reported when opened.
        m.needsReport = m.conchSeqno != 0;
        return m;
    }

    public synchronized void markRead(CenterMessage message) {
        ContentValues v = new ContentValues();
        v.put("read", 1);
        database.update("msg_center", v, "_id=?", new String[]{String.valueOf(message.id)});
    }

    /** Drops every message (the account was switched). */
    public synchronized void clear() {
        // A null selection deletes every row of the table.
        database.delete("msg_center", null, null);
    }

    /** Push 710: a safety tip; its text comes in the push's tip. */
    public void handlePush(ConchService conchService, ConchService.ConchPushInfo info) {
        ConchService.Tips tips = info.payload.tips;
        // A push without a tip title stores nothing and is answered with result 3, the same answer
        // as a refused insert.
        if (tips == null || tips.title == null) {
            conchService.sendPush(info, 3, 3);
            return;
        }
        CenterMessage m = new CenterMessage(3, info.payload.cmdId, false, tips.title, tips.content, null, null);
        // The validity end is in seconds and becomes ms, so 60 becomes 60000; no validity leaves
        // 0, which means no end.
        m.endTime = info.payload.validity != null ? info.payload.validity.endTime * 1000L : 0L;
        // The task id and task sequence number arrive in ConchPushInfo.startTime and endTime.
        m.taskId = info.startTime;
        m.taskSeqno = info.endTime;
        m.conchSeqno = info.payload.seqno;
        m.needsReport = true;
        // The push is answered with 1 when the row was inserted and 3 when addMessage refused it,
        // for example because its end had passed.
        conchService.sendPush(info, 3, addMessage(m, false) ? 1 : 3);
    }

    /** A push withdrawing an earlier 710 push: its message is removed and both are reported. */
    public void handleConchPush(ConchService conchService, ConchService.ConchPushInfo info) {
        // Deletes by the named push's seqno, which matches the conch_seqno that handlePush stored;
        // the answer is 1 only if at least one row was removed.
        int removed = database.delete("msg_center", "conch_seqno=?", new String[]{String.valueOf(info.range.seqno)});
        conchService.sendPush(info, 3, removed > 0 ? 1 : 3);
    }
}
