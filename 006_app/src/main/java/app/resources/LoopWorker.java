/*
 * Runs the loop body on the MessageLoop2 thread. It drains the queues, and when nothing was
 * processed and nothing is pending, it waits on its own monitor until wakeUp notifies it.
 */
package app.resources;

public class LoopWorker {

	private boolean quit;

	public void wakeUp() {
		synchronized (this) {
			notify();
		}
	}
	
	public boolean isQuitting() {
		return quit;
	}

	public void loop(MessageLoop2 messageLoop) {
		this.quit = false;

		while (true) {
			boolean processed = messageLoop.processQueues();

			if (this.quit) {
				this.quit = true;
				break;
			}

			if (!processed && !messageLoop.hasPendingMessages()) {
				synchronized (this) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
