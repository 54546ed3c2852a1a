/*
 * Carries a package name and an int across processes as a Parcel, string first, then int.
 */
package com.tencent.qqpimsecure.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An incremental update offered for an installed app: its package and the version the patch applies to. */
public class AvailUpdateEntity implements Parcelable {
    public String pkgName;
    public int diffVersion;

    public AvailUpdateEntity() {
    }

    /**
     * Must read in the same order as writeToParcel; swapping the two reads would misparse the
     * stream.
     */
    protected AvailUpdateEntity(Parcel in) {
        pkgName = in.readString();
        diffVersion = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(pkgName);
        out.writeInt(diffVersion);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Looked up by name when a Parcel holding this type is read back.
     */
    public static final Parcelable.Creator<AvailUpdateEntity> CREATOR = new Parcelable.Creator<AvailUpdateEntity>() {
        @Override
        public AvailUpdateEntity createFromParcel(Parcel in) {
            return new AvailUpdateEntity(in);
        }

        @Override
        public AvailUpdateEntity[] newArray(int size) {
            return new AvailUpdateEntity[size];
        }
    };
}
