package app.resources;

/**
 * The device's memory at the time it was read (MemoryService.getMemoryInfo). Totals are given in
 * KiB by getTotal/getTotalKb and in bytes by getTotalMemory/getAvailableMemory/getFreeMemory.
 */
public class MemoryInfo {
    final long totalBytes;
    final long availBytes;

    MemoryInfo(long totalBytes, long availBytes) {
        this.totalBytes = totalBytes;
        this.availBytes = availBytes;
    }

    /** Total memory in KiB. */
    public long getTotal() {
        return totalBytes / 1024L;
    }

    public long getTotalKb() {
        return totalBytes / 1024L;
    }

    public long getTotalMemory() {
        return totalBytes;
    }

    public long getAvailableMemory() {
        return availBytes;
    }

    public long getFreeMemory() {
        return availBytes;
    }
}
