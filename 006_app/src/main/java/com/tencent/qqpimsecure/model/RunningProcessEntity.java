package com.tencent.qqpimsecure.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A running app as the process plugin (147) lists it: its package and the memory it holds (bytes).
 * Sent in bundles (parcel) and in PluginIntent extras (serialised list).
 */
public class RunningProcessEntity implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String packageName;
    public long memSize;

    public RunningProcessEntity() {
    }

    protected RunningProcessEntity(Parcel in) {
        packageName = in.readString();
        memSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(memSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RunningProcessEntity> CREATOR = new Creator<RunningProcessEntity>() {
        @Override
        public RunningProcessEntity createFromParcel(Parcel in) {
            return new RunningProcessEntity(in);
        }

        @Override
        public RunningProcessEntity[] newArray(int size) {
            return new RunningProcessEntity[size];
        }
    };
}
