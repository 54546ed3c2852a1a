package app.resources;

/**
 * Per-slot description an adapter may report; SingleSimAdapter reports none.
 */
public class SimSlotInfo {
}
