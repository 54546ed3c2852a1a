package app.resources;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.ActivityStack;

/**
 * Whether the fore process still has plugin pages open (the activity stack, service 2): while it
 * has, the fore service stays and the idle self-exit is vetoed.
 */
public final class ActivityMonitor extends BaseManager {

    public boolean isActive() {
        Object stack = ServiceCache.getBaseService(2);
        return stack instanceof ActivityStack && ((ActivityStack) stack).hasActivities();
    }
}
