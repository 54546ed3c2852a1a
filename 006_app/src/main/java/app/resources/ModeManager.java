/*
 * Serializes access to one ModeDao through a single lock object. enqueueMode hands a save to
 * background worker service 4, while getModes and clearModes run on the caller's thread. Every DAO
 * call here holds mLock, so a read never interleaves with a queued save or a clear made through
 * the same manager.
 */
package app.resources;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

import app.resources.ModeDao.ModeRecord;

public class ModeManager {
    private ModeDao modeDao = new ModeDao();
    private Object mLock = new Object();

    /**
     * Input with modeId 0 or below, or a negative size, is dropped before any task is queued.
     * timeMillis is not checked here, so a time of 0 is saved even though that record's toKey() is
     * null.
     */
    public void enqueueMode(final int modeId, final long timeMillis, final int size) {
        if (modeId > 0 && size >= 0) {
            ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
                public void run() {
                    synchronized (mLock) {
                        ModeRecord mode = new ModeRecord();
                        mode.modeId = modeId;
                        mode.timeMillis = timeMillis;
                        mode.size = size;
                        modeDao.save(mode);
                    }
                }
            }, "handleModeTask");
        }
    }

    public ArrayList<ModeRecord> getModes() {
        synchronized (mLock) {
            ArrayList<ModeRecord> modes = modeDao.findAll();
            if (modes == null) {
                return null;
            } else {
                logModes(modes);
                // clone() copies the list but not the ModeRecord objects in it, which are the same
                // ones just logged.
                return (ArrayList<ModeRecord>) modes.clone();
            }
        }
    }

    public void clearModes() {
        synchronized (mLock) {
            modeDao.clear();
        }
    }

    /**
     * Logs the count and then each non-null record, all under the code 131073.
     */
    private void logModes(ArrayList<ModeRecord> modes) {
        int modeCount = modes.size();
        Logger3.log(131073, "ModeList list.size(): " + modes.size());
        for (int index = 0; index < modeCount; index++) {
            ModeRecord mode = modes.get(index);
            if (mode != null)
                Logger3.log(131073, "ModeList item[" + index + "]: " + mode.toString());
        }
    }
}
