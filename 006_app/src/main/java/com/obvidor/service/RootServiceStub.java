package com.obvidor.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.server.base.BaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.resources.BackgroundWorker;
import app.resources.SharkServiceBase;
import tcs.SolutionExecutor;

/**
 * Host service 11: runs shell commands with privileges (through "su" when the device has it, or
 * as the system uid when the app runs as that uid), tells whether it can, and applies
 * permission-fix solutions given as intent URIs. State 0 means privileged commands can run.
 */
public class RootServiceStub extends SharkServiceBase implements SolutionExecutor {
    static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/", "/su/bin/"};

    private final long tag;
    private String label = "";
    private int level;
    private int count;
    private volatile int running;

    public RootServiceStub(long tag) {
        this.tag = tag;
    }

    /** The su binary, or null when the device has none. */
    static String findSu() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return dir + "su";
            }
        }
        return null;
    }

    @Override
    public int getState() {
        return (findSu() != null || isSystemUid()) ? 0 : 1;
    }

    @Override
    public boolean isEnabled() {
        return getState() == 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return running > 0;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getDefaultMode() {
        return isEnabled() ? MODE_1 : MODE_0;
    }

    @Override
    public int getAltMode() {
        return MODE_2;
    }

    @Override
    public void setLabel(String str) {
        label = str == null ? "" : str;
    }

    @Override
    public void setLevel(int i) {
        level = i;
    }

    @Override
    public void reset() {
        count = 0;
    }

    @Override
    public void cleanup() {
        reset();
        label = "";
    }

    /** The words as one shell command line. */
    @Override
    public String composeText(int i, String... strArr) {
        StringBuilder sb = new StringBuilder();
        for (String s : strArr) {
            if (s == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    @Override
    public String resolveText(int i, String... strArr) {
        return composeText(i, strArr);
    }

    /** The commands as one line run one after the other. */
    @Override
    public String joinValues(int i, List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(" ; ");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    @Override
    public String formatValues(int i, List<String> list) {
        return joinValues(i, list);
    }

    /** Runs the task on the background worker with this service as owner; answers 0, or -1 for none. */
    @Override
    public int submitTask(int flags, final DelayedTask task) {
        if (task == null) {
            return -1;
        }
        task.setOwner(this);
        task.setFlagBits(flags);
        ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(task, "root_task");
        return 0;
    }

    @Override
    public String execute(int timeout, String command) {
        List<String> cmds = new ArrayList<String>();
        cmds.add(command);
        return (String) runCommandsAsRoot(timeout, cmds);
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile. */
    @Override
    public int getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) BaseHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    @Override
    public Object runCommandsAsSystem(int timeout, List<String> commands) {
        return isSystemUid() ? run("sh", timeout, commands) : null;
    }

    @Override
    public Object runCommandsAsRoot(int timeout, List<String> commands) {
        String su = findSu();
        if (su != null) {
            return run(su, timeout, commands);
        }
        return runCommandsAsSystem(timeout, commands);
    }

    /** Writes the commands into the shell and answers its output, or null when it failed or timed out. */
    String run(String shell, int timeout, List<String> commands) {
        if (commands == null || commands.isEmpty()) {
            return null;
        }
        running++;
        count++;
        Process p = null;
        try {
            p = new ProcessBuilder(shell).redirectErrorStream(true).start();
            OutputStream out = p.getOutputStream();
            for (String c : commands) {
                out.write((c + "\n").getBytes("UTF-8"));
            }
            out.write("exit\n".getBytes("UTF-8"));
            out.flush();
            out.close();
            if (!p.waitFor(timeout > 0 ? timeout : 30000, TimeUnit.MILLISECONDS) || p.exitValue() != 0) {
                return null;
            }
            InputStream in = p.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            running--;
            if (p != null) {
                p.destroy();
            }
        }
    }

    /** Opens the intent URI of the solution; answers it when an activity took it, else null. */
    @Override
    public String applySolution(int flags, String solution) {
        if (solution == null) {
            return null;
        }
        try {
            Intent intent = Intent.parseUri(solution, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
            BaseHelper.getContext().startActivity(intent);
            return solution;
        } catch (Exception e) {
            return null;
        }
    }
}
