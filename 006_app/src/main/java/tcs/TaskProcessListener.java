package tcs;

/**
 * Follows a clean-up: onProgress with the kind of rubbish being deleted (0 software caches,
 * 1 system rubbish, 2 APK files) and the bytes cleaned so far; onTaskFinished once at the end with
 * the bytes cleaned.
 */
public interface TaskProcessListener {
    void onProgress(int type, long cleanedSize, int extra);

    void onTaskFinished(int type, long cleanedSize, long totalSize, int errorCode, Object result);
}
