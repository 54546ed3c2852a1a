package app.resources;

import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's background worker (engine service 4): runs named tasks on a shared pool, keeps the
 * list of tasks that are running, and makes named threads and handler threads. The callers know
 * it under several verbs (addTask, execute, post, submit, schedule, runTask ...); they all queue
 * the task. Urgent tasks and tasks given a priority run on a thread of their own at once.
 */
public class TaskRunner {
    private static final int POOL_SIZE = 4;

    private final String label;
    private final ThreadPoolExecutor pool;
    private final List<ThreadPoolModels.TaskInfo> running = new ArrayList<>();
    private final AtomicInteger threadCount = new AtomicInteger();

    public TaskRunner(long interval, String label) {
        this.label = label == null ? "worker" : label;
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, TaskRunner.this.label + "-" + threadCount.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
        pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, Math.max(interval, 1000L), TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        pool.allowCoreThreadTimeOut(true);
    }

    private Runnable track(final Runnable task, final String name) {
        if (task == null) throw new NullPointerException("task");
        return new Runnable() {
            @Override
            public void run() {
                ThreadPoolModels.TaskInfo info = new ThreadPoolModels.TaskInfo(
                        name == null ? task.getClass().getName() : name, System.currentTimeMillis(), Thread.currentThread());
                info.type = 1;
                info.tid = Process.myTid();
                synchronized (running) {
                    running.add(info);
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    android.util.Log.e("TaskRunner", "task " + info.name + " failed", e);
                } finally {
                    synchronized (running) {
                        running.remove(info);
                    }
                }
            }
        };
    }

    /** Queues the task on the shared pool. */
    public void addTask(Runnable task, String name) {
        pool.execute(track(task, name));
    }

    /** Runs the task at once on its own thread with the given thread priority (1-10). */
    public void addTask(int priority, Runnable task, String name) {
        Thread t = newThread(track(task, name), name);
        t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        t.start();
    }

    /** Runs the task at once on its own thread, not behind the queued tasks. */
    public void addUrgentTask(Runnable task, String name) {
        newThread(track(task, name), name).start();
    }

    public void execute(Runnable task, String name) {
        addTask(task, name);
    }

    public void post(Runnable task, String name) {
        addTask(task, name);
    }

    public void postTask(Runnable task, String name) {
        addTask(task, name);
    }

    public void runTask(Runnable task, String name) {
        addTask(task, name);
    }

    public void startTask(Runnable task, String name) {
        addTask(task, name);
    }

    public void schedule(Runnable task, String name) {
        addTask(task, name);
    }

    public void submit(Runnable task, String name) {
        addTask(task, name);
    }

    /** The tasks running now (a copy), with their run time and CPU time so far. */
    public List<ThreadPoolModels.TaskInfo> getRunningTasks() {
        List<ThreadPoolModels.TaskInfo> list;
        synchronized (running) {
            list = new ArrayList<>(running);
        }
        long now = System.currentTimeMillis();
        for (ThreadPoolModels.TaskInfo info : list) {
            info.usedTime = now - info.startTime;
            info.cpuTime = threadCpuMillis(info.tid);
            if (info.cpuTime == 0L) {
                info.cpuTime = vmThreadCpuMillis(info.ident);
            }
        }
        return list;
    }

    /** CPU time of a thread as the VM reports it where there is no /proc entry; 0 when unknown. */
    static long vmThreadCpuMillis(long threadId) {
        try {
            return Math.max(0L, java.lang.management.ManagementFactory.getThreadMXBean().getThreadCpuTime(threadId) / 1000000L);
        } catch (Throwable e) {
            return 0L;
        }
    }

    /** CPU time (user + system) of a thread of this process, from /proc; 0 when unreadable. */
    static long threadCpuMillis(int tid) {
        try (java.io.BufferedReader in = new java.io.BufferedReader(
                new java.io.FileReader("/proc/self/task/" + tid + "/stat"))) {
            String stat = in.readLine();
            // the fields after the command name (which may hold spaces): utime is the 12th, stime the 13th
            String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            long ticks = Long.parseLong(f[11]) + Long.parseLong(f[12]);
            return ticks * 10L; // USER_HZ is 100 on Android
        } catch (Exception e) {
            return 0L;
        }
    }

    /** A new, not yet started thread. */
    public Thread newThread(Runnable task, String name) {
        return new Thread(task, name == null ? label + "-t" + threadCount.incrementAndGet() : name);
    }

    public Thread startThread(Runnable task, String name) {
        return newThread(task, name);
    }

    /** A new, not yet started handler thread at default priority. */
    public HandlerThread createHandlerThread(String name) {
        return new HandlerThread(name);
    }

    /** A new, not yet started handler thread; priority is an android.os.Process priority. */
    public HandlerThread createHandlerThread(String name, int priority) {
        return new HandlerThread(name, priority == 0 ? Process.THREAD_PRIORITY_DEFAULT : priority);
    }

    public HandlerThread newHandlerThread(String name, int priority) {
        return createHandlerThread(name, priority);
    }

    public HandlerThread newHandlerThread(String name) {
        return createHandlerThread(name);
    }

    public HandlerThread createThread(String name) {
        return createHandlerThread(name);
    }

    public HandlerThread createThread(String name, int priority) {
        return createHandlerThread(name, priority);
    }
}
