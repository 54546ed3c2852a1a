/*
 * Holds one vault entry's numeric id, stored path and name. Callers read the name through getName.
 */
package app.resources;

public class FileRecord {
	public long fileId;
	public String path;
	public String name;
	public FileRecord(long fileId, String path, String name) {
		this.fileId = fileId;
		this.path = path;
		this.name = name;
	}
	public FileRecord() {
	}
	public String getName() {
		return name;
	}
}
