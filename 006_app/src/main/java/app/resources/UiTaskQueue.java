package app.resources;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

/**
 * Keeps up to 15 of the slowest UI tasks, longest first, with each entry mirrored as a record in
 * taskStore. The list and the store are changed together under lock so they hold the same entries.
 */
public class UiTaskQueue {
    private ArrayList<TaskItem> taskList;
    private final int maxTasks = 15; // 任务记录最多条数
    private final int flushThreshold = 500;
    private final int saveInterval = 10;
    private int changeCount = 0;
    private Object lock = new Object();

    private UiDao taskStore = new UiDao();

    public UiTaskQueue() {
        loadData2();
    }

    /**
     * Calls under 500 ms are dropped here. The rest run on the background worker, so the caller
     * never takes lock or touches the store.
     */
    public void addTask(final String name, final long millis) {
        if (millis < flushThreshold) {
            return;
        }
        ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
            public void run() {
                UiTaskQueue.this.handleTask2(name, millis);
            }
        }, "handleUiTask");
    }

    /**
     * The first task into an empty list is always kept. Later tasks are kept only if they are
     * slower than an existing entry.
     */
    private void handleTask2(String name, long timeMillis) {
        synchronized (lock) {
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
            int size = taskList.size();
            TaskItem item = new TaskItem(name, timeMillis);
            if (size == 0) {
                insertItem(0, item);
                Logger3.log(131073, "UiAnalier handleTask() item new: " + item.toString());
            } else {
                addItem2(item);
                printList2();
            }
        }
    }

    /**
     * Returns a shallow copy, so callers can iterate without holding lock; the TaskItem objects
     * are shared. Returns null until a load or task has created the list.
     */
    public ArrayList<TaskItem> getTasks() {
        synchronized (lock) {
            if (taskList == null) {
                return null;
            }
            ArrayList<TaskItem> tasks = (ArrayList) taskList.clone();
            return tasks;
        }
    }

    /**
     * Empties the list and the store under one lock so the two stay in step.
     */
    public void clearTasks() {
        synchronized (lock) {
            taskList.clear();
            taskStore.clear();
        }
    }

    /**
     * Inserts before the first entry with a shorter time. If no entry is shorter, the item is
     * dropped. Example: times [900, 700, 600] and a new 800 give index 1 and [900, 800, 700, 600].
     */
    private void addItem2(TaskItem item) {
        int index = indexOfItem(item);
        if (index >= 0) {
            synchronized (lock) {
                TaskItem oldItem = (TaskItem) taskList.get(index);
                if (oldItem == null) {
                    return;
                }
                Logger3.log(131073, "UiAnalier addItem() oldItemIdx: " + index + " new item: " + item.toString());
                insertItem(index, item);
                // 15 is the same limit as maxTasks. Trimming the tail also deletes its store
                // record.
                if (taskList.size() > 15) {
                    removeItem(taskList.size() - 1);
                }
            }
            this.changeCount++;
            // After 10 accepted inserts, the list is rebuilt from the store.
            if (this.changeCount >= 10) {
                loadData2();
                this.changeCount = 0;
            }
        }
    }

    private void insertItem(int idx, TaskItem item) {
        synchronized (lock) {
            // Every list insert also writes a store record, which keeps both sides matching.
            taskList.add(idx, item);
            UiDao.UiRecord record = new UiDao.UiRecord();
            record.mName = item.name;
            record.usedTime = item.timeMillis;
            taskStore.insert(record);
        }
    }

    private void removeItem(int idx) {
        synchronized (lock) {
            TaskItem item = taskList.remove(idx);
            if (item != null && item.name != null) {
                // Store records are deleted by name alone, not by name and time.
                taskStore.deleteByName(item.name);
            }
        }
    }

    private void printList2() {
        synchronized (lock) {
            int size = taskList.size();
            Logger3.log(131073, "UiAnalier printList() mTaskList.size(): " + taskList.size());
            for (int i = 0; i < size; i++) {
                TaskItem item = (TaskItem) taskList.get(i);
                if (item != null) {
                    Logger3.log(131073, "UiAnalier printList() item[" + i + "]: " + item.toString());
                }
            }
        }
    }

    // 返回第一个耗时小于 item 的位置, 没有则返回 -1
    private int indexOfItem(TaskItem item) {
        if (item != null) {
            synchronized (lock) {
                int size = taskList.size();
                for (int i = 0; i < size; i++) {
                    TaskItem tmpItem = (TaskItem) taskList.get(i);
                    // Only a strictly greater time counts, so a task equal to an entry is not
                    // placed ahead of it.
                    if (tmpItem != null && item.compareItem(tmpItem) > 0) {
                        return i;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Reloads on its own thread, so the list may still be null or stale right after construction.
     * A null findAll leaves the list untouched. Records with a null name are skipped.
     */
    private void loadData2() {
        new Thread(new Runnable() {
            public void run() {
                Logger3.log(131073, "UiAnalier loadData()");
                synchronized (UiTaskQueue.this.lock) {
                    ArrayList<UiDao.UiRecord> records = taskStore.findAll();
                    if (records != null) {
                        if (taskList == null) {
                            taskList = new ArrayList();
                        }
                        taskList.clear();
                        int size = records.size();
                        for (int i = 0; i < size; i++) {
                            UiDao.UiRecord record = (UiDao.UiRecord) records.get(i);
                            if (record != null && record.mName != null) {
                                TaskItem item = new TaskItem(record.mName, record.usedTime);
                                taskList.add(item);
                            }
                        }
                        Logger3.log(131073, "UiAnalier loadData() printList()");
                        UiTaskQueue.this.printList2();
                    }
                }
            }
        }, "UiAnalier_loadData").start();
    }

    /**
     * Ordering uses timeMillis only; the name plays no part. Comparing against null gives 0.
     */
    public static class TaskItem implements Comparable {
        public String name;
        public long timeMillis;

        public TaskItem(String n, long time) {
            this.name = n;
            this.timeMillis = time;
        }

        /**
         * Example: name "a" and time 1200 give "a|1200".
         */
        public String toKey() {
            return this.name + '|' + this.timeMillis;
        }

        public String toString() {
            return "name|" + this.name + "|timeMillis|" + this.timeMillis;
        }

        public int compareTo(Object o) {
            return compareItem((TaskItem) o);
        }

        public int compareItem(TaskItem taskItem) {
            int result = 0;
            if (taskItem != null) {
                if (this.timeMillis > taskItem.timeMillis) {
                    result = 1;
                } else if (this.timeMillis < taskItem.timeMillis) {
                    result = -1;
                }
            }
            return result;
        }
    }
}
