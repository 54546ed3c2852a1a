package app.resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The index file that sits beside the files of a vault folder (RecoveryPaths): one line per file,
 * "id<TAB>original path". The files themselves are named by their id.
 */
public final class VaultIndex {

    private VaultIndex() {
    }

    /** The records of the vault folder of type PICTURE, VIDEO or FILE; empty when there is no index. */
    public static HashMap<Long, FileRecord> loadRecords(String type) {
        String dir = "PICTURE".equals(type) ? RecoveryPaths.getPictureDir("")
                : "VIDEO".equals(type) ? RecoveryPaths.getVideoDir("") : RecoveryPaths.getFileDataDir();
        HashMap<Long, FileRecord> records = new HashMap<Long, FileRecord>();
        File index = new File(dir, "index");
        if (!index.isFile()) {
            return records;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(index), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                try {
                    long id = Long.parseLong(line.substring(0, tab).trim());
                    String path = line.substring(tab + 1);
                    records.put(id, new FileRecord(id, path, path));
                } catch (NumberFormatException e) {
                    // a line that is no record
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return records;
    }
}
