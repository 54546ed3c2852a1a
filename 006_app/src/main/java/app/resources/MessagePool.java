/*
 * ObjectPool specialised for EventMessage; it supplies the typed backing array and creates new
 * messages when the pool is empty.
 */
package app.resources;

/**
 * 消息对象池
 */
public class MessagePool extends ObjectPool<EventMessage> {

	public MessagePool(int maxPoolSize) {
		super(maxPoolSize);
	}

	@Override
	protected EventMessage[] newArray(int size) {
		return newMessageArray(size);
	}
	
	@Override
	protected EventMessage createInstance() {
		return createMessage();
	}
	
	protected EventMessage[] newMessageArray(int size) {
		return new EventMessage[size];
	}
	
	protected EventMessage createMessage() {
		return new EventMessage();
	}
	
}
