/*
 * Carries a software ad between processes as a Parcelable. The superclass writes and reads its own
 * fields first, then this class handles its fields in one fixed order, and CREATOR rebuilds an
 * instance through the protected Parcel constructor.
 */
package com.tencent.qqpimsecure.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A software ad as the ad plugin (261) returns it: the ad fields plus the app it offers (package,
 * version, download address and size), the positions it is for, and the page a tap opens.
 */
public class SoftAdIpcData extends AdIpcData {
    /**
     * Starts as an empty list, so readList in the Parcel constructor has a list to fill, and
     * writeList never gets null for an object made with the no-argument constructor.
     */
    public ArrayList<Integer> positionIds = new ArrayList<Integer>();
    public String description;
    public String packageName;
    public String softName;
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    public String imageUrl;
    public long fileSize;
    public int priority;
    public String clickUrl;
    public String reportContext;
    public long expireTime;
    public String jumpData;

    public SoftAdIpcData() {
    }

    protected SoftAdIpcData(Parcel in) {
        super(in);
        // readList appends to the existing list rather than replacing it; the Integer class loader
        // is enough because only boxed ints are written.
        in.readList(positionIds, Integer.class.getClassLoader());
        description = in.readString();
        packageName = in.readString();
        softName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        downloadUrl = in.readString();
        imageUrl = in.readString();
        fileSize = in.readLong();
        priority = in.readInt();
        clickUrl = in.readString();
        reportContext = in.readString();
        expireTime = in.readLong();
        jumpData = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Every write below must match a read in the Parcel constructor, in the same order and of
        // the same type. Adding, dropping or moving one field on only one side shifts all later
        // values, so for example fileSize would be read from the bytes of another field.
        super.writeToParcel(out, flags);
        out.writeList(positionIds);
        out.writeString(description);
        out.writeString(packageName);
        out.writeString(softName);
        out.writeString(versionName);
        out.writeInt(versionCode);
        out.writeString(downloadUrl);
        out.writeString(imageUrl);
        out.writeLong(fileSize);
        out.writeInt(priority);
        out.writeString(clickUrl);
        out.writeString(reportContext);
        out.writeLong(expireTime);
        out.writeString(jumpData);
    }

    public static final Creator<SoftAdIpcData> CREATOR = new Creator<SoftAdIpcData>() {
        @Override
        public SoftAdIpcData createFromParcel(Parcel in) {
            return new SoftAdIpcData(in);
        }

        @Override
        public SoftAdIpcData[] newArray(int size) {
            return new SoftAdIpcData[size];
        }
    };
}
