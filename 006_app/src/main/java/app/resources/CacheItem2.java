package app.resources;

/**
 * Holds a fixed title and path plus a summary that package code can read and that subclasses or
 * package code can replace.
 */
public class CacheItem2 {

    public final String title;
    public final String path;
    private String summary;

    public CacheItem2(String title, String path, String summary) {
        this.title = title;
        this.path = path;
        this.summary = summary;
    }

    String getSummary() {
        return summary;
    }

    protected void setSummary(String summary) {
        this.summary = summary;
    }
}
