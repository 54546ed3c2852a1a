/*
 * Queues EventMessages from any thread and dispatches them one at a time on a single worker
 * thread, which is started lazily on the first enqueue. Producers add to a priority queue or a
 * normal queue under queueLock. The worker swaps a whole non-empty queue into activeQueue and
 * drains it without holding the lock, taking priority messages first. When one dispatch has run
 * for more than a minute, enqueue interrupts the worker thread.
 */
package app.resources;


import java.util.LinkedList;

public class MessageLoop2 {

	private LinkedList<EventMessage> priorityQueue = new LinkedList<EventMessage>();
	private LinkedList<EventMessage> normalQueue = new LinkedList<EventMessage>();
	private LinkedList<EventMessage> activeQueue = new LinkedList<EventMessage>();

	private String loopName;
	private EventCenter eventCenter;
	private final Object queueLock = new Object();
	private LoopWorker worker;
	private boolean running;
	private String currentKey;
	private Thread thread;

	/**
	 * Set while a message is being dispatched and reset to 0 afterwards, so enqueue can tell how
	 * long the current dispatch has been running.
	 */
	private long dispatchStartTime;
	
	public MessageLoop2(String name, EventCenter doneation) {
		loopName = name;
		if (this.loopName == null) {
			this.loopName = "unknown_message_loop";
		}
		
		eventCenter = doneation;
	}
	
	/**
	 * 分发单条消息
	 */
	private boolean dispatchMessage(EventMessage message) {
		dispatchStartTime = System.currentTimeMillis();
		currentKey = message.eventName + "|" + message.eventId;
		
        eventCenter.dispatch(message);
		
		dispatchStartTime = 0;
		return true;
	}
	
	/**
	 * 处理消息队列
	 */
	boolean processQueues() {
		boolean result = false;
		
		while (true) {
			swapQueues();
			
			if (activeQueue.isEmpty()) {
				break;
			}
			
			result = true;
			
			EventMessage msg;
			while ((msg = activeQueue.poll()) != null) {
				dispatchMessage(msg);
			}
		}
		
		return result;
	}
	
	private void swapQueues() {
		// Swaps only once activeQueue is drained. The drained, empty list becomes the new producer
		// queue, so swapping never allocates a list.
		if (activeQueue.isEmpty()) {
			synchronized (queueLock) {
				LinkedList<EventMessage> newQueue = null;
		
				if (!priorityQueue.isEmpty()) {
					newQueue = priorityQueue;
					priorityQueue = activeQueue;
				} else if (!normalQueue.isEmpty()) {
					newQueue = normalQueue;
					normalQueue = activeQueue;
				} else {
					return;
				}
				
				activeQueue = newQueue;
			}
		}
	}
	
	boolean hasPendingMessages() {
		synchronized (queueLock) {
			return !normalQueue.isEmpty() || !priorityQueue.isEmpty();
		}
	}
	
	private void enqueue(EventMessage message) {
		synchronized (queueLock) {
			// 优先级为1的消息进入高优先级队列
			if (message.getPriority() == 1) {
				priorityQueue.add(message);
			} else {
				normalQueue.add(message);
			}
		}
		
		if (!running) {
			run();
		} else if (dispatchStartTime > 0) {
			long currentTime = System.currentTimeMillis();
			if (currentTime > dispatchStartTime && 
				(currentTime - dispatchStartTime) > 60 * 1000) {
				StackTraceElement [] stackElems = thread.getStackTrace();
				StringBuilder trace = new StringBuilder();
				if (stackElems != null) {
					for (int i = 0; i < stackElems.length; ++i) {
						trace.append(stackElems[i].toString());
						trace.append("\n");
					}
				}
				
				thread.interrupt();
			}
		}
		
		if (worker.isQuitting()) {
			running = false;
			run();
		}
		
		worker.wakeUp();
	}
	
	public void post(EventMessage task) {
		if (task != null) {
			enqueue(task);
		}
	}

	public void run() {
		// Checked twice, the second time under the class lock, so concurrent first posts start
		// only one thread.
		if (!running) {
			synchronized (MessageLoop2.class) {
				if (!running) {
					worker = new LoopWorker();
					
					Runnable loopRunnable = new Runnable() {
					
						@Override
						public void run() {
							worker.loop(MessageLoop2.this);
							running = false;
						}
					};
					
					thread = HookRegistry.getThreadFactory().newThread(loopRunnable, loopName);
					thread.start();
					running = true;
				}
			}
		}
	}
	
}
