package app.resources;

/**
 * Multi-SIM adapter for devices that expose every modem slot through the platform subscription
 * API; all queries are the BaseTelephonyHelper ones.
 */
public class ModemSimAdapter extends BaseTelephonyHelper {
}
