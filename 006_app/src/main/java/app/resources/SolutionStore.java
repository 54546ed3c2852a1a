/*
 * Saves and loads one SolutionPushMsg as a single file in the application's files directory, and
 * SolutionLoader reads it on each reload. Both methods are synchronized on the singleton, so
 * within one process a load never reads a file that a save is still writing.
 */
package app.resources;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import pelmelix.common.PELMELIXContext;

/**
 * Keeps the last pushed dual-SIM solutions in the app's files ("dualsim_solutions.dat"), so every
 * process and every later start can load them.
 */
public final class SolutionStore {

    private static final String FILE_NAME = "dualsim_solutions.dat";
    private static final SolutionStore INSTANCE = new SolutionStore();

    private SolutionStore() {
    }

    public static SolutionStore getInstance() {
        return INSTANCE;
    }

    private File file() {
        Context context = PELMELIXContext.getApplicaionContext();
        // Without an application context there is no file, so save returns false and load returns
        // null.
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    public synchronized boolean saveSolutions(SolutionPushMsg msg) {
        File f = file();
        if (f == null || msg == null) {
            return false;
        }
        // Writing to a side file and renaming it over the old one keeps the previous solutions
        // intact when the write fails; the method returns whether the rename worked.
        File tmp = new File(f.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(msg.toByteArray());
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(f);
    }

    /** The stored push, or null when none is stored or it cannot be read. */
    public synchronized SolutionPushMsg loadSolutions() {
        File f = file();
        if (f == null || !f.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (IOException e) {
            return null;
        }
        return PayloadParser.parse(data, new SolutionPushMsg(), false);
    }
}
