package com.tencent.qqpimsecure.plugin.main.msgcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;

import java.util.ArrayList;
import java.util.List;

import app.resources.StatReporter;
import meri.pluginsdk.PluginIntent;
import meri.service.ConchService;

/**
 * What the message center page works with: loads the messages of a category off the UI thread,
 * tells the listeners, opens a message and reports what was seen and opened.
 */
public class MessageCenterManager {
    private static MessageCenterManager sInstance;
    private final List<MessageCenterListener> listeners = new ArrayList<MessageCenterListener>();

    /** The message as the page shows it; the same record as MessageCenterModel.CenterMessage. */
    public static class MessageData extends MessageCenterModel.CenterMessage {
        public MessageData(int category, int type, boolean highlight, String title, String content,
                           MessageCenterModel.MessageExtra extra, String imageUrl) {
            super(category, type, highlight, title, content, extra, imageUrl);
        }
    }

    public interface MessageCenterListener {
        void onMessagesLoaded(List<MessageData> data);
    }

    public interface MessageSyncListener {
        void onSyncFinished(boolean success);
    }

    public static synchronized MessageCenterManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageCenterManager();
        }
        return sInstance;
    }

    public synchronized void addListener(MessageCenterListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void removeListener(MessageCenterListener l) {
        listeners.remove(l);
    }

    /** Loads in the background; listeners get the list, then the sync listener the outcome. */
    public void requestData(final int category, final MessageSyncListener syncListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadNow(category, syncListener);
            }
        }, "msgcenter").start();
    }

    void loadNow(int category, MessageSyncListener syncListener) {
        boolean ok = true;
        List<MessageData> data = new ArrayList<MessageData>();
        try {
            for (MessageCenterModel.CenterMessage m : MessageCenterModel.getInstance().getMessages(category)) {
                data.add((MessageData) m);
            }
        } catch (RuntimeException e) {
            ok = false;
        }
        if (ok) {
            List<MessageCenterListener> copy;
            synchronized (this) {
                copy = new ArrayList<MessageCenterListener>(listeners);
            }
            for (MessageCenterListener l : copy) {
                l.onMessagesLoaded(data);
            }
        }
        if (syncListener != null) {
            syncListener.onSyncFinished(ok);
        }
    }

    public int getCount(int category) {
        return MessageCenterModel.getInstance().getMessages(category).size();
    }

    /** Marks it read, then opens its page (jump type 1) or its link. */
    public void openMessage(Context context, MessageData data) {
        data.read = true;
        MessageCenterModel.getInstance().markRead(data);
        MessageCenterModel.MessageExtra extra = data.extra;
        if (extra.jumpType == 1 && extra.jumpViewId > 0) {
            PluginIntent intent = new PluginIntent(extra.jumpViewId);
            if (!TextUtils.isEmpty(extra.jumpParam)) {
                intent.putExtra("jump_param", extra.jumpParam);
            }
            PiMain.getInstance().startIntent(intent, false);
        } else if (!TextUtils.isEmpty(extra.jumpUrl) && extra.jumpUrl.startsWith("http")) {
            BrowserLauncher.openUrl(context, extra.jumpUrl);
        }
    }

    /** A pushed message was opened: reported to its push as done (11). */
    public void reportAction(MessageData data) {
        ConchService conch = (ConchService) PiMain.getInstance().getContext().getComponent(17);
        if (conch != null) {
            conch.reportStat(data.taskId, data.taskSeqno, data.type, data.conchSeqno, 3, 11);
        }
    }

    public void reportStat(MessageData data, int statId) {
        StatReporter.reportValue(PiMain.getInstance().getContext(), statId, data.type);
    }

    public void reportExposure(MessageData data, int action, int count) {
        StatReporter.reportValue(PiMain.getInstance().getContext(), 262256, data.type);
    }

    /** The page has shown them: the highlighted ones count as seen. */
    public void notifyLoaded(List<MessageData> data) {
        StatReporter.reportInt(PiMain.getInstance().getContext(), 262259, data.size());
    }
}
