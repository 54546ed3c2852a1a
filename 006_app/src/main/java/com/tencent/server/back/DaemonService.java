/*
 * Handles one started intent. It reads the channel id, chooses a report code from its range,
 * reports it, and for channels 1–99 also logs an extra event. It then stops itself and does not
 * support binding.
 */
package com.tencent.server.back;

import android.content.Intent;
import android.os.IBinder;

import com.obvidor.util.DaemonManager;
import com.tencent.server.fore.OuterJumpRouter;

import pelmelix.common.BaseSafeIntentService;

public class DaemonService extends BaseSafeIntentService
{
    @Override
    public void a(Intent intent, int startId)
    {
        super.a(intent, startId);
        int channelId = OuterJumpRouter.getChannelId(intent);
        int limit = 10485760;
        // Channel 11 or 101 keeps 10485760, and 1–99 gives 9437184. 10000–999999 also keeps
        // 10485760. Anything else, such as 0, a negative id or 100–9999 (other than 101), gives
        // 8388608.
        if ((channelId != 11) && (channelId != 101))
        {
            if ((channelId >= 1) && (channelId <= 99))
                limit = 9437184;
            else if (!(((channelId >= 10000) && (channelId <= 99999)) || ((channelId >= 100000) && (channelId <= 999999))))
                limit = 8388608;
        }
        DaemonManager.reportBootCode(limit, channelId, false);
        if (limit == 9437184)
            DaemonManager.reportIntEvent(261848, channelId);
        // The service stops after each intent, so no state is kept between starts.
        stopSelf();
    }

    @Override
    public IBinder x(Intent intent)
    {
        return null;
    }
}
