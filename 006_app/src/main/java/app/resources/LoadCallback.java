package app.resources;

/** Result of loading a group of plugins: 0 on success, otherwise the manager's error code. */
public interface LoadCallback {
    void onResult(int code);
}
