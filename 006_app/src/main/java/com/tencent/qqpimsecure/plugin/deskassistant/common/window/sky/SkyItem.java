/*
 * Holds the data for one sky entry and orders entries by priority, then by subPriority, both
 * descending.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

/**
 * 天空详情的实体类
 */

public class SkyItem implements Comparable {


    public long id;
    public String title;
    public String subtitle;
    public String imagePath;
    public String tag;
    public String iconPath;
    public String label;
    public String url;
    public String description;
    public String packageName;
    public String sourceUrl;
    public String sourceName;
    public int kind;
    public int status;
    /** 优先级，数字越大排序越靠前 */
    public int priority;
    /** 在同一个 priority 上的优先级，数字越大越靠前 */
    public int subPriority;
    public long size;
    public int count;
    public long timestamp;
    public long createTime;
    public int flag;
    public String mName;

    @Override
    public int compareTo(Object o) {
        return compareByPriority((SkyItem) o);
    }

    /**
     * Returns a negative value when this item should come first: with priority 5 against 3, 3 - 5
     * gives -2, so this item sorts ahead; equal priorities fall back to subPriority in the same
     * way.
     */
    public int compareByPriority(SkyItem o) {
        if (priority != o.priority) {
            return o.priority - priority;
        } else {
            return o.subPriority - subPriority;
        }
    }
}
