/*
 * Handles timer broadcasts. It reads the "p.id" and "p.r.tp" routing keys from the extras, removes
 * them, and submits a task to the TaskScheduler from ServiceCache slot 7. That task either fires
 * TimerHandler or relays the remaining bundle to the fore side on the main thread.
 */
package com.tencent.server.back;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.DaemonManager;
import com.obvidor.util.TimerHandler;
import com.tencent.server.base.BaseHelper;

import meri.util.BaseReceiver;

import app.resources.AbstractTask;
import app.resources.TaskScheduler;

public class BackTimerReceiver extends BaseReceiver
{
    @Override
    public void handleReceive(final Context context, Intent intent)
    {
        DaemonManager.reportBootCode(4194304, 9, true);
        Bundle taskBundle = null;

        try
        {
            // Any failure while reading the extras, including a null intent, is caught and leaves
            // taskBundle null, so the receiver then does nothing.
            taskBundle = intent.getExtras();
        }
        catch (Throwable ignored) {
        }
        if (taskBundle != null)
        {
            final int pid = taskBundle.getInt("p.id", -1);
            final int replyType = taskBundle.getInt("p.r.tp", -1);
            // The routing keys are removed so that the bundle passed on carries only the payload.
            taskBundle.remove("p.id");
            taskBundle.remove("p.r.tp");
            // -1 is the default for a missing "p.id", and such a broadcast is dropped.
            if (pid != -1)
            {
                final Bundle bundle = taskBundle;
                ((TaskScheduler)ServiceCache.getBaseService(7)).submitTask(new AbstractTask()
                {
                    @Override
                    public void run()
                    {
                        if (pid == 1)
                        {
                            if (bundle.getInt("todo", -1) == 5)
                                TimerHandler.onTimer();
                            return;
                        }

                        bundle.putInt("todo", 18);
                        // Reply type 0 starts the fore service with the bundle, and reply type 1
                        // sends it as a bundle request. Any other value, including -1 when the key
                        // was absent, drops the task silently.
                        if (replyType == 0)
                            BaseHelper.getMainHandler().post(new Runnable()
                            {
                                public void run()
                                {
                                    ((BackPiManager)BackPiManager.getInstance()).startForeService(pid, bundle);
                                }
                            });
                        else if (replyType == 1)
                            BaseHelper.getMainHandler().post(new Runnable()
                            {
                                public void run()
                                {
                                    BackPiManager.getInstance().handleBundleRequest(1, pid, replyType, bundle, new Bundle());
                                }
                            });
                    }

                    @Override
                    public String getName()
                    {
                        return "HostTimerTask";
                    }
                }
                , 1);
            }
        }
    }
}
