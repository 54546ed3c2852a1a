/*
 * Stand-in for the file helper of the phone-security clean engine (pelmelix.common.tcc.QFile),
 * which is not available. It deletes the children of a directory (all of them, or those not
 * modified for a number of days) and reports each deleted size to a callback.
 */
package pelmelix.common.tcc;

import java.io.File;

public class QFile {

    /** Told the size of each file as it is deleted. */
    public interface DeletedCallback {
        void onDeleteProgress(long deletedSize);
    }

    public final String path;
    public DeletedCallback mDeletedCallback;

    public QFile(String path) {
        this.path = path;
    }

    /** Deletes everything below the directory (a plain file is deleted itself); returns the count. */
    public int deleteAllChildren() {
        return delete(new File(path), -1L, false);
    }

    /** Deletes the files below the directory not modified for diffDays days; returns the count. */
    public int deleteAllChildrenByDiffDay(int diffDays) {
        long before = System.currentTimeMillis() - diffDays * 24L * 3600L * 1000L;
        return delete(new File(path), before, false);
    }

    private int delete(File f, long modifiedBefore, boolean removeSelf) {
        int count = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                count += delete(c, modifiedBefore, true);
            }
            if (removeSelf && modifiedBefore < 0 && f.delete()) {
                count++;
            }
            return count;
        }
        if (!f.isFile() || (modifiedBefore >= 0 && f.lastModified() >= modifiedBefore)) {
            return 0;
        }
        long size = f.length();
        if (f.delete()) {
            if (mDeletedCallback != null) {
                mDeletedCallback.onDeleteProgress(size);
            }
            return 1;
        }
        return 0;
    }
}
