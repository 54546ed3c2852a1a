package app.resources;

import android.os.Binder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pelmelix.common.module.networkload.NetworkLoadListener;
import pelmelix.common.module.networkload.NetworkLoadTask;

/**
 * The download manager the download service hands out as its binder. It keeps every task, runs
 * them over HTTP (resuming with a Range header), writes "<name>.qdld" in the app folder and
 * renames it to the final name when done, and tells its listeners each change.
 */
public class NetworkTaskBinderStub<T extends NetworkLoadTask> extends Binder {
    static final int WAITING = 0, PAUSED = 1, FAILED = 2, FINISHED = 3, RUNNING = 4, REMOVED = -1;

    private final List<T> tasks = new ArrayList<T>();
    private final List<NetworkLoadListener<T>> listeners = new CopyOnWriteArrayList<NetworkLoadListener<T>>();
    private NetworkLoadListener<T> loadListener;
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /** The transfer each task's file belongs to: one paused and resumed at once must not write on. */
    private final Map<T, Runnable> transfers = new IdentityHashMap<T, Runnable>();
    private String appDir;
    private int type;
    private Object repository;
    private int nextId = 1;

    public void setAppDir(String dir) {
        this.appDir = dir;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRepository(Object repository) {
        this.repository = repository;
    }

    public void setLoadListener(NetworkLoadListener<T> listener) {
        this.loadListener = listener;
    }

    public void addTaskListener(NetworkLoadListener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(NetworkLoadListener<T> listener) {
        listeners.remove(listener);
    }

    public synchronized List<T> getAllTasks() {
        return new ArrayList<T>(tasks);
    }

    private synchronized List<T> inState(int... states) {
        List<T> out = new ArrayList<T>();
        for (T t : tasks) {
            for (int s : states) {
                if (t.state == s) {
                    out.add(t);
                    break;
                }
            }
        }
        return out;
    }

    public List<T> getRunningTasks() {
        return inState(RUNNING);
    }

    public List<T> getWaitingTasks() {
        return inState(WAITING);
    }

    public List<T> getPausedTasks() {
        return inState(PAUSED);
    }

    public List<T> getFailedTasks() {
        return inState(FAILED);
    }

    public List<T> getFinishedTasks() {
        return inState(FINISHED);
    }

    public List<T> getActiveTasks() {
        return inState(RUNNING);
    }

    public List<T> getPendingTasks() {
        return inState(WAITING, PAUSED, FAILED);
    }

    /** Adds and starts a task; the flag puts it at the head of the list. */
    public void addTask(T task, boolean first) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (task.taskId == 0) {
                task.taskId = nextId++;
            }
            task.state = WAITING;
            if (task.saveDir == null) {
                task.saveDir = appDir;
            }
            if (first) {
                tasks.add(0, task);
            } else {
                tasks.add(task);
            }
        }
        fireAdded(task);
        run(task);
    }

    public void addTasks(List<T> list) {
        for (T t : list) {
            addTask(t, false);
        }
    }

    public void enqueueTask(T task) {
        addTask(task, false);
    }

    public void startTask(T task) {
        resumeTask(task, false);
    }

    public void resumeTask(T task, boolean first) {
        if (task == null || task.state == RUNNING || task.state == FINISHED) {
            return;
        }
        task.state = WAITING;
        run(task);
    }

    public void resumeTasks(List<T> list) {
        for (T t : list) {
            resumeTask(t, false);
        }
    }

    /** The running transfer stops at its next block and keeps what it has. */
    public void pauseTask(T task) {
        if (task != null && (task.state == RUNNING || task.state == WAITING)) {
            task.state = PAUSED;
            for (NetworkLoadListener<T> l : all()) {
                l.onTaskPaused(task);
            }
        }
    }

    public void pauseTasks(List<T> list) {
        for (T t : list) {
            pauseTask(t);
        }
    }

    public void deleteTask(T task, boolean deleteFile) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            tasks.remove(task);
        }
        task.state = REMOVED;
        if (deleteFile && task.saveDir != null) {
            new File(task.saveDir, task.getTempName()).delete();
            new File(task.saveDir, task.getFinalName()).delete();
        }
        for (NetworkLoadListener<T> l : all()) {
            l.onTaskRemoved(task);
        }
    }

    public void deleteTasks(List<T> list, boolean deleteFile) {
        for (T t : list) {
            deleteTask(t, deleteFile);
        }
    }

    public void removeTasks(List<T> list) {
        synchronized (this) {
            tasks.removeAll(list);
        }
        for (T t : list) {
            t.state = REMOVED;
        }
        for (NetworkLoadListener<T> l : all()) {
            l.onAllRemoved(list);
        }
    }

    /** Starts the task again from the first byte. */
    public void restartTask(T task, boolean deleteFile) {
        pauseTask(task);
        if (deleteFile && task.saveDir != null) {
            new File(task.saveDir, task.getTempName()).delete();
        }
        task.resetTask();
        resumeTask(task, false);
    }

    public void release() {
        synchronized (this) {
            for (T t : tasks) {
                if (t.state == RUNNING || t.state == WAITING) {
                    t.state = PAUSED;
                }
            }
        }
        executor.shutdownNow();
        listeners.clear();
    }

    private List<NetworkLoadListener<T>> all() {
        List<NetworkLoadListener<T>> out = new ArrayList<NetworkLoadListener<T>>(listeners);
        if (loadListener != null) {
            out.add(0, loadListener);
        }
        return out;
    }

    private void fireAdded(T task) {
        for (NetworkLoadListener<T> l : all()) {
            l.onTaskAdded(task);
        }
    }

    private void run(final T task) {
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
        Runnable transfer = new Runnable() {
            @Override
            public void run() {
                transfer(task, this);
            }
        };
        synchronized (transfers) {
            transfers.put(task, transfer);
        }
        executor.execute(transfer);
    }

    private boolean stopped(T task, Runnable transfer) {
        synchronized (transfers) {
            return task.state != RUNNING || transfers.get(task) != transfer;
        }
    }

    /** One HTTP transfer; it goes on from the bytes already in the temporary file. */
    void transfer(T task, Runnable transfer) {
        synchronized (transfers) {
            if (task.state != WAITING || transfers.get(task) != transfer) {
                return;
            }
            task.state = RUNNING;
        }
        HttpURLConnection conn = null;
        try {
            File dir = new File(task.saveDir != null ? task.saveDir : appDir);
            dir.mkdirs();
            File temp = new File(dir, task.getTempName());
            long have = temp.exists() ? temp.length() : 0L;
            conn = (HttpURLConnection) new URL(task.mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            if (code == 200) {
                have = 0L;
            }
            long length = conn.getContentLength();
            if (length > 0) {
                task.totalSize = have + length;
            }
            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            try {
                out.setLength(have);
                out.seek(have);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (stopped(task, transfer)) {
                        return;
                    }
                    out.write(buf, 0, n);
                    have += n;
                    task.downloadedSize = have;
                    task.progress = task.totalSize > 0 ? have * 100F / task.totalSize : 0F;
                    for (NetworkLoadListener<T> l : all()) {
                        l.onTaskProgress(task);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (stopped(task, transfer)) {
                return;
            }
            File done = new File(dir, task.getFinalName());
            done.delete();
            temp.renameTo(done);
            task.totalSize = have;
            task.progress = 100F;
            task.state = FINISHED;
            for (NetworkLoadListener<T> l : all()) {
                l.onTaskFinished(task);
            }
        } catch (Exception e) {
            if (!stopped(task, transfer)) {
                task.state = FAILED;
                for (NetworkLoadListener<T> l : all()) {
                    l.onTaskFailed(task);
                }
            }
        } finally {
            synchronized (transfers) {
                transfers.remove(task, transfer);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
