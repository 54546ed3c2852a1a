package app.resources;

import android.os.Environment;

import java.io.File;

/** Where debug builds write their trace files, and the names of those files. */
public final class DebugPaths {

    private DebugPaths() {
    }

    public static final File debugDir = new File(Environment.getExternalStorageDirectory(), "pimsecure_debug_dir");

    public static final String[] debugFileNames = {"perf.log", "trace.log", "ipc.log", "crash.log"};
}
