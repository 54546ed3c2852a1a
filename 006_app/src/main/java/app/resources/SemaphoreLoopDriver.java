/*
 * Drives a MessageLoop on its thread and sleeps on a semaphore between bursts of work. Each post
 * releases a permit, and a wait is bounded by the next delayed task's due time.
 */
package app.resources;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SemaphoreLoopDriver implements LoopDriver {
    /**
     * Starts with no permits; each signal adds one, so posts made while the loop is busy let the
     * next wait return at once.
     */
    private Semaphore wakeSemaphore = new Semaphore(0);
    private AtomicLong nextWakeTime = new AtomicLong();
    private boolean quitting;

    @Override
    public void signal() {
        this.wakeSemaphore.release();
    }

    @Override
    public void setNextWakeTime(long time) {
        this.nextWakeTime.set(time);
    }

    @Override
    public void quit() {
        this.quitting = true;
        signal();
    }

    @Override
    public boolean isQuitting() {
        return this.quitting;
    }

    /**
     * Each pass dispatches posted tasks, then at most one due delayed task, then one idle task
     * only if neither ran. It waits only when none of these ran and nothing new is pending. If
     * nextWakeTime is 0 or past, the wait lasts until a signal; a task due 300 ms ahead bounds the
     * wait to 300 ms.
     */
    @Override
    public void loop(MessageLoop messageLoop) {
        // Cleared on entry so a driver that quit earlier can loop again.
        this.quitting = false;
        while (true) {
            boolean dispatchReady = messageLoop.dispatchReady();
            if (this.quitting) {
                break;
            }
            // Non-short-circuit | so a due delayed task still runs after a batch was dispatched.
            boolean runDelayed = dispatchReady | messageLoop.runDelayed(this.nextWakeTime);
            if (this.quitting) {
                break;
            } else if (!runDelayed && !messageLoop.runIdle() && !messageLoop.hasPending()) {
                long currentTimeMillis = System.currentTimeMillis();
                long waitMillis = this.nextWakeTime.get() - currentTimeMillis;
                try {
                    if (waitMillis <= 0) {
                        this.wakeSemaphore.acquire();
                    } else {
                        if (this.wakeSemaphore.tryAcquire(waitMillis, TimeUnit.MILLISECONDS)) {
                            continue;
                        } else {
                            continue;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Left true on exit, which makes the next enqueue start a new loop thread.
        this.quitting = true;
    }
}
