package com.tencent.qqpimsecure.model;

import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.lang.ref.SoftReference;

/**
 * One image to load. type picks the cache directory and expiry (0 icon, 2 ad image, 3, 4 tool
 * logo); sourceType picks where it comes from (0 url, 1/2 package name in url, 3 file path in url).
 * Two tasks are equal when their keys are, so a key is queued once.
 */
public class IconTask {
    private String key;
    private String url;
    private int type;
    private int sourceType;
    private boolean noCache;
    private ImageCallbacks.ImageCallback listener;
    private SoftReference drawableReference;
    private Object object;
    private int priority;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** Whatever the caller wants back with the loaded task (e.g. its list row). */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Priority the caller asks for (0 normal, higher first); kept with the task. */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public ImageCallbacks.ImageCallback getListener() {
        return listener;
    }

    public void setCallback(ImageCallbacks.ImageCallback callback) {
        this.listener = callback;
    }

    public SoftReference getSoftReference() {
        return drawableReference;
    }

    public void setDrawableReference(SoftReference reference) {
        this.drawableReference = reference;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IconTask) || key == null) {
            return false;
        }
        return key.equals(((IconTask) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
