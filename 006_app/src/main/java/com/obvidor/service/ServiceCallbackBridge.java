/*
 * Adapts MessageCodes calls onto the BroadcastMsgCenter singleton, tagging listener registration,
 * sending and push subscription with the session id fixed at construction.
 */
package com.obvidor.service;

import android.os.Bundle;

import app.resources.MessageCodes;

public class ServiceCallbackBridge extends MessageCodes {
    /**
     * Passed as the first argument on every forwarded call except onPackageStatus.
     */
    long sessionId;

    public ServiceCallbackBridge(long sid) {
        this.sessionId = sid;
    }

    @Override
    public void register(int svcId, MessageCodes.IntentReceiver l) {
        BroadcastMsgCenter.getInstance().addListenerDefault(this.sessionId, svcId, l);
    }

    @Override
    public void register(int svcId, int cmd, MessageCodes.IntentReceiver l) {
        BroadcastMsgCenter.getInstance().addListener(this.sessionId, svcId, cmd, l);
    }

    @Override
    public void unregister(MessageCodes.IntentReceiver l) {
        BroadcastMsgCenter.getInstance().removeListener(this.sessionId, l);
    }

    @Override
    public void onPackageStatus(int svcId, String pkg, boolean installed, Bundle extras) {
        BroadcastMsgCenter.getInstance().onPackageStatus(svcId, pkg, installed, extras);
    }

    @Override
    public void send(int cmd, int svcId, Bundle data) {
        BroadcastMsgCenter.getInstance().publishToSubscribers(this.sessionId, cmd, svcId, data, true);
    }

    @Override
    public void request(int svcId, int sessionId, MessageCodes.ResultListener l) {
        // request and notifyListener map to subscribePush and unsubscribePush, passing both this
        // object's session id and the caller's int sessionId, which are separate values.
        BroadcastMsgCenter.getInstance().subscribePush(this.sessionId, svcId, sessionId, l);
    }

    @Override
    public void notifyListener(int svcId, int sessionId, MessageCodes.ResultListener l) {
        BroadcastMsgCenter.getInstance().unsubscribePush(this.sessionId, svcId, sessionId, l);
    }
}
