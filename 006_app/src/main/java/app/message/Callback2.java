package app.message;

/** Result of ImageRequest.intoCallback: the image was written to path, or could not be had. */
public interface Callback2 {
    void onSuccess(String path);

    void onError();
}
