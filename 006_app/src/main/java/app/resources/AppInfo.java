/*
 * Describes one app entry as a message with seventeen fields, written and read under tags 0
 * through 16. writeTo omits null strings and lists, numbers equal to zero, and enabled when true,
 * while readFrom reads every tag in the same order and decodes the two string lists against static
 * sample lists. The constructor's defaults decide which fields a fresh instance writes.
 */
package app.resources;

import java.util.ArrayList;

public final class AppInfo extends ProtoMessage {
    public String appId;
    public String iconUrl;
    public String apkMd5;
    public int versionCode;
    public String versionName;
    public long size;
    public int installType;
    public String permissions;
    public String category;
    public boolean enabled;
    public String description;
    /**
     * Static sample passed to readObject for tag 11, holding one empty string; it is filled once
     * in the static block and shared by all instances.
     */
    static ArrayList<String> cache_tagList;
    public ArrayList<String> tagList;
    public int rank;
    public String developer;
    /**
     * Same role as cache_tagList, for the screenshots list under tag 14.
     */
    static ArrayList<String> cache_screenshots;
    public ArrayList<String> screenshots;
    public String channel;
    public String extra;

    /**
     * Strings start empty rather than null, so a fresh instance still writes every string tag; the
     * two lists start null and are left out until set.
     */
    public AppInfo() {
        this.appId = "";
        this.iconUrl = "";
        this.apkMd5 = "";
        this.versionCode = 0;
        this.versionName = "";
        this.size = 0L;
        this.installType = 0;
        this.permissions = "";
        this.category = "";
        this.enabled = true;
        this.description = "";
        this.tagList = null;
        this.rank = 0;
        this.developer = "";
        this.screenshots = null;
        this.channel = "";
        this.extra = "";
    }

    @Override
    public ProtoMessage newInit() {
        return new AppInfo();
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        if (this.appId != null) {
            protoWriter.writeString(this.appId, 0);
        }
        if (this.iconUrl != null) {
            protoWriter.writeString(this.iconUrl, 1);
        }
        if (this.apkMd5 != null) {
            protoWriter.writeString(this.apkMd5, 2);
        }
        if (this.versionCode != 0) {
            protoWriter.write(this.versionCode, 3);
        }
        if (this.versionName != null) {
            protoWriter.writeString(this.versionName, 4);
        }
        if (this.size != 0L) {
            protoWriter.write(this.size, 5);
        }
        if (this.installType != 0) {
            protoWriter.write(this.installType, 6);
        }
        if (this.permissions != null) {
            protoWriter.writeString(this.permissions, 7);
        }
        if (this.category != null) {
            protoWriter.writeString(this.category, 8);
        }
        // enabled defaults to true, so only false is written: an instance with enabled false emits
        // tag 9, and one with true emits nothing for it.
        if (!this.enabled) {
            protoWriter.write(this.enabled, 9);
        }
        if (this.description != null) {
            protoWriter.writeString(this.description, 10);
        }
        if (this.tagList != null) {
            protoWriter.write(this.tagList, 11);
        }
        if (this.rank != 0) {
            protoWriter.write(this.rank, 12);
        }
        if (this.developer != null) {
            protoWriter.writeString(this.developer, 13);
        }
        if (this.screenshots != null) {
            protoWriter.write(this.screenshots, 14);
        }
        if (this.channel != null) {
            protoWriter.writeString(this.channel, 15);
        }
        if (this.extra != null) {
            protoWriter.writeString(this.extra, 16);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        // Each tag here must match the one writeTo uses for the same field; reordering or
        // renumbering one side alone breaks round trips.
        this.appId = protoReader.readString(0, false);
        this.iconUrl = protoReader.readString(1, false);
        this.apkMd5 = protoReader.readString(2, false);
        this.versionCode = protoReader.read(this.versionCode, 3, false);
        this.versionName = protoReader.readString(4, false);
        this.size = protoReader.read(this.size, 5, false);
        this.installType = protoReader.read(this.installType, 6, false);
        this.permissions = protoReader.readString(7, false);
        this.category = protoReader.readString(8, false);
        this.enabled = protoReader.read(this.enabled, 9, false);
        this.description = protoReader.readString(10, false);
        // The cast is unchecked; the list's contents are whatever readObject returns for the
        // sample.
        this.tagList = (ArrayList<String>) protoReader.readObject(AppInfo.cache_tagList, 11, false);
        this.rank = protoReader.read(this.rank, 12, false);
        this.developer = protoReader.readString(13, false);
        this.screenshots = (ArrayList<String>) protoReader.readObject(AppInfo.cache_screenshots, 14, false);
        this.channel = protoReader.readString(15, false);
        this.extra = protoReader.readString(16, false);
    }

    static {
        (AppInfo.cache_tagList = new ArrayList<String>()).add("");
        (AppInfo.cache_screenshots = new ArrayList<String>()).add("");
    }
}
