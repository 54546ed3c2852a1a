package app.resources;

/**
 * The host's table of services by id, as com.obvidor.service.ServiceCache gives them out
 * (ServiceCache.getBaseService / getService / getPlatformService).
 */
public interface ServiceAccess {
}
