package com.pelmelix.bg.module.aresengine;

import android.content.Context;
import android.content.Intent;

import app.resources.PimService;

import com.obvidor.service.ServiceCache;

import pelmelix.common.BaseTMSReceiver;
import pelmelix.common.module.aresengine.SmsEntity;

public class SmsReciver extends BaseTMSReceiver {
    @Override
    public void onReceiveIntent(Context paramContext, Intent paramIntent) {
        // The interceptor gets it only while MessageReceiver reports itself enabled for this context.
        if ((MessageReceiver.isEnabled(paramContext))) {
            // The receiver itself is passed along so the dispatcher can act on this broadcast.
            MessageReceiver.getInstance(paramContext).dispatch(paramContext, paramIntent, this);
        }
        // the SMS manager's listeners hear of it (BroadcastMsgCenter posts host message 1037)
        SmsEntity sms = MessageReceiver.toEntity(paramIntent);
        if (sms != null) {
            ((PimService) ServiceCache.getBaseService(16)).onSmsReceived(sms);
        }
    }
}
