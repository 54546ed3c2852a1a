/*
 * Plain holder for shown and click counts, a start and end time, and a status; it has no
 * behaviour.
 */
package app.resources;

public class HotWordStats {
	public int shownCount;
	public long startTime;
	public long endTime;
	public int clickCount;
	public int status; 
}
