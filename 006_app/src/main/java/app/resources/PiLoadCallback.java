package app.resources;

/** A LoadCallback that takes the result code as an object (an Integer). */
public abstract class PiLoadCallback implements LoadCallback {
    public abstract void onLoaded(Object result);

    @Override
    public void onResult(int code) {
        onLoaded(Integer.valueOf(code));
    }
}
