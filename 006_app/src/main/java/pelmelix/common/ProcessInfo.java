package pelmelix.common;

import android.os.Process;

import com.obvidor.util.ProcessUtil;

/** The process the SDK runs in. */
public final class ProcessInfo {

    /** True in the SDK's own ":service" process (the app's main, :fore and :task processes are not). */
    public static boolean isServiceProcess() {
        String name = ProcessUtil.getProcessName(Process.myPid());
        return name != null && name.endsWith(":service");
    }
}
