/*
 * Single-thread task loop. postTask and postDelayedTask put tasks into a high-priority or normal
 * pending queue under queueLock, start the loop thread if needed and signal the driver. On the
 * loop thread the driver calls dispatchReady, runDelayed and runIdle. dispatchReady swaps a whole
 * pending queue into readyQueue, then runs each task, files it in the time-ordered delayedQueue,
 * or parks PRIORITY_IDLE tasks in idleQueue. readyQueue, delayedQueue and idleQueue are changed
 * only by those three loop-thread methods. runTask times each run and passes its stats to an
 * optional StatsListener.
 */
package app.resources;

import android.os.Debug;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

public class MessageLoop implements MessageLooper {
    public static final boolean DEBUG_FLAG = false;
    public static final String TAG = "MessageLoop";
    /**
     * Pending PRIORITY_HIGH tasks, guarded by queueLock and swapped wholesale into readyQueue
     * ahead of normalQueue.
     */
    private LinkedList<LoopTask> priorityQueue = new LinkedList<>();
    private LinkedList<LoopTask> normalQueue = new LinkedList<>();
    /**
     * Batch being drained on the loop thread. After a swap, the emptied list becomes the new
     * pending queue, so no list is allocated per batch.
     */
    private LinkedList<LoopTask> readyQueue = new LinkedList<>();
    /**
     * Sorted by scheduled time, earliest first; addDelayed keeps this order.
     */
    private LinkedList<LoopTask> delayedQueue = new LinkedList<>();
    private LinkedList<LoopTask> idleQueue = new LinkedList<>();
    private LoopDriver driver;
    private boolean running;
    private Thread loopThread;
    private String loopName;
    private CallbackRegistry taskHandler;
    /**
     * Wall-clock start of the task now running, or 0 between tasks; enqueue reads it to detect a
     * stalled loop.
     */
    private long taskStartTime;
    /**
     * Milliseconds one task may run before the next enqueue interrupts the loop thread.
     */
    private int stallTimeoutMs = 60000;
    private StatsListener statsListener;
    private final Object queueLock = new Object();

    /**
     * A null name falls back to a fixed name, which is also used as the loop thread's name.
     */
    public MessageLoop(String name, LoopDriver loopDriver) {
        this.loopName = name;
        if (this.loopName == null) {
            this.loopName = "unknown_message_loop";
        }
        this.driver = loopDriver;
    }

    @Override
    public void setTaskHandler(CallbackRegistry callbackRegistry) {
        this.taskHandler = callbackRegistry;
    }

    @Override
    public CallbackRegistry getTaskHandler() {
        return this.taskHandler;
    }

    /**
     * Non-positive values are ignored and the previous timeout is kept.
     */
    public void setStallTimeout(int timeoutMs) {
        if (timeoutMs > 0) {
            this.stallTimeoutMs = timeoutMs;
        }
    }

    public void setStatsListener(StatsListener listener) {
        this.statsListener = listener;
    }

    public String getName() {
        return this.loopName;
    }

    /**
     * Keeps swapping and draining until both pending queues are empty, so tasks posted by running
     * tasks are handled in the same call. Returns true if at least one batch was taken. swapQueues
     * runs before each batch, so pending high-priority tasks always come first.
     */
    boolean dispatchReady() {
        boolean executed = false;
        while (true) {
            swapQueues();
            if (this.readyQueue.isEmpty()) {
                return executed;
            }
            while (true) {
                LoopTask task = this.readyQueue.poll();
                if (task == null) {
                    break;
                }
                // Any positive scheduled time, even one already past, sends the task through
                // delayedQueue, and runDelayed runs it once due. postTask leaves the time at 0
                // unless it was set earlier.
                if (task.getScheduledTime() > 0) {
                    addDelayed(task);
                    this.driver.setNextWakeTime(task.getScheduledTime());
                } else {
                    runOrDefer(task);
                }
            }
            executed = true;
        }
    }

    /**
     * Runs at most one due task from the head of delayedQueue and reports the next wake time
     * through atomicLong: 0 when the queue is empty, the head's time when it is not yet due.
     * Example: a head due at now+500 sets atomicLong to that time and returns false; a head due at
     * now-1 is removed and run, and true is returned.
     */
    boolean runDelayed(AtomicLong atomicLong) {
        if (this.delayedQueue.isEmpty()) {
            atomicLong.set(0);
            return false;
        }
        LoopTask peek = this.delayedQueue.peek();
        long currentTimeMillis = System.currentTimeMillis();
        if (peek != null) {
            if (peek.getScheduledTime() > currentTimeMillis) {
                atomicLong.set(peek.getScheduledTime());
                return false;
            }
            this.delayedQueue.poll();
            // Set before running so the driver can sleep until the following task; if nothing is
            // left, the old value stays.
            if (!this.delayedQueue.isEmpty()) {
                atomicLong.set(this.delayedQueue.peek().getScheduledTime());
            }
            runOrDefer(peek);
        }
        return true;
    }

    /**
     * Runs one idle task per call. runTask skips a cancelled task, but this still returns true.
     */
    boolean runIdle() {
        LoopTask poll = this.idleQueue.poll();
        if (poll == null) {
            return false;
        }
        runTask(poll);
        return true;
    }

    /**
     * Starts the loop thread at most once at a time. The flag is cleared when the driver's loop
     * returns, so a later enqueue can start a new thread. The class-wide lock serializes starts
     * across all MessageLoop instances.
     */
    @Override
    public void run() {
        if (!this.running) {
            synchronized (MessageLoop.class) {
                if (!this.running) {
                    this.loopThread = new Thread(this.loopName) {
                        @Override
                        public void run() {
                            if (MessageLoop.this.driver != null) {
                                MessageLoop.this.driver.loop(MessageLoop.this);
                            }
                            MessageLoop.this.running = false;
                        }
                    };
                    this.loopThread.start();
                    this.running = true;
                }
            }
        }
    }

    @Override
    public void quit() {
        if (this.driver != null) {
            this.driver.quit();
        }
    }

    /**
     * Returns -1 for null; otherwise returns the handle from the CallbackRegistry, or -1 when none
     * is set.
     */
    @Override
    public int postTask(LoopTask loopTask) {
        if (loopTask == null) {
            return -1;
        }
        return enqueue(loopTask);
    }

    /**
     * Stamps an absolute due time: posted at 1000 ms with delay 250, the task is due at 1250. A
     * non-positive delay keeps the task's existing scheduled time.
     */
    @Override
    public int postDelayedTask(LoopTask loopTask, long delayMillis) {
        if (loopTask == null) {
            return -1;
        }
        if (delayMillis > 0) {
            loopTask.setScheduledTime(System.currentTimeMillis() + delayMillis);
        }
        return enqueue(loopTask);
    }

    /**
     * Looks only at the two posted queues, not at delayed or idle tasks, so the driver does not
     * sleep while new posts are waiting.
     */
    boolean hasPending() {
        boolean pending = true;
        synchronized (this.queueLock) {
            if (this.normalQueue.isEmpty() && this.priorityQueue.isEmpty()) {
                pending = false;
            }
        }
        return pending;
    }

    /**
     * Only PRIORITY_HIGH goes to priorityQueue. Normal and idle tasks share normalQueue; idle ones
     * are separated when dispatched.
     */
    private int enqueue(LoopTask loopTask) {
        int i;
        synchronized (this.queueLock) {
            if (loopTask.getPriority() == LoopTask.PRIORITY_HIGH) {
                this.priorityQueue.add(loopTask);
            } else {
                this.normalQueue.add(loopTask);
            }
            i = this.taskHandler != null ? this.taskHandler.register(loopTask) : -1;
        }
        // The first post starts the loop thread.
        if (!this.running) {
            run();
        } else if (this.taskStartTime > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // Trips only if the running task has passed stallTimeoutMs. Example: with the default
            // 60000 and a start at 10000, a post at 70001 interrupts the loop thread.
            if (currentTimeMillis > this.taskStartTime && currentTimeMillis - this.taskStartTime > ((long) this.stallTimeoutMs)) {
                StackTraceElement[] stackTrace = this.loopThread.getStackTrace();
                StringBuilder sb = new StringBuilder();
                if (stackTrace != null) {
                    for (StackTraceElement stackTraceElement : stackTrace) {
                        sb.append(stackTraceElement.toString());
                        sb.append("\n");
                    }
                }
                this.loopThread.interrupt();
            }
        }
        // If the driver is quitting or its loop has ended, the flag is cleared and a new loop
        // thread is started, so posting after quit restarts the loop.
        if (this.driver.isQuitting()) {
            this.running = false;
            run();
        }
        // Releases a permit so a driver waiting on its semaphore wakes and sees the new task.
        this.driver.signal();
        return i;
    }

    /**
     * Cancelled tasks are dropped, idle-priority ones are parked in idleQueue for runIdle, and all
     * others run at once.
     */
    private boolean runOrDefer(LoopTask loopTask) {
        if (loopTask.isCancelled()) {
            return false;
        }
        if (loopTask.getPriority() != LoopTask.PRIORITY_IDLE) {
            runTask(loopTask);
            return true;
        }
        this.idleQueue.add(loopTask);
        return false;
    }

    private boolean runTask(LoopTask loopTask) {
        if (loopTask.isCancelled()) {
            return false;
        }
        // Set before run so enqueue on another thread can measure how long this task has been
        // running.
        this.taskStartTime = System.currentTimeMillis();
        long threadCpuTimeNanos = Debug.threadCpuTimeNanos();
        // While this is true, AbstractTask.cancel refuses to cancel the task.
        loopTask.setRunning(true);
        loopTask.run();
        if (this.taskHandler != null) {
            this.taskHandler.unregister(loopTask);
        }
        loopTask.setRunning(false);
        long usedTime = System.currentTimeMillis() - this.taskStartTime;
        long cpuTimeNanos = Debug.threadCpuTimeNanos() - threadCpuTimeNanos;
        // Zero marks the loop as between tasks, which turns off the stall check.
        this.taskStartTime = 0;
        LoopTask.TaskStats stats = loopTask.getStats();
        if (stats != null) {
            stats.loopName = this.loopName;
            stats.usedTime = usedTime;
            stats.cpuTimeNanos = cpuTimeNanos;
            if (this.statsListener != null) {
                this.statsListener.onTaskStats(stats);
            }
        }
        return true;
    }

    /**
     * Acts only once readyQueue is fully drained. It exchanges readyQueue with priorityQueue if
     * that has tasks, otherwise with normalQueue; if both are empty, nothing changes. Example:
     * priority [A] and normal [B, C] give ready [A] first and [B, C] on the next call.
     */
    private void swapQueues() {
        if (this.readyQueue.isEmpty()) {
            synchronized (this.queueLock) {
                LinkedList<LoopTask> tmp;
                if (!this.priorityQueue.isEmpty()) {
                    tmp = this.priorityQueue;
                    this.priorityQueue = this.readyQueue;
                } else if (this.normalQueue.isEmpty()) {
                    return;
                } else {
                    tmp = this.normalQueue;
                    this.normalQueue = this.readyQueue;
                }
                this.readyQueue = tmp;
            }
        }
    }

    private void addDelayed(LoopTask loopTask) {
        // keep the delayed queue ordered so its head is always the earliest task
        int index = 0;
        // The new task goes after every task with an equal or earlier time, so equal times keep
        // posting order. Example: times [100, 200, 200, 300] with a new 200 insert at index 3.
        for (LoopTask queued : this.delayedQueue) {
            if (queued.getScheduledTime() > loopTask.getScheduledTime()) {
                break;
            }
            index++;
        }
        this.delayedQueue.add(index, loopTask);
    }

    /**
     * Reads the posted queues under the lock and adds the delayed and ready sizes; idle tasks are
     * not counted. Calls the onQueueChanged hook before returning.
     */
    @Override
    public int getPendingCount() {
        int prioritySize;
        int normalSize;
        synchronized (this.queueLock) {
            prioritySize = this.priorityQueue.size();
            normalSize = this.normalQueue.size();
        }
        int total = prioritySize + normalSize + this.delayedQueue.size() + this.readyQueue.size();
        onQueueChanged();
        return total;
    }

    /**
     * Empty hook for subclasses, called on every getPendingCount.
     */
    public void onQueueChanged() {
    }

    /**
     * Called on the loop thread with each task's stats right after it runs.
     */
    public interface StatsListener {
        void onTaskStats(LoopTask.TaskStats taskStats);
    }
}
