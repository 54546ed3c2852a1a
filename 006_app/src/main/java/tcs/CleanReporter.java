package tcs;

import java.util.List;

import app.resources.StatReporter;

/**
 * Reports the folders deep clean deleted, by kind (1 software cache, 2 leftovers of uninstalled
 * apps, 3 empty folders, 4 temporary pictures, 5 camera cache, 6 temporary files), counted under the
 * plugin's id 145.
 */
public class CleanReporter {
    private static final CleanReporter INSTANCE = new CleanReporter();

    public static CleanReporter getInstance() {
        return INSTANCE;
    }

    public void reportPaths(List<String> paths, int kind) {
        if (paths != null && !paths.isEmpty()) {
            StatReporter.reportStrings(null, 145, paths, kind);
        }
    }
}
