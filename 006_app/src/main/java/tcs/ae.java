package tcs;

/**
 * Kind of the active network as tz.KA() reports it: bu none, by mobile data, bw any other
 * (Wi-Fi, ethernet...).
 */
public enum ae {
    bu, by, bw
}
