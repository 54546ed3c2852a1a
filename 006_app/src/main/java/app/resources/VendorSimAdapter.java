package app.resources;

/**
 * Adapters for devices whose second SIM is reached through vendor services and columns rather
 * than the platform subscription API.
 */
public abstract class VendorSimAdapter extends SimAdapterBase {
}
