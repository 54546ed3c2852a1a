// Stand-in for the update manager of the data-file update server (the server cannot be had).
// The only data file it updates is the virus base of the QScan stand-in: a newer base is a file
// the run supplies, at the path of system property "viruskiller.base.update", else
// <app files dir>/virus_base_update.txt, in the base format (its "# version N" line gives the
// version). A check offers it when its version is higher than the installed base's; the update
// copies it over the base file and makes the engine read it again.
package pelmelix.common.module.update;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.resources.ModuleRegistry;

import pelmelix.fg.module.qscanner.QScanEngine;
import pelmelix.fg.module.qscanner.QScanManager;

public class f extends UpdateModule {
    private Context context;
    private volatile boolean cancelled;

    @Override
    public void onCreate(Context context) {
        this.context = context;
    }

    static File updateFile(Context context) {
        String p = System.getProperty("viruskiller.base.update");
        if (p != null && p.length() > 0) {
            return new File(p);
        }
        return new File(context.getFilesDir(), "virus_base_update.txt");
    }

    /** The "# version N" of a base file, or -1 when it has none or cannot be read. */
    static int versionOf(File file) {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("# version")) {
                    return Integer.parseInt(line.substring(9).trim());
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /** Checks the types in flags for a newer file and tells the listener. */
    public void a(long flags, int mode, a listener) {
        cancelled = false;
        listener.JB();
        CheckResult result = new CheckResult();
        ModuleRegistry.get(QScanManager.class);
        File update = updateFile(context);
        if (update.isFile() && versionOf(update) > QScanManager.getVersionCode(context)) {
            UpdateInfo info = new UpdateInfo();
            info.fileName = update.getName();
            info.savePath = update.getAbsolutePath();
            info.type = (int) flags;
            info.timestamp = update.lastModified();
            result.ccU.add(info);
        }
        if (cancelled) {
            listener.JC();
            return;
        }
        listener.a(result);
    }

    /** Installs the files of a check result: each replaces the virus base, then the engine reloads. */
    public void a(List<UpdateInfo> files, c listener) {
        listener.JD();
        for (UpdateInfo info : files) {
            if (cancelled) {
                listener.JE();
                return;
            }
            listener.a(info, 0);
            int code = copy(new File(info.savePath), QScanEngine.baseFile(context)) ? 0 : -2;
            listener.b(info, code);
            if (code != 0) {
                return;
            }
        }
        ModuleRegistry.get(QScanManager.class).loadData();
        listener.JF();
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /** Drops the observers of the types in the mask. */
    public void br(long typeMask) {
        unregister(typeMask);
    }
}
