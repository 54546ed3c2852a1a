package com.pelmelix.bg.module.aresengine;

import android.content.Context;
import android.content.Intent;

import pelmelix.common.BaseTMSReceiver;

public class SmsReciver extends BaseTMSReceiver {
    @Override
    public void onReceiveIntent(Context paramContext, Intent paramIntent) {
        // Dispatch happens only while MessageReceiver reports itself enabled for this context;
        // otherwise the broadcast is dropped here.
        if ((MessageReceiver.isEnabled(paramContext))) {
            // The receiver itself is passed along so the dispatcher can act on this broadcast.
            MessageReceiver.getInstance(paramContext).dispatch(paramContext, paramIntent, this);
        }
    }
}
