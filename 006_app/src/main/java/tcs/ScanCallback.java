package tcs;

/** Progress of a payment-environment scan. */
public interface ScanCallback {
    void onStart();

    void onProgress(int num);

    void onResult(ScanManager.State state);

    void onFinish();

    void onError(int error);
}
