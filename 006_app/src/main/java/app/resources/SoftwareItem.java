/*
 * Mutable record for one software listing entry: text, counts, sizes, ordering values, loaded
 * images and a selection flag. It has no logic, so callers set and read every field directly.
 */
package app.resources;

import android.graphics.drawable.Drawable;

public class SoftwareItem {

	public int rank;
    public String packageName;
    public String title;
    public String version;
    public String summary;
    public String author;
    public long downloadCount;
    public long fileSize;
    public int status;
    public int priority;
    public String category;
    public long updateTime;
    public String iconUrl;
    @Deprecated
    public String legacyLabel;
    public Drawable icon;
    public Drawable banner;
    public boolean selected;

}
