package com.pelmelix.bg.module.aresengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import app.resources.AresEngineManager;
import app.resources.CompatUtil;
import app.resources.FilterSource;
import app.resources.ManagerRegistry;

import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.WriteTask;

/**
 * Feeds received SMS into the "incoming_sms" interceptor. The manifest receiver SmsReciver hands
 * each SMS_RECEIVED broadcast here while the interceptor's chain is enabled and registered. A
 * message the policy takes (task done) is taken from the ordered broadcast, so later receivers do
 * not get it; when this app is the default SMS app, a message that passes is written to the inbox
 * by the engine (action 2 with this app's package), otherwise it is left to the system.
 */
public final class MessageReceiver {
    private static MessageReceiver instance;

    private final Context context;
    private volatile boolean enabled;
    private volatile boolean registered;
    private Handler handler;

    private MessageReceiver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MessageReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new MessageReceiver(context);
        }
        return instance;
    }

    /** True while broadcasts are taken: enabled and registered. */
    public static boolean isEnabled(Context context) {
        MessageReceiver r = getInstance(context);
        return r.enabled && r.registered;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts taking the broadcasts. With a handler, each message is run through the interceptor on
     * the handler's thread (it can then not be taken from the broadcast); with null it is run at
     * once in the receiver.
     */
    public synchronized void register(Handler handler) {
        this.handler = handler;
        registered = true;
    }

    public synchronized void unregister() {
        registered = false;
        handler = null;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    /** Hands a broadcast from the receiver to the interceptor (see register). */
    public void dispatch(final Context c, final Intent intent, final BroadcastReceiver receiver) {
        Handler h = handler;
        if (h == null) {
            intercept(c, intent, receiver);
        } else {
            h.post(new Runnable() {
                @Override
                public void run() {
                    intercept(c, intent, null);
                }
            });
        }
    }

    /**
     * Runs one SMS broadcast through the interceptor. Returns the policy's task, or null when the
     * intent holds no message or no interceptor is set up.
     */
    WriteTask intercept(Context c, Intent intent, BroadcastReceiver receiver) {
        SmsEntity entity = toEntity(intent);
        if (entity == null) {
            return null;
        }
        FilterSource<SmsEntity> source = (FilterSource<SmsEntity>) ManagerRegistry
                .getManager(AresEngineManager.class).getListener("incoming_sms");
        if (source == null) {
            return null;
        }
        Object[] args = CompatUtil.isEnabled(context)
                ? new Object[] {Integer.valueOf(2), context.getPackageName()}
                : new Object[] {Integer.valueOf(1)};
        WriteTask task = source.getSmsFilter().dispatch(entity, args);
        if (task != null && task.done && receiver != null && receiver.isOrderedBroadcast()) {
            receiver.abortBroadcast();
        }
        return task;
    }

    static SmsEntity toEntity(Intent intent) {
        if (intent == null) {
            return null;
        }
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0 || parts[0] == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            if (part != null && part.getMessageBody() != null) {
                body.append(part.getMessageBody());
            }
        }
        SmsEntity entity = new SmsEntity();
        entity.address = parts[0].getOriginatingAddress();
        entity.phonenum = entity.address;
        entity.body = body.toString();
        entity.date = System.currentTimeMillis();
        entity.serviceCenter = parts[0].getServiceCenterAddress();
        entity.type = 1;
        entity.boxType = 1;
        entity.msgType = 0;
        entity.sourceIntent = intent;
        return entity;
    }
}
