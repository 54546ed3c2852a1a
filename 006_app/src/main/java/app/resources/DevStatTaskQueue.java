/*
 * Collects per-device stat values in the records of a DeviceDao, keeping at most two values per
 * device id. submitTask drops bad ids, and all new work while the store is flagged full, on the
 * caller's thread. It then hands the update to the background worker service, whose task reads,
 * extends and saves the record while holding the shared lock. getDevList returns its own copy of
 * the stored list, and clearTasks empties the store and resets the full flag.
 */
package app.resources;

import android.text.TextUtils;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

public class DevStatTaskQueue {
    private final int maxStatCounts;
    private final int maxQueueSize;
    /**
     * Every read and write of taskStore is made while holding this lock, so the worker's read,
     * extend and save in doHandleDevTask2 cannot interleave with getDevList or clearTasks.
     */
    private Object lock;
    /**
     * Set from the stored record count when the object is built and reset by clearTasks; while it
     * is true, submitTask logs and queues nothing.
     */
    private boolean isFull;
    private DeviceDao taskStore;

    public DevStatTaskQueue() {
        this.maxStatCounts = 2;
        this.maxQueueSize = 100;
        this.lock = new Object();
        this.isFull = false;
        this.taskStore = new DeviceDao();
        // Reads the store once at construction, so a store that already holds 100 or more records
        // rejects tasks from the start.
        refreshFullFlag();
    }

    private void refreshFullFlag() {
        synchronized (this.lock) {
            ArrayList<DeviceDao.DeviceRecord> all = this.taskStore.findAll();
            if (all != null) {
                // A null list from findAll leaves the flag as it was.
                this.isFull = all.size() >= 100;
            }
        }
    }

    public void submitTask(final int devId, final int value) {
        // Ids of zero or below are logged and dropped before any worker task is queued.
        if (devId <= 0) {
            Logger3.logWarn(131073, "handleTask() rqdDevId <= 0");
        } else if (this.isFull) {
            Logger3.logDebug(131073, "handleTask() mIsMoreThanMaxSize: " + this.isFull);
        } else {
            ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
                @Override
                public void run() {
                    DevStatTaskQueue.this.doHandleDevTask2(devId, value);
                }
            }, "handleDevTask");
        }
    }

    private void doHandleDevTask2(int rqdDevId, int value) {
        synchronized (this.lock) {
            Logger3.logDebug(131073, "doHandleDevTask() rqdDevId: " + rqdDevId + " value: " + value);
            // Lookup, change and save happen in one hold of the lock, so a second queued task for
            // the same id sees the values the first one saved.
            DeviceDao.DeviceRecord taskItem = this.taskStore.findByDevId(rqdDevId);
            if (taskItem == null) {
                Logger3.logDebug(131073, "doHandleDevTask() new TaskItem");
                taskItem = new DeviceDao.DeviceRecord();
                taskItem.devId = rqdDevId;
                // A new record starts with the single value as text, e.g. value 7 gives "7".
                taskItem.values = Integer.toString(value);
            } else {
                // Values live in one string joined by apostrophes, so "7'9" counts as 2; a device
                // keeps its first two values, and later ones are logged and not saved.
                int size = countStatValues(taskItem.values);
                if (size >= 2) {
                    Logger3.logDebug(131073, "doHandleDevTask() size >= MAX_STAT_COUNTS, size: " + size);
                    return;
                } else {
                    Logger3.logDebug(131073, "doHandleDevTask() addValue");
                    taskItem.values = appendStatValue(taskItem.values, value);
                }
            }
            boolean ret = this.taskStore.save(taskItem);
            Logger3.logDebug(131073, "doHandleDevTask() ret: " + ret);
        }
    }

    /**
     * A null or empty string counts 0; otherwise the count is the number of apostrophe-separated
     * parts, e.g. "3" gives 1 and "3'5" gives 2.
     */
    private int countStatValues(String values) {
        if (TextUtils.isEmpty(values)) {
            return 0;
        }
        return values.split("'").length;
    }

    /**
     * Adds the new value after an apostrophe: "7" with 9 gives "7'9".
     */
    private String appendStatValue(String values, int newValue) {
        if (values == null) {
            return "";
        }
        return new StringBuilder(String.valueOf(values)).append("'").append(newValue).toString();
    }

    public ArrayList<DeviceDao.DeviceRecord> getDevList() {
        ArrayList<DeviceDao.DeviceRecord> cloned;
        synchronized (this.lock) {
            ArrayList<DeviceDao.DeviceRecord> list = this.taskStore.findAll();
            if (list == null) {
                cloned = null;
            } else {
                logDevList(list);
                // ArrayList.clone copies the list but not the records, so callers get their own
                // list that holds the same record objects.
                cloned = (ArrayList) list.clone();
            }
        }
        return cloned;
    }

    /**
     * Called while holding the lock, with the list just read; logs the size and then each non-null
     * record at info level.
     */
    private void logDevList(ArrayList<DeviceDao.DeviceRecord> list) {
        int size = list.size();
        Logger3.logInfo(131073, "DevList list.size(): " + list.size());
        for (int i = 0; i < size; i++) {
            DeviceDao.DeviceRecord item = list.get(i);
            if (item != null) {
                Logger3.logInfo(131073, "DevList item[" + i + "]: " + item.toString());
            }
        }
    }

    /**
     * Resetting isFull lets submitTask queue work again.
     */
    public void clearTasks() {
        synchronized (this.lock) {
            this.taskStore.clear();
            this.isFull = false;
        }
    }
}
