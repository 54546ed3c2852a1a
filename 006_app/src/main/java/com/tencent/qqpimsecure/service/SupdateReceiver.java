/*
 * Broadcast receiver that, for every intent it handles, only reports a fixed code through
 * DaemonManager.reportBootCode.
 */
package com.tencent.qqpimsecure.service;

import android.content.Context;
import android.content.Intent;

import com.obvidor.util.DaemonManager;

import meri.util.BaseReceiver;

public class SupdateReceiver extends BaseReceiver {
    @Override
    public void handleReceive(Context context, Intent intent) {
        DaemonManager.reportBootCode(4194304, 12, true);
    }
}
