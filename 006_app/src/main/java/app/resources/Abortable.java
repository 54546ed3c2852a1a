/*
 * Lets a running operation be stopped from outside by calling abort().
 */
package app.resources;

public interface Abortable {
	void abort();
}
