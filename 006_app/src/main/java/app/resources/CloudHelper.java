package app.resources;

import com.obvidor.service.ServiceCache;

/**
 * Called once the back engine's lazy plugins are loaded: makes sure the cloud push service
 * (service 17, conch) exists so that pushes registered by plugins can arrive.
 */
public class CloudHelper {
    public static void prepare() {
        ServiceCache.getBaseService(17);
    }
}
