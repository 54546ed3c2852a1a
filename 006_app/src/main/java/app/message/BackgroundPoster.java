/*
 * Delivers posted events one after another on a single worker at a time. Enqueue adds a pending
 * post and starts the worker on the dispatcher's executor only when the running flag is clear. The
 * worker then drains the queue until it stays empty.
 */
package app.message;

final class BackgroundPoster implements Runnable {
    private volatile boolean running;
    private final PostDispatcher bus;
    private final PendingPostQueue queue;

    BackgroundPoster(PostDispatcher postDispatcher) {
        this.bus = postDispatcher;
        this.queue = new PendingPostQueue();
    }

    public void enqueue(Event event, Object obj) {
        PendingPost pendingPost = PendingPost.obtain(event, obj);
        synchronized (this) {
            this.queue.enqueue(pendingPost);
            if (!this.running) {
                this.running = true;
                this.bus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Waits up to 1000 ms for a post. On timeout it checks again under this object's
                // lock, so a post enqueued in the meantime is either taken here or, once running
                // is cleared, starts a new worker.
                PendingPost pendingPost = this.queue.poll(1000);
                if (pendingPost == null) {
                    synchronized (this) {
                        pendingPost = this.queue.poll();
                        if (pendingPost == null) {
                            this.running = false;
                            return;
                        }
                    }
                }
                this.bus.invokeSubscriber(pendingPost);
            }
        } catch (InterruptedException e) {
            String message = Thread.currentThread().getName() + " was interruppted";
            return;
        } finally {
            this.running = false;
        }
    }
}
