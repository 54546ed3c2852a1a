// Stand-in for the URL-check cloud (the maker's server that judges links; it cannot be had).
// It answers for the links listed in a FILE that the run supplies:
//   path = system property "viruskiller.urls", else <app files dir>/url_base.txt
//   lines: url,level[,packageName,appName,versionCode,versionName,virusName]
//   (level 1 dangerous, 2-3 risky, 4-5 safe; with a package name the link leads to that APK;
//   "#" lines are comments). A link that is not listed is answered with level 0 (unknown, no APK).
// With no file the cloud is out of reach and every query fails.
package pelmelix.common.module.urlcheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.resources.UrlRecord;
import pelmelix.common.PELMELIXContext;

public final class UrlCloud {
    private UrlCloud() {
    }

    static File listFile() {
        String p = System.getProperty("viruskiller.urls");
        if (p != null && p.length() > 0) {
            return new File(p);
        }
        return new File(PELMELIXContext.getApplicaionContext().getFilesDir(), "url_base.txt");
    }

    /** The cloud's records of urls, in their order; null when the cloud does not answer. */
    public static List<UrlRecord> query(List<String> urls) {
        Map<String, String[]> listed = new HashMap<String, String[]>();
        try (BufferedReader in = new BufferedReader(new FileReader(listFile()))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",", -1);
                listed.put(f[0].toLowerCase(Locale.ROOT), f);
            }
        } catch (IOException e) {
            return null;
        }
        List<UrlRecord> out = new ArrayList<UrlRecord>();
        for (String url : urls) {
            UrlRecord r = new UrlRecord();
            r.url = url;
            String[] f = url == null ? null : listed.get(url.toLowerCase(Locale.ROOT));
            if (f != null) {
                r.level = f.length > 1 ? Integer.parseInt(f[1].trim()) : 0;
                if (f.length > 2 && f[2].length() > 0) {
                    r.apk = new UrlCheckResultV3.ApkDetail();
                    r.apk.alQ = f[2];
                    r.apk.alP = f.length > 3 ? f[3] : f[2];
                    r.apk.versionCode = f.length > 4 && f[4].length() > 0 ? Integer.parseInt(f[4].trim()) : -1;
                    r.apk.versionName = f.length > 5 ? f[5] : null;
                    r.apk.alY = f.length > 6 ? f[6] : null;
                }
            }
            out.add(r);
        }
        return out;
    }
}
