package app.resources;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide event bus. Each event name maps to one listener, or to a LinkedList once a second
 * distinct listener registers.
 */
public class EventCenter {
    private MessageLoop2 messageLoop;
	private HashMap<String, Object> listeners = new HashMap<String, Object>();
	private MessagePool messagePool; 
	private static EventCenter instance;
	private Object listenerLock = new Object();
	
	private EventCenter() {
		onCreate();
	}
	
	/**
	 * Lazily created and synchronized, so only one instance, and one message loop, ever exists.
	 */
	public static synchronized EventCenter getInstance() {
		if (instance == null) {
			instance = new EventCenter();
		}

		return instance;
	}
	
	void onCreate() {
		messageLoop = new MessageLoop2("EventCenter", this);
		// Keeps at most 20 idle messages; beyond that, new ones are created on demand.
		messagePool = new MessagePool(20);
	}
	
	public void addListener(EventListener listener, String [] eventNames) {
		if (listener == null || eventNames == null) {
			return;
		}

		synchronized (listenerLock) {
			for (int i = 0; i < eventNames.length; i++) {
				if (eventNames[i] == null) {
					continue;
				}

				String key = eventNames[i];
				Object tmp = listeners.get(key);
				if (tmp == null) {
					listeners.put(key, listener);
					continue;
				}

				if (tmp instanceof EventListener) {
					// Registering the same listener again for this name adds no second entry.
					if (tmp == listener) {
						break;
					}
					// The list must be a LinkedList because dispatch clones it as one.
					List<EventListener> newList = new LinkedList<EventListener>();
					newList.add((EventListener) tmp);
					newList.add(listener);
					listeners.put(key, newList);
				} else if (tmp instanceof List) {
					List<EventListener> listenerList = (List<EventListener>) tmp;
					if (listenerList.indexOf(listener) >= 0) {
						break;
					}
					listenerList.add(listener);
				}
			}
		}
	}
	
	public void removeListener(EventListener listener, String [] eventNames) {
		if (listener == null || eventNames == null) {
			return;
		}

		synchronized (listenerLock) {
			for (int i = 0; i < eventNames.length; i++) {
				if (eventNames[i] == null) {
					continue;
				}

				String key = eventNames[i];
				Object tmp = listeners.get(key);
				if (tmp == null) {
					continue;
				}

				if (tmp instanceof EventListener) {
					if (tmp == listener) {
						// A list entry is never collapsed back to a single listener or removed
						// when empty; dispatch simply finds nobody in it.
						listeners.remove(key);
					}
				} else if (tmp instanceof List) {
					List<EventListener> listenerList = (List<EventListener>) tmp;
					listenerList.remove(listener);
				}
			}
		}	
	}
	
	public void post(String eventName, int eventId, int firstArg, int secondArg, Object data) {
		if (eventName == null) {
			return;
		}
        
		EventMessage message = (EventMessage) messagePool.obtain();
		message.eventName = eventName;
		message.eventId = eventId;
		message.firstArg = firstArg;
		message.secondArg = secondArg;
		message.data = data;
		
		// Asynchronous: listeners run later on the loop thread.
		messageLoop.post(message);
	}
	
	public void send(String eventName, int eventId, int firstArg, int secondArg, Object data) {
		if (eventName == null) {
			return;
		}
		
        
		EventMessage message = (EventMessage) messagePool.obtain();
		message.eventName = eventName;
		message.eventId = eventId;
		message.firstArg = firstArg;
		message.secondArg = secondArg;
		message.data = data;
		
		// Synchronous: listeners run on the caller's thread before send returns.
		dispatch(message);
	}
	
	public void dispatch(EventMessage message) {
		if (message == null || message.eventName == null) {
			return;
		}
		
        String eventName = message.eventName;
		LinkedList<EventListener> dispatchListeners = null;
		EventListener dispatchListener = null;
		
		synchronized (listenerLock) {
			Object tmp = listeners.get(eventName);
			if (tmp != null) {
				if (tmp instanceof EventListener) {
					dispatchListener = (EventListener) tmp;
				} else if (tmp instanceof List) {
					// The list is copied under the lock and listeners are called outside it. A
					// listener may therefore add or remove listeners without deadlock or
					// ConcurrentModificationException.
					dispatchListeners = (LinkedList<EventListener>) ((LinkedList<EventListener>) tmp).clone();
				}
			}
		}
		
		if (dispatchListener != null) {	
			dispatchListener.onEvent(eventName, message.eventId, message.firstArg, message.secondArg, message.data);
		}
		
		if (dispatchListeners != null) {
			for (EventListener listener : dispatchListeners) {
				listener.onEvent(eventName, message.eventId, message.firstArg, message.secondArg, message.data);
			}
		}
		
		// Returned to the pool only after every listener returns. Listeners receive just the
		// fields, never the pooled object.
		messagePool.recycle(message);
	}
	
}
