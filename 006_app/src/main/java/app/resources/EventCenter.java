/*
 * Offers two publish/subscribe channels behind one lazily created singleton. The first maps event
 * names to EventListener callbacks: send dispatches at once on the caller's thread, while post
 * fills a pooled EventMessage and hands it to a MessageLoop2 thread, which calls back into
 * dispatch, and dispatch then returns the message to the pool. The second registers arbitrary
 * objects and delivers posted objects by reflection to their one-argument onEvent methods, with
 * the method-name suffix choosing the thread. listenerLock guards both registries, and callbacks
 * run outside it.
 */
package app.resources;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class EventCenter {
    private MessageLoop2 messageLoop;
	/**
	 * Each name maps to one bare EventListener, or to a LinkedList once a second, different
	 * listener joins. dispatch relies on that list being a LinkedList when it clones it.
	 */
	private HashMap<String, Object> listeners = new HashMap<String, Object>();
	/**
	 * Keeps up to 20 recycled messages; obtain creates new ones whenever the pool is empty.
	 */
	private MessagePool messagePool; 
	private static EventCenter instance;
	private Object listenerLock = new Object();
	
	private EventCenter() {
		onCreate();
	}
	
	public static synchronized EventCenter getInstance() {
		if (instance == null) {
			instance = new EventCenter();
		}

		return instance;
	}
	
	void onCreate() {
		messageLoop = new MessageLoop2("EventCenter", this);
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
				// The first listener for a name is stored on its own; a list is built only when a
				// second, different listener arrives.
				if (tmp == null) {
					listeners.put(key, listener);
					continue;
				}

				// Registering the same listener again for a name adds nothing: the bare case
				// checks identity and the list case checks equals() through indexOf.
				if (tmp instanceof EventListener) {
					if (tmp == listener) {
						break;
					}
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

				// A bare listener is removed only if it is the same instance. Removing from a list
				// leaves the list under the name even when it becomes empty, and dispatch then
				// finds no listeners to call.
				if (tmp instanceof EventListener) {
					if (tmp == listener) {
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
		
		// Returns at once; dispatch runs later on the loop thread, not on the posting thread.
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
					// The list is cloned under the lock, so callbacks can add or remove
					// registrations without disturbing this iteration.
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
		
		// Listeners get copies of the field values, not the message itself, so putting the message
		// back into the pool here does not affect them.
		messagePool.recycle(message);
	}
	

	// ---- Object bus: subscribers get posted objects in their public one-argument methods named
	// onEvent (on the posting thread), onEventMainThread (on the main thread), onEventBackgroundThread
	// (on the bus's background thread when posted from the main thread) and onEventAsync (on a pool
	// thread), picked by the parameter type being the event's class or a supertype of it.

	private final java.util.Map<Object, List<java.lang.reflect.Method>> subscribers =
			new java.util.IdentityHashMap<Object, List<java.lang.reflect.Method>>();
	/**
	 * This handler and both executors below are created on first use in post, under this object's
	 * monitor rather than listenerLock.
	 */
	private android.os.Handler mainHandler;
	private java.util.concurrent.ExecutorService backgroundExecutor;
	private java.util.concurrent.ExecutorService asyncExecutor;

	public static EventCenter getDefault() {
		return getInstance();
	}

	/**
	 * Collects public methods, inherited ones included, whose names start with onEvent and that
	 * take exactly one argument, so the five-argument EventListener.onEvent is never picked.
	 * Registering again replaces the earlier method list, and the map compares subscribers by
	 * identity.
	 */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		List<java.lang.reflect.Method> methods = new java.util.ArrayList<java.lang.reflect.Method>();
		for (java.lang.reflect.Method m : subscriber.getClass().getMethods()) {
			if (m.getName().startsWith("onEvent") && m.getParameterTypes().length == 1
					&& !java.lang.reflect.Modifier.isStatic(m.getModifiers()) && !m.isBridge()) {
				methods.add(m);
			}
		}
		synchronized (listenerLock) {
			subscribers.put(subscriber, methods);
		}
	}

	public void unregister(Object subscriber) {
		synchronized (listenerLock) {
			subscribers.remove(subscriber);
		}
	}

	public boolean isRegistered(Object subscriber) {
		synchronized (listenerLock) {
			return subscribers.containsKey(subscriber);
		}
	}

	public void post(Object event) {
		if (event == null) {
			return;
		}
		List<Object[]> targets = new java.util.ArrayList<Object[]>();
		synchronized (listenerLock) {
			for (java.util.Map.Entry<Object, List<java.lang.reflect.Method>> e : subscribers.entrySet()) {
				for (java.lang.reflect.Method m : e.getValue()) {
					// Matches when the event is an instance of the parameter type, so posting an
					// Integer reaches onEvent(Number) and onEvent(Object) as well as
					// onEvent(Integer).
					if (m.getParameterTypes()[0].isInstance(event)) {
						targets.add(new Object[] { e.getKey(), m });
					}
				}
			}
		}
		boolean onMain = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
		for (Object[] t : targets) {
			final Object subscriber = t[0];
			final java.lang.reflect.Method method = (java.lang.reflect.Method) t[1];
			final Object ev = event;
			Runnable call = new Runnable() {
				@Override
				public void run() {
					invoke(subscriber, method, ev);
				}
			};
			// The text after onEvent picks the thread. MainThread called off the main thread and
			// BackgroundThread called on it are handed off, and Async always is. Everything else
			// runs inline before post returns, including MainThread already on main,
			// BackgroundThread off main and any other suffix.
			String mode = method.getName().substring("onEvent".length());
			if (mode.equals("MainThread") && !onMain) {
				synchronized (this) {
					if (mainHandler == null) {
						mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
					}
				}
				mainHandler.post(call);
			} else if (mode.equals("BackgroundThread") && onMain) {
				synchronized (this) {
					if (backgroundExecutor == null) {
						backgroundExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
					}
				}
				backgroundExecutor.execute(call);
			} else if (mode.equals("Async")) {
				synchronized (this) {
					if (asyncExecutor == null) {
						asyncExecutor = java.util.concurrent.Executors.newCachedThreadPool();
					}
				}
				asyncExecutor.execute(call);
			} else {
				call.run();
			}
		}
	}

	private void invoke(Object subscriber, java.lang.reflect.Method method, Object event) {
		// Skipped when the subscriber unregistered after the event was queued for it.
		if (!isRegistered(subscriber)) {
			return;
		}
		// setAccessible allows calling public methods declared in non-public classes. Exceptions
		// thrown by a subscriber are logged, not rethrown, so one failure does not stop delivery
		// to the remaining targets.
		try {
			method.setAccessible(true);
			method.invoke(subscriber, event);
		} catch (java.lang.reflect.InvocationTargetException e) {
			android.util.Log.e("EventCenter", "subscriber failed on " + event, e.getCause());
		} catch (IllegalAccessException e) {
			android.util.Log.e("EventCenter", "cannot call " + method, e);
		}
	}
}
