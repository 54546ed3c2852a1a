package app.resources;

/**
 * The root shell the host keeps open while it holds root ("su"). reset drops it, so the next use
 * asks for root again.
 */
public final class RootShell {
    private static Process sShell;

    private RootShell() {
    }

    public static synchronized void reset() {
        if (sShell != null) {
            sShell.destroy();
            sShell = null;
        }
    }

    private static RootShell instance;

    public static synchronized RootShell getInstance() {
        if (instance == null) {
            instance = new RootShell();
        }
        return instance;
    }

    /** True while a root shell is open. */
    public static synchronized boolean isAvailable() {
        return sShell != null;
    }

    /** True when an "su" binary is on the device. */
    public static boolean isRooted() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new java.io.File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the commands in a new root shell and waits for it (timeoutMs below 0: no limit).
     * Returns the shell's exit code, or -1 when it could not run.
     */
    public static int execute(int timeoutMs, String[] cmds) {
        try {
            Process p = Runtime.getRuntime().exec("su");
            java.io.OutputStream out = p.getOutputStream();
            for (String cmd : cmds) {
                out.write((cmd + "\n").getBytes());
            }
            out.write("exit\n".getBytes());
            out.flush();
            out.close();
            if (timeoutMs < 0) {
                return p.waitFor();
            }
            if (p.waitFor(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                return p.exitValue();
            }
            p.destroy();
            return -1;
        } catch (java.io.IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Clears the missed-call notice through the open root shell. */
    public synchronized void cancelMissedCalls() {
        if (sShell == null) {
            return;
        }
        try {
            java.io.OutputStream out = sShell.getOutputStream();
            out.write("service call notification 1 s16 com.android.phone i32 -1\n".getBytes());
            out.flush();
        } catch (java.io.IOException e) {
            reset();
        }
    }
}
