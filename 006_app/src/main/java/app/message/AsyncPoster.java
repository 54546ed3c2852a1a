/*
 * Hands each posted event to the dispatcher's executor. Enqueue stores a pending post and
 * schedules one run, and each run takes one post from the queue and invokes its subscriber.
 */
package app.message;

class AsyncPoster implements Runnable {
    private final PostDispatcher bus;
    private final PendingPostQueue queue;

    AsyncPoster(PostDispatcher postDispatcher) {
        this.bus = postDispatcher;
        this.queue = new PendingPostQueue();
    }

    public void enqueue(Event event, Object obj) {
        PendingPost pendingPost = PendingPost.obtain(event, obj);
        this.queue.enqueue(pendingPost);
        // One run is scheduled per post. Run polls without waiting and throws if the queue is
        // empty.
        this.bus.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = this.queue.poll();
        if (pendingPost == null)
            throw new IllegalStateException("No pending post available");
        this.bus.invokeSubscriber(pendingPost);
    }
}
