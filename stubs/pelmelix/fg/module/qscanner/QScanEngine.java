// Stand-in for the native QScan virus engine and its cloud virus base (neither can be had).
// It judges each app it is given against a virus base FILE that the run supplies:
//   path = system property "viruskiller.base", else <app files dir>/virus_base.txt
//   lines: packageName,signatureMd5,virusName[,riskLevel]   ("*" as signature = any signature;
//   signatureMd5 = upper-case hex MD5 of the first signing certificate, as AppInfo2 computes it;
//   "# version N" sets the base version; other "#" lines are comments).
// An app is a virus only when its package and signature are listed; everything else is safe.
package pelmelix.fg.module.qscanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmelix.common.module.aresengine.QScanAdBehaviorInfo;
import pelmelix.common.module.qscanner.QScanResultEntity;

public class QScanEngine {

    /** One base entry. */
    private static final class Entry {
        String signature;
        String virusName;
        int riskLevel;
    }

    private static int sVersion;
    private Context context;
    private final Map<String, Entry> base = new HashMap<String, Entry>();
    private boolean baseLoaded;
    private final List<QScanResultEntity> cache = new ArrayList<QScanResultEntity>();

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadData();
    }

    public static File baseFile(Context context) {
        String p = System.getProperty("viruskiller.base");
        if (p != null && p.length() > 0) {
            return new File(p);
        }
        return new File(context.getFilesDir(), "virus_base.txt");
    }

    /** 0 = ready with a base, -2 = no virus base file was supplied. */
    public int getScanState() {
        return baseLoaded ? 0 : -2;
    }

    public synchronized void loadData() {
        base.clear();
        baseLoaded = false;
        File f = baseFile(context);
        if (!f.isFile()) {
            return;
        }
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("# version")) {
                    sVersion = Integer.parseInt(line.substring(9).trim());
                    continue;
                }
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] p = line.split(",");
                if (p.length < 3) {
                    continue;
                }
                Entry e = new Entry();
                e.signature = p[1].trim();
                e.virusName = p[2].trim();
                e.riskLevel = p.length > 3 ? Integer.parseInt(p[3].trim()) : 1;
                base.put(p[0].trim(), e);
            }
            baseLoaded = true;
        } catch (Exception e) {
            base.clear();
        }
    }

    public void saveData() {
        // the base is read-only; scan results live in the plugin's stores
    }

    public synchronized void releaseData() {
        base.clear();
        baseLoaded = false;
    }

    public synchronized void clearCache() {
        cache.clear();
    }

    static String md5(Signature sig) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sig.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Fills the verdict of one entity from the base: aD 1 and the virus name when listed, else aD 0. */
    private synchronized void judge(QScanResultEntity e) {
        Entry hit = e.packageName == null ? null : base.get(e.packageName);
        boolean listed = hit != null && ("*".equals(hit.signature) || hit.signature.equalsIgnoreCase(String.valueOf(e.cbb)));
        if (listed) {
            e.aD = 1;
            e.type = 1;
            e.riskLevel = hit.riskLevel;
            e.virusName = hit.virusName;
            e.name = hit.virusName;
            e.inBlackList = true;
        } else {
            e.aD = 0;
            e.type = 0;
            e.riskLevel = 0;
            e.virusName = null;
            e.name = null;
            e.inBlackList = false;
        }
        e.scanTime = System.currentTimeMillis();
    }

    private QScanResultEntity fromPackage(PackageManager pm, PackageInfo pi, String apkPath) {
        QScanResultEntity e = new QScanResultEntity();
        e.packageName = pi.packageName;
        ApplicationInfo ai = pi.applicationInfo;
        if (ai != null && apkPath != null) {
            ai.sourceDir = apkPath;
            ai.publicSourceDir = apkPath;
        }
        CharSequence label = ai == null ? null : pm.getApplicationLabel(ai);
        e.appName = label == null ? pi.packageName : label.toString();
        e.Rq = e.appName;
        e.label = e.appName;
        e.version = pi.versionName;
        e.versionCode = pi.versionCode;
        e.cba = apkPath == null ? 0 : 1;
        e.Wm = apkPath != null ? apkPath : (ai == null ? null : ai.sourceDir);
        e.filePath = e.Wm;
        if (e.Wm != null) {
            e.size = new File(e.Wm).length();
        }
        if (pi.signatures != null && pi.signatures.length > 0) {
            e.cbb = md5(pi.signatures[0]);
        }
        e.systemFlag = ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        judge(e);
        return e;
    }

    private List<QScanResultEntity> report(List<QScanResultEntity> list, QScanListener listener) {
        if (listener != null) {
            listener.onScanStarted(0);
            for (int i = 0; i < list.size(); i++) {
                QScanResultEntity e = list.get(i);
                listener.onScanResult(0, e.aD, e);
                listener.onProgress(0, (i + 1) * 100 / list.size());
            }
            listener.onResults(0, list);
            listener.onScanFinished();
        }
        synchronized (this) {
            cache.clear();
            cache.addAll(list);
        }
        return list;
    }

    /** Judges every installed package. */
    @SuppressWarnings("deprecation")
    public List<QScanResultEntity> getScanResults(QScanListener listener) {
        PackageManager pm = context.getPackageManager();
        List<QScanResultEntity> out = new ArrayList<QScanResultEntity>();
        for (PackageInfo pi : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            out.add(fromPackage(pm, pi, null));
        }
        return report(out, listener);
    }

    /** The safe entries of the last scan. */
    public synchronized List<QScanResultEntity> getCleanResults(QScanListener listener) {
        List<QScanResultEntity> out = new ArrayList<QScanResultEntity>();
        for (QScanResultEntity e : cache) {
            if (e.aD == 0) {
                out.add(e);
            }
        }
        return out;
    }

    /** The last results judged again against the (reloaded) base. */
    public List<QScanResultEntity> getUpdateResults(QScanListener listener) {
        loadData();
        List<QScanResultEntity> out;
        synchronized (this) {
            out = new ArrayList<QScanResultEntity>(cache);
        }
        for (QScanResultEntity e : out) {
            judge(e);
        }
        return report(out, listener);
    }

    @SuppressWarnings("deprecation")
    public List<QScanResultEntity> getResultsByNames(List<String> names, QScanListener listener) {
        List<QScanResultEntity> out = new ArrayList<QScanResultEntity>();
        if (names == null) {
            return out;
        }
        PackageManager pm = context.getPackageManager();
        for (String n : names) {
            try {
                out.add(fromPackage(pm, pm.getPackageInfo(n, PackageManager.GET_SIGNATURES), null));
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed: nothing to judge
            }
        }
        return report(out, listener);
    }

    @SuppressWarnings("deprecation")
    public List<QScanResultEntity> getResultsByPaths(List<String> paths, QScanListener listener) {
        List<QScanResultEntity> out = new ArrayList<QScanResultEntity>();
        if (paths == null) {
            return out;
        }
        PackageManager pm = context.getPackageManager();
        for (String p : paths) {
            PackageInfo pi = pm.getPackageArchiveInfo(p, PackageManager.GET_SIGNATURES);
            if (pi != null) {
                out.add(fromPackage(pm, pi, p));
            }
        }
        return report(out, listener);
    }

    public boolean isSafeEntry(QScanResultEntity entry) {
        if (entry == null) {
            return false;
        }
        QScanResultEntity copy = new QScanResultEntity();
        copy.packageName = entry.packageName;
        copy.cbb = entry.cbb;
        judge(copy);
        return copy.aD == 0;
    }

    /** Results judged elsewhere (a cloud answer) join the cache as they are. */
    public void addResults(List<QScanResultEntity> results, QScanListener listener, int stype, long size, byte[] rawData) {
        addResultsInternal(results, listener, stype, size, rawData, false);
    }

    public synchronized void addResultsInternal(List<QScanResultEntity> results, QScanListener listener, int stype,
            long size, byte[] rawData, boolean isSysApp) {
        if (results != null) {
            cache.addAll(results);
        }
    }

    public List<QScanAdBehaviorInfo> getAdBehaviors() {
        return new ArrayList<QScanAdBehaviorInfo>(0);
    }

    public static String getVersionName(Context context) {
        return "base-" + sVersion;
    }

    public static int getVersionCode(Context context) {
        return sVersion;
    }
}
