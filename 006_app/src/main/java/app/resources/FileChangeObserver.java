package app.resources;

/** Told of each change to a file in a watched folder. */
public interface FileChangeObserver {
    void onChanged(int index, String fileName);
}
