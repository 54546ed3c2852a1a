package com.obvidor.service;

import android.os.Bundle;

import app.resources.MessageCodes;

/**
 * Host message service (service 8) handed to one caller tag: each call goes to the process-wide
 * BroadcastMsgCenter under this tag, so the caller's receivers are kept apart from other callers'.
 */
public class HostMessageService extends MessageCodes {
    private final long tag;

    public HostMessageService(long tag) {
        this.tag = tag;
    }

    @Override
    public void register(int msgId, IntentReceiver receiver) {
        BroadcastMsgCenter.getInstance().addListenerDefault(tag, msgId, receiver);
    }

    @Override
    public void register(int msgId, int priority, IntentReceiver receiver) {
        BroadcastMsgCenter.getInstance().addListener(tag, msgId, priority, receiver);
    }

    @Override
    public void unregister(IntentReceiver receiver) {
        BroadcastMsgCenter.getInstance().removeListener(tag, receiver);
    }

    @Override
    public void request(int spid, int msgId, ResultListener listener) {
        BroadcastMsgCenter.getInstance().subscribePush(tag, spid, msgId, listener);
    }

    @Override
    public void send(int spid, int msgId, Bundle data) {
        BroadcastMsgCenter.getInstance().publishToSubscribers(tag, spid, msgId, data, true);
    }
}
