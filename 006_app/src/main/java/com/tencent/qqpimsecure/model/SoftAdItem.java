/*
 * Holds one software ad ready to show as an immutable value: all 21 fields are final and set only
 * by the constructor, so a changed ad needs a new instance. Readers take the fields directly,
 * since there are no getters.
 */
package com.tencent.qqpimsecure.model;

/**
 * A software ad ready to show (AdRequestManager.convertSoftAd): the ad, the position it is for, the
 * app it offers and how to get it.
 */
public class SoftAdItem {
    public final long adId;
    public final int positionId;
    public final String title;
    public final String description;
    public final String packageName;
    public final String softName;
    public final String versionName;
    public final int versionCode;
    public final String iconUrl;
    public final String downloadUrl;
    public final String buttonText;
    public final String imageUrl;
    public final long fileSize;
    public final int priority;
    public final String reportContext;
    public final int showCount;
    public final String extra;
    public final String clickUrl;
    public final long expireTime;
    public final boolean reportShow;
    public final boolean reportClick;

    /**
     * Arguments are stored in order without checks, and nulls are kept as given. Several
     * neighbours share a type (title through softName are five Strings, and reportShow and
     * reportClick are two booleans), so a caller that swaps two of them still compiles but fills
     * the wrong fields.
     */
    public SoftAdItem(long adId, int positionId, String title, String description, String packageName,
            String softName, String versionName, int versionCode, String iconUrl, String downloadUrl,
            String buttonText, String imageUrl, long fileSize, int priority, String reportContext,
            int showCount, String extra, String clickUrl, long expireTime, boolean reportShow,
            boolean reportClick) {
        this.adId = adId;
        this.positionId = positionId;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.softName = softName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
        this.buttonText = buttonText;
        this.imageUrl = imageUrl;
        this.fileSize = fileSize;
        this.priority = priority;
        this.reportContext = reportContext;
        this.showCount = showCount;
        this.extra = extra;
        this.clickUrl = clickUrl;
        this.expireTime = expireTime;
        this.reportShow = reportShow;
        this.reportClick = reportClick;
    }
}
