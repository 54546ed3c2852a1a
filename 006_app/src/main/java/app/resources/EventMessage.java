/*
 * A reusable event record pooled by MessagePool; reset clears every field, so a reused instance
 * carries nothing over from its previous event.
 */
package app.resources;

public class EventMessage implements Resettable {

	public String eventName;
	public int eventId;
	public int firstArg;
	public int secondArg;
	public Object data;
	
	private int priority;

	public int getPriority() {
		return priority;
	}
	
	@Override
	public void reset() {
		eventName = null;
		eventId = 0;
		firstArg = 0;
		secondArg = 0;
		data = null;
		priority = 0;
	}
	
}
