package pelmelix.common.internal.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Facts about a process read from /proc. */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * The start time of the process in clock ticks after boot (field 22 of /proc/pid/stat), or -1
     * when it cannot be read.
     */
    public static long getProcessStartTime(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // The name (field 2) may hold spaces; fields are counted after its closing bracket.
            int close = line.lastIndexOf(')');
            String[] fields = line.substring(close + 2).split(" ");
            return fields.length > 19 ? Long.parseLong(fields[19]) : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
