/*
 * Contract for pooled objects: ObjectPool calls reset before it hands out a reused instance.
 */
package app.resources;

public interface Resettable {
	void reset();
}
