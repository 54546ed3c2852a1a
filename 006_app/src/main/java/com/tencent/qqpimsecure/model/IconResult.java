package com.tencent.qqpimsecure.model;

/** A loaded icon: the file it was written to and the object the request carried. */
public class IconResult {
    private final String iconPath;
    private final Object object;

    public IconResult(String iconPath, Object object) {
        this.iconPath = iconPath;
        this.object = object;
    }

    public String getIconPath() {
        return iconPath;
    }

    public Object getObject() {
        return object;
    }
}
