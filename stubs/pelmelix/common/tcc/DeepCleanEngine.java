/*
 * Stand-in for the deep-clean engine of the phone-security SDK (pelmelix.common.tcc.DeepCleanEngine),
 * a native engine that is not available. This one really walks the folders it is pointed at.
 *
 * Rules are text: a common rule is "uid;pattern" where pattern is a path relative to the scan root
 * with '*' matching any run of characters within one name (e.g. "7;tencent/*cache",
 * "1;*.apk"); the app rule returned by Callback.getDetailRule(pkg) for a folder
 * Android/data/<pkg> holds lines "type;pattern" relative to that folder. A matched folder is
 * reported with its total size and not entered; an empty folder is reported as empty; white paths
 * are skipped. Soft-rubbish sizes carry a weight in their last three digits (here 0).
 */
package pelmelix.common.tcc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeepCleanEngine {

    public interface Callback {
        String getDetailRule(String packageName);

        void onFoundComRubbish(String uid, String path, long size);

        void onFoundSoftRubbish(String appId, String path, String file, long size);

        void onFoundEmptyDir(String path, long size);

        void onVisit(QFile file);

        void onRefreshCurPath(String path);

        void onProcessChange(int total);
    }

    private final Callback callback;
    private String[] whitePaths = new String[0];
    private String[] rootPaths;
    private String[] comRules = new String[0];
    private String[] otherRules = new String[0];
    private volatile boolean cancelled;
    private boolean paused;
    private int done;

    public DeepCleanEngine(Callback callback) {
        this.callback = callback;
    }

    public void setWhitePaths(String[] paths) {
        whitePaths = paths != null ? paths : new String[0];
    }

    public void setRootPaths(String[] paths) {
        rootPaths = paths;
    }

    public void setComRubRule(String[] rules) {
        comRules = rules != null ? rules : new String[0];
    }

    public void setOtherFilterRule(String[] rules) {
        otherRules = rules != null ? rules : new String[0];
    }

    /** Walks base + sub (sub "/" or empty means base itself); returns when done or cancelled. */
    public void scanPath(String base, String sub) {
        if (base == null || cancelled) {
            return;
        }
        File start = sub == null || sub.length() == 0 || "/".equals(sub) ? new File(base) : new File(base, sub);
        walk(trimSlash(base), start);
        callback.onProcessChange(++done);
    }

    private void walk(String base, File dir) {
        waitWhilePaused();
        if (cancelled || isWhite(dir.getAbsolutePath())) {
            return;
        }
        callback.onRefreshCurPath(dir.getAbsolutePath());
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        if (children.length == 0) {
            callback.onFoundEmptyDir(dir.getAbsolutePath(), 0L);
            return;
        }
        for (File f : children) {
            if (cancelled) {
                return;
            }
            String path = f.getAbsolutePath();
            if (isWhite(path)) {
                continue;
            }
            callback.onVisit(new QFile(path));
            String uid = firstMatch(base, path, comRules);
            if (uid == null) {
                uid = firstMatch(base, path, otherRules);
            }
            if (uid != null) {
                callback.onFoundComRubbish(uid, path, sizeOf(f));
            } else if (f.isDirectory()) {
                if ("data".equals(f.getParentFile().getName()) && "Android".equals(f.getParentFile().getParentFile().getName())) {
                    scanApp(f);
                }
                walk(base, f);
            }
        }
    }

    private void scanApp(File appDir) {
        String rule = callback.getDetailRule(appDir.getName());
        if (rule == null) {
            return;
        }
        String root = appDir.getAbsolutePath();
        for (String line : rule.split("\n")) {
            int sep = line.indexOf(';');
            if (sep <= 0) {
                continue;
            }
            for (File f : find(appDir, line.substring(sep + 1).trim())) {
                callback.onFoundSoftRubbish(line.substring(0, sep).trim(), root, f.getAbsolutePath(), sizeOf(f) * 1000L);
            }
        }
    }

    private static List<File> find(File dir, String pattern) {
        List<File> out = new ArrayList<File>();
        String[] parts = pattern.split("/");
        collect(dir, parts, 0, out);
        return out;
    }

    private static void collect(File dir, String[] parts, int i, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (glob(parts[i], c.getName())) {
                if (i == parts.length - 1) {
                    out.add(c);
                } else {
                    collect(c, parts, i + 1, out);
                }
            }
        }
    }

    private String firstMatch(String base, String path, String[] rules) {
        for (String rule : rules) {
            if (matchComRule(base, path, rule)) {
                return rule.substring(0, rule.indexOf(';'));
            }
        }
        return null;
    }

    /** Whether path (below base) matches the "uid;pattern" rule, case-insensitively. */
    public static boolean matchComRule(String base, String path, String rule) {
        if (base == null || path == null || rule == null || rule.indexOf(';') <= 0) {
            return false;
        }
        base = trimSlash(base);
        if (!path.startsWith(base + "/")) {
            return false;
        }
        String rel = path.substring(base.length() + 1).toLowerCase();
        String pattern = rule.substring(rule.indexOf(';') + 1).trim().toLowerCase();
        String[] want = pattern.split("/");
        String[] have = rel.split("/");
        if (want.length != have.length) {
            return false;
        }
        for (int i = 0; i < want.length; i++) {
            if (!glob(want[i], have[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean glob(String pattern, String name) {
        return name.toLowerCase().matches(java.util.regex.Pattern.quote(pattern.toLowerCase()).replace("*", "\\E.*\\Q"));
    }

    private static String trimSlash(String s) {
        return s.endsWith("/") && s.length() > 1 ? s.substring(0, s.length() - 1) : s;
    }

    private boolean isWhite(String path) {
        for (String w : whitePaths) {
            if (w != null && path.startsWith(w)) {
                return true;
            }
        }
        return false;
    }

    private static long sizeOf(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.length();
        }
        long total = 0;
        for (File c : children) {
            total += sizeOf(c);
        }
        return total;
    }

    private synchronized void waitWhilePaused() {
        while (paused && !cancelled) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    public void release() {
        cancel();
    }
}
