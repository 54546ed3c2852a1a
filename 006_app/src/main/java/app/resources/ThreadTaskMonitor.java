package app.resources;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

/**
 * Keeps the slowest pool tasks (by CPU time, at most 15) in table rqd_thread through ThreadDao.
 * A task is identified by thread id and name, so a task handed in again (for example each time the
 * UI pauses while it still runs) updates its one record instead of adding another.
 */
public class ThreadTaskMonitor {
    private static final int MAX_TASKS = 15;
    private final Object lock = new Object();
    private ThreadDao taskStore = new ThreadDao();

    /**
     * Makes the stat tables of the database MeriExtProvider that ThreadDao, UiDao, DeviceDao and
     * ModeDao use (their column order is the one the DAOs read by position). PerfStatManager builds
     * this monitor before its UI, device and mode queues, so the tables exist before any of them.
     */
    public ThreadTaskMonitor() {
        DatabaseAccess db = ((ProviderRegistry) ServiceCache.getBaseService(9)).getProviderAccess("MeriExtProvider");
        db.execSQL("CREATE TABLE IF NOT EXISTS rqd_thread (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid LONG, name TEXT, ut LONG, ct LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS rqd_ui (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ut LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS rqd_dev (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, vl TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS rqd_mod (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, ut LONG, sz INTEGER)");
        db.close();
    }

    /** Stored on the background worker, so the caller never waits for the database. */
    public void addRecord(final long ident, final String name, final long usedTime, final long cpuTime) {
        if (name == null) {
            return;
        }
        ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
            public void run() {
                saveRecord(ident, name, usedTime, cpuTime);
            }
        }, "handleThreadTask");
    }

    void saveRecord(long ident, String name, long usedTime, long cpuTime) {
        synchronized (lock) {
            ThreadDao.ThreadRecord record = new ThreadDao.ThreadRecord();
            record.mid = ident;
            record.mName = name;
            record.usedTime = usedTime;
            record.cpuTime = cpuTime;
            taskStore.saveThread(record);
            // The list comes back largest CPU time first; the records past the limit are dropped.
            ArrayList<ThreadDao.ThreadRecord> all = taskStore.getAllThreads();
            if (all != null) {
                for (int i = all.size() - 1; i >= MAX_TASKS; i--) {
                    ThreadDao.ThreadRecord extra = all.get(i);
                    taskStore.deleteThread(extra.mid, extra.mName);
                }
            }
        }
    }

    /** The stored tasks, largest CPU time first; null when the table could not be read. */
    public ArrayList<TaskEntry> getTasks() {
        synchronized (lock) {
            ArrayList<ThreadDao.ThreadRecord> all = taskStore.getAllThreads();
            if (all == null) {
                return null;
            }
            ArrayList<TaskEntry> tasks = new ArrayList<TaskEntry>();
            for (ThreadDao.ThreadRecord record : all) {
                if (record != null) {
                    tasks.add(new TaskEntry(record.mName, record.usedTime, record.cpuTime));
                }
            }
            return tasks;
        }
    }

    public void clearTasks() {
        synchronized (lock) {
            taskStore.clear();
        }
    }

    public static class TaskEntry {
        public String name;
        public long usedTime;
        public long cpuTime;

        public TaskEntry(String name, long usedTime, long cpuTime) {
            this.name = name;
            this.usedTime = usedTime;
            this.cpuTime = cpuTime;
        }

        /** Example: name "scan", 200000 ms run and 1500 ms CPU give "scan|200000|1500". */
        public String toKey() {
            return name + '|' + usedTime + '|' + cpuTime;
        }
    }
}
