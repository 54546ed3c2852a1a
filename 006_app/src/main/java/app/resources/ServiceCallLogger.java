package app.resources;

/**
 * The host's service-call log (com.obvidor.service.ServiceLogger): lookups of a service id by a
 * tag, handler tasks, shark network calls, and free entries of a module.
 */
public interface ServiceCallLogger {
    void logService(int serviceId, long tag);

    void log(String task);

    void logShark(String call);

    void log(String module, String text, long tag);
}
