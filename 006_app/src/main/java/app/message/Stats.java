/*
 * Counters for the image loader's cache, download and failure activity. Every record method is
 * synchronized, so updates from several threads are not lost.
 */
package app.message;

import android.graphics.Bitmap;

class Stats {
    int memoryHits;
    int memoryMisses;
    long downloadBytes;
    int downloadCount;
    int hitCount;
    long hitBytes;
    int writeCount;
    long writeBytes;

    int evictions;
    int retries;
    int failures;

    /**
     * Sizes come from StreamUtils.getBitmapBytes and are summed as long, so byte totals can exceed
     * the int range.
     */
    synchronized void recordHit(Bitmap bitmap) {
        int size = StreamUtils.getBitmapBytes(bitmap);
        this.hitCount++;
        this.hitBytes += (long) size;
    }

    synchronized void recordWrite(Bitmap bitmap) {
        int size = StreamUtils.getBitmapBytes(bitmap);
        this.writeCount++;
        this.writeBytes += (long) size;
    }

    synchronized void recordDownload(long downloadBytes) {
        this.downloadCount++;
        this.downloadBytes += downloadBytes;
    }

    synchronized void recordMemoryHit() {
        this.memoryHits++;
    }

    synchronized void recordMemoryMiss() {
        this.memoryMisses++;
    }

    synchronized void recordEviction() {
        this.evictions++;
    }

    synchronized void recordRetry() {
        this.retries++;
    }

    synchronized void recordFailure() {
        this.failures++;
    }
}
