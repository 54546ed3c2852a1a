/*
 * Smaller mutable record for a software entry, holding text, ordering values, counts, several
 * images and a selection flag. It has no logic; callers set and read its fields directly.
 */
package app.resources;

import android.graphics.drawable.Drawable;

public class SoftwareItemLite {

    public String label;
	public int rank;
    public Drawable icon;
    public String title;
    public String keyword;
    public String iconUrl;
    public String description;
    public String category;
    public long downloadCount;
    public int status;
    public int priority;
    public boolean selected;
    public long fileSize;
    public long updateTime;
    public Drawable badge;
    public Drawable thumbnail;
    public Drawable banner;

}
